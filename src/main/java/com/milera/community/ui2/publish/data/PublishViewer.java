/*
 * Headless fragment that asks the logged-in user whether to republish their paused or failed
 * tasks. Binder, registered on the Application, adds one instance by tag to every started
 * FragmentActivity not marked IgnoreNormalFragment. Each resume closes any open dialog and, if
 * matching tasks exist, shows a dialog that only its buttons can close. Republishing sets the
 * tasks back to IDLE, while declining marks them so they are not offered again, and both choices
 * then schedule a save through PublishManager.
 */
package com.milera.community.ui2.publish.data;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.appcompat.app.AlertDialog;

import com.milera.androidxx.AxxLog;
import com.milera.base.app.BaseFragment;
import com.milera.base.lang.Objects;
import com.milera.community.lang.IgnoreNormalFragment;

import java.util.ArrayList;

public class PublishViewer extends BaseFragment {
    private static final String TAG = "PublishViewer";
    
    public static class Binder implements Application.ActivityLifecycleCallbacks {
        private static final String TAG = "publish_viewer";

        public void bind(Application application) {
            application.registerActivityLifecycleCallbacks(this);
        }

        @Override
        public void onActivityCreated(Activity activity, Bundle savedInstanceState) {

        }

        @Override
        public void onActivityStarted(Activity activity) {
            // Activities implementing IgnoreNormalFragment, and those without a support fragment
            // manager, are skipped.
            if (Objects.isAvailable(activity)
                    && !(activity instanceof IgnoreNormalFragment)
                    && activity instanceof FragmentActivity) {
                FragmentManager fragmentManager = ((FragmentActivity) activity).getSupportFragmentManager();
                // The tag lookup keeps a single viewer per activity when it is started again.
                Fragment fragment = fragmentManager.findFragmentByTag(TAG);
                if (fragment == null) {
                    PublishViewer publishViewer = new PublishViewer();

                    fragmentManager.beginTransaction().add(
                            publishViewer,
                            TAG).commit();
                }
            }
        }

        @Override
        public void onActivityResumed(Activity activity) {

        }

        @Override
        public void onActivityPaused(Activity activity) {

        }

        @Override
        public void onActivityStopped(Activity activity) {

        }

        @Override
        public void onActivitySaveInstanceState(Activity activity, Bundle outState) {

        }

        @Override
        public void onActivityDestroyed(Activity activity) {

        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Any earlier dialog is closed first, so resuming never stacks two.
        dismissDialog();
        checkHistoryAndShowDialog();
    }

    @Override
    public void onPause() {
        super.onPause();
        // The dialog is closed on pause, so none stays on an activity in the background.
        dismissDialog();
    }

    private void dismissDialog() {
        if (mDialog != null) {
            mDialog.dismiss();
            mDialog = null;
        }
    }
    
    private Dialog mDialog;

    private void checkHistoryAndShowDialog() {
        AxxLog.d(TAG + " checkHistoryAndShowDialog");
        final ArrayList<PublishManager.DataItem> items = new ArrayList<>();
        PublishManager.sync(new PublishManager.SyncEditor(){
            @Override
            public void onEdit(PublishManager manager) {
                // true skips tasks the user already declined; the copy is taken under EDITOR_LOCK,
                // and the dialog is built after the lock is released.
                final ArrayList<PublishManager.DataItem> cloneItems = manager.cloneDataItemsPausedOrError(true);
                if (cloneItems != null) {
                    items.addAll(cloneItems);
                }
            }
        });

        final int size = items.size();
        if (size > 0) {
            int sizeError = 0;
            int sizePause = 0;
            // Every item here is PAUSE or ERROR, so anything that is not ERROR counts as paused.
            for (PublishManager.DataItem item : items) {
                if (item.status == PublishManager.DataItem.STATUS_ERROR) {
                    sizeError++;
                } else {
                    sizePause++;
                }
            }
            final Activity activity = getActivity2();
            // No dialog is shown when the host activity is unavailable; the tasks are then offered
            // again on the next resume.
            if (activity != null) {
                String title = "作品发布失败";
                String message;
                // Example: three tasks with one ERROR give the message 发现3个待发布的作品(1个失败); a single
                // task shows only its title.
                if (size > 1) {
                    message = "发现" + size + "个待发布的作品";
                    if (sizeError > 0) {
                        message += "(" + sizeError + "个失败" + ")";
                    }
                } else {
                    message = items.get(0).title;
                }
                // Not cancelable, so only the buttons close it; the negative button calls cancel,
                // which fires the cancel listener and neverShow, while the positive button's
                // dismiss does not.
                mDialog = new AlertDialog.Builder(activity)
                        .setTitle(title)
                        .setMessage(message)
                        .setCancelable(false)
                        .setPositiveButton("重新发布", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                                publish(items);
                            }
                        })
                        .setNegativeButton("暂不发布", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.cancel();
                            }
                        })
                        .setOnCancelListener(new DialogInterface.OnCancelListener(){
                            @Override
                            public void onCancel(DialogInterface dialog) {
                                neverShow(items);
                            }
                        })
                        .show();
            }
        }
    }

    private void publish(final ArrayList<PublishManager.DataItem> items) {
        // The list holds the manager's own DataItem objects, so setting IDLE changes the live
        // queue; the save is then scheduled under the lock.
        for (PublishManager.DataItem item : items) {
            item.status = PublishManager.DataItem.STATUS_IDLE;
        }
        PublishManager.sync(new PublishManager.SyncEditor(){
            @Override
            public void onEdit(PublishManager manager) {
                manager.notifyDataSetChanged();
            }
        });
    }

    private void neverShow(final ArrayList<PublishManager.DataItem> items) {
        // neverShowDialog is stored with the task and kept by restore, so the choice holds after a
        // restart.
        for (PublishManager.DataItem item : items) {
            item.neverShowDialog = true;
        }
        PublishManager.sync(new PublishManager.SyncEditor(){
            @Override
            public void onEdit(PublishManager manager) {
                manager.notifyDataSetChanged();
            }
        });
    }

    private Activity getActivity2() {
        // Returns the activity only when Objects.isAvailable accepts it, otherwise null.
        Activity activity = super.getActivity();
        if (!Objects.isAvailable(activity)) {
            activity = null;
        }
        return activity;
    }
}
