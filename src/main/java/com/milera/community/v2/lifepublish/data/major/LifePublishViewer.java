/*
 * Shows a dialog in the foreground activity offering to republish items that the publish manager
 * holds as paused or failed. Binder listens to activity lifecycle callbacks and adds one
 * LifePublishViewer, a fragment with no view, to each started FragmentActivity. On every resume
 * the fragment reads the pending items through LifePublishManager.sync and builds an AlertDialog.
 * The positive button resets each item's status to 0. The negative button cancels the dialog, and
 * that cancel marks the items neverShowDialog. In both cases the manager is then told to
 * notifyDataSetChanged.
 */
package com.milera.community.v2.lifepublish.data.major;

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
import com.milera.androidxx.util.AvailableUtil;
import com.milera.base.app.BaseFragment;
import com.milera.base.lang.Objects;
import com.milera.community.lang.IgnoreNormalFragment;

import java.util.ArrayList;

@Deprecated
public class LifePublishViewer extends BaseFragment {

    private static final String TAG = "LifePublishViewer";

    /**
     * At most one dialog is held; it is dismissed and cleared on pause and at the start of each
     * resume.
     */
    private Dialog mDialog;

    public LifePublishViewer(){
        super();
    }

    @Override
    public void onResume() {
        super.onResume();

        // Dismissing first stops a second dialog from stacking on one left from an earlier resume.
        dismissDialog();
        checkHistoryAndShowDialog();
    }

    @Override
    public void onPause() {
        super.onPause();

        // Dismissing here keeps the dialog from outliving the time the activity is in the
        // foreground.
        dismissDialog();
    }

    private void dismissDialog(){
        if(mDialog != null){
            mDialog.dismiss();
            mDialog = null;
        }
    }

    private void checkHistoryAndShowDialog(){
        AxxLog.d("LifePublishViewer checkHistoryAndShowDialog");
        final ArrayList<LifePublishManager.DataItem> items = new ArrayList<>();
        LifePublishManager.sync(new LifePublishManager.SyncEditor() {

            @Override
            public void onEdit(LifePublishManager mgr) {
                // Copies the paused or failed items into the local list; a null result leaves the
                // list empty, so no dialog is shown.
                ArrayList<LifePublishManager.DataItem> cloneItems = mgr.cloneDataItemsPausedOrError(true);
                if(cloneItems != null){
                    items.addAll(cloneItems);
                }
            }

        });
        // Example: three items, one with status 5, give sizeError 1 and sizePause 2, and the
        // message shows the total 3 followed by the failed count 1 in brackets; with a single
        // item, its descLimit is shown instead.
        final int size = items.size();
        if(size > 0) {
            int sizeError = 0;
            int sizePause = 0;
            for(LifePublishManager.DataItem item : items){
                // 5: failed
                if(item.status == 5){
                    sizeError ++;
                }else {
                    sizePause ++;
                }
            }
            final String title;
            String message;
            // Without an available activity no dialog is built, and the check runs again on the
            // next resume.
            final Activity activity = getActivity2();
            if (activity != null) {
                title = "生活圈发布失败";
                if(size > 1) {
                    message = "发现" + size + "个" + ("待发布的生活圈");
                    if(sizeError > 0) {
                        message = message + "(" + sizeError + "个失败)";
                    }
                } else {
                    LifePublishManager.DataItem item = items.get(0);
                    message = item.descLimit;
                }
                // Not cancelable, so back presses and outside taps do nothing; only the buttons
                // close it, and only the negative one goes through cancel.
                mDialog = new AlertDialog.Builder(activity)
                        .setTitle(title)
                        .setMessage(message)
                        .setCancelable(false)
                        .setPositiveButton("重新发布", new DialogInterface.OnClickListener() {

                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // dismiss() does not fire the cancel listener, so items chosen for
                                // republishing are not marked neverShowDialog.
                                dialog.dismiss();
                                publish(items);
                            }
                        })
                        .setNegativeButton("暂不发布", new DialogInterface.OnClickListener() {

                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // cancel() fires the cancel listener below, which marks the items
                                // never to be shown again.
                                dialog.cancel();
                            }

                        })
                        .setOnCancelListener(new DialogInterface.OnCancelListener() {

                            @Override
                            public void onCancel(DialogInterface dialog) {
                                neverShow(items);
                            }

                        })
                        .show();
            }
        }
    }

    /**
     * The statuses are changed first, outside sync; only the notifyDataSetChanged call runs inside
     * the editor.
     */
    private void publish(ArrayList<LifePublishManager.DataItem> items){
        for(LifePublishManager.DataItem item : items){
            // reset to the initial status so the item is published again
            item.status = 0;
        }
        LifePublishManager.sync(new LifePublishManager.SyncEditor() {

            @Override
            public void onEdit(LifePublishManager mgr) {
                mgr.notifyDataSetChanged();
            }

        });
    }

    /**
     * Sets neverShowDialog on every listed item, then has the manager notify its data change in
     * the same way publish does.
     */
    private void neverShow(ArrayList<LifePublishManager.DataItem> items){
        for(LifePublishManager.DataItem item : items){
            item.neverShowDialog = true;
        }
        LifePublishManager.sync(new LifePublishManager.SyncEditor() {

            @Override
            public void onEdit(LifePublishManager mgr) {
                mgr.notifyDataSetChanged();
            }

        });
    }

    /**
     * Returns getActivity() only when AvailableUtil.isAvailable accepts it, otherwise null, so
     * callers build no dialog on an unusable activity.
     */
    private Activity getActivity2(){
        Activity activity = super.getActivity();
        if(!AvailableUtil.isAvailable(activity)){
            activity = null;
        }
        return activity;
    }

    /**
     * Registered through bind(Application); only onActivityStarted does work, and the other
     * callbacks are empty.
     */
    public static class Binder implements Application.ActivityLifecycleCallbacks {

        private static final String TAG = "life_publish_viewer";

        public void bind(Application application){
            application.registerActivityLifecycleCallbacks(this);
        }

        @Override
        public void onActivityCreated(Activity activity, Bundle savedInstanceState) {

        }

        @Override
        public void onActivityStarted(Activity activity) {
            // Activities that implement IgnoreNormalFragment, and any activity that is not a
            // FragmentActivity, get no viewer.
            if(Objects.isAvailable(activity) && !(activity instanceof IgnoreNormalFragment)) {
                if(activity instanceof FragmentActivity) {
                    FragmentManager fragmentManager = ((FragmentActivity) activity).getSupportFragmentManager();
                    // onStart fires each time the activity comes forward, and a restored activity
                    // may already hold the fragment, so the tag lookup keeps it to one viewer per
                    // activity.
                    Fragment fragment = fragmentManager.findFragmentByTag(TAG);
                    if(fragment == null) {
                        LifePublishViewer publishViewer =  new LifePublishViewer();
                        // Adding with a tag and no container attaches the fragment without a view;
                        // it exists only for its lifecycle callbacks.
                        fragmentManager.beginTransaction().add(publishViewer, TAG).commit();
                    }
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

}
