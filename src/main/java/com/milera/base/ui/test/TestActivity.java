/*
 * Builds a debug screen with four buttons that exercise the shared NormalCache instance: add,
 * query, trim and count. Each tap starts a new background thread that runs one static Runnable and
 * logs what it did or found. The query step reads one key past the range the add step writes, so
 * the log shows both the found and the missing path.
 */
package com.milera.base.ui.test;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.milera.androidxx.AxxLog;
import com.milera.base.app.BaseActivity;
import com.milera.base.data.db.NormalCache;

public class TestActivity extends BaseActivity {
    private static final String TAG = "TestActivity";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // If isAvailable() returns false, onCreate returns before any layout is built or content
        // view set.
        if (!isAvailable()) {
            return;
        }

        LinearLayout ll = new LinearLayout(this);
        ll.setOrientation(LinearLayout.VERTICAL);

        // Button extends TextView, so one variable holds each button in turn. Each button is added
        // to the layout before the variable is reassigned.
        TextView textView = new Button(this);
        textView.setText("add");
        textView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                doTest1();
            }
        });
        ll.addView(textView);

        textView = new Button(this);
        textView.setText("query");
        textView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                doTest2();
            }
        });
        ll.addView(textView);

        textView = new Button(this);
        textView.setText("trim");
        textView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                doTest3();
            }
        });
        ll.addView(textView);

        textView = new Button(this);
        textView.setText("count");
        textView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                doTest4();
            }
        });
        ll.addView(textView);

        setContentView(ll);
    }

    private void doTest1() {
        // Every tap starts a new thread, so cache calls stay off the main thread. Taps do not wait
        // for each other, so runs can overlap.
        new Thread(new Test1()).start();
    }

    /**
     * Static, so the Runnable holds no reference to the activity; it can still use the outer
     * static TAG.
     */
    private static final class Test1 implements Runnable {
        @Override
        public void run() {
            NormalCache normalCache = NormalCache.getInstance();

            AxxLog.d(TAG + " now:" + System.currentTimeMillis());

            AxxLog.d(TAG + " insert 10 data");
            for (int i=0; i<10; ++i) {
                // Writes the keys data_0 through data_9 with the values value_0 through value_9.
                normalCache.set(NormalCache.Entity.from("data_" + i, "value_" + i));
            }
        }
    }

    private void doTest2() {
        new Thread(new Test2()).start();
    }

    private static final class Test2 implements Runnable {
        @Override
        public void run() {
            NormalCache normalCache = NormalCache.getInstance();

            AxxLog.d(TAG + " query 11 data");
            // Reads eleven keys, one more than Test1 writes, so data_10 takes the null branch
            // unless something else stored it.
            for (int i=0; i<11; ++i) {
                String key = "data_" + i;
                NormalCache.Entity entity = normalCache.get(key);
                if (entity == null) {
                    AxxLog.d(TAG + " entity is null or key " + key);
                } else {
                    AxxLog.d(TAG + " query found entity " + entity.key
                            + ", " + entity.value + ", " + entity.lastUpdate);
                }
            }
        }
    }

    private void doTest3() {
        new Thread(new Test3()).start();
    }

    private static final class Test3 implements Runnable {
        @Override
        public void run() {
            NormalCache normalCache = NormalCache.getInstance();
            AxxLog.d(TAG + " trim");
            normalCache.trim();
        }
    }

    private void doTest4() {
        new Thread(new Test4()).start();
    }

    private static final class Test4 implements Runnable {
        @Override
        public void run() {
            NormalCache normalCache = NormalCache.getInstance();

            int count = normalCache.count();
            AxxLog.d(TAG + " count:" + count);
        }
    }
}
