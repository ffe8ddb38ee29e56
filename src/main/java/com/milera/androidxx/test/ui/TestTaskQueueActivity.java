/*
 * Test screen for TaskQueue: each tap enqueues a task tied to this activity's availability, two
 * buttons raise or lower the queue's max count, and a self-reposting Runnable shows the queue's
 * detail in a TextView every second.
 */
package com.milera.androidxx.test.ui;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.milera.androidxx.AxxLog;
import com.milera.androidxx.R;
import com.milera.androidxx.app.AxxActivity;
import com.milera.androidxx.lang.Available;
import com.milera.inkstone.thread.TaskQueue;
import com.milera.inkstone.thread.Threads;
import com.milera.androidxx.lang.WeakAvailable;

public class TestTaskQueueActivity extends AxxActivity {

    private static final String TAG = "TestTaskQueueActivity";

    /**
     * Starts at 1 and is pushed to the queue on every change; decreaseTaskMax keeps it at 1 or
     * more.
     */
    private int mMaxTask = 1;
    private TaskQueue mTaskQueue;
    private TextView mTaskQueueInfo;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if(isAvailable()) {
            setContentView(R.layout.axx_test_task_queue_activity);

            mTaskQueue = new TaskQueue(mMaxTask);
            mTaskQueueInfo = (TextView)findViewByID(R.id.taskQueueInfo);
            // Starts the refresh loop; mSyncTaskQueueInfo re-posts itself, so this single post is
            // enough.
            mTaskQueueInfo.post(mSyncTaskQueueInfo);
        }
    }

    public void addOneTask(View view) {
        mTaskQueue.enqueue(new SimpleTask(this));
    }

    public void increaseTaskMax(View view) {
        mMaxTask++;
        mTaskQueue.setMaxCount(mMaxTask);
    }

    public void decreaseTaskMax(View view) {
        // Floor of 1: at mMaxTask 1 the tap does nothing, at 3 it sets 2.
        if(mMaxTask > 1) {
            mMaxTask--;
            mTaskQueue.setMaxCount(mMaxTask);
        }
    }

    private Runnable mSyncTaskQueueInfo = new Runnable() {
        @Override
        public void run() {
            // Once isAvailable() is false the Runnable stops re-posting, which ends the loop.
            if(isAvailable()) {
                StringBuilder sb = new StringBuilder();
                mTaskQueue.printDetail(sb);
                mTaskQueueInfo.setText(sb);
                // refresh the queue info once per second
                mTaskQueueInfo.postDelayed(this, 1000);
            }
        }
    };

    private static class SimpleTask implements Runnable {

        /**
         * Shared across all SimpleTasks; ids run 1, 2, 3 in creation order, and tasks are created
         * only in addOneTask.
         */
        private static int mGid;

        private int mId;
        private WeakAvailable mWeakAvailable;

        public SimpleTask(Available available) {
            mGid ++;
            mId = mGid;
            mWeakAvailable = new WeakAvailable(available);
        }

        @Override
        public void run() {
            AxxLog.d(TAG + " start " + mId);
            // Availability is checked once at start; a task that passes it still reaches
            // Threads.sleep(5000), and the check is not repeated afterwards.
            if(mWeakAvailable.isAvailable()) {
                Threads.sleep(5000);
            } else {
                AxxLog.d(TAG + " cancel " + mId);
            }
            AxxLog.d(TAG + " end " + mId);
        }

    }

}
