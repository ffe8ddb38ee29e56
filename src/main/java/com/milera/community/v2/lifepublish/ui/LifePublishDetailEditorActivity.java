/*
 * Runs the last step of publishing a life post: a four-column grid where the user edits the
 * description, drags or deletes the selected photos, adds more, and switches the syncWeixinCircle
 * and syncSinaWeibo flags before submitting. The screen keeps no copy of the draft and reads and
 * writes the Photos object held by TmpLifePublishManager, so the picker and photo editor that it
 * brings to the front see the same data. Submitting waits on a worker thread for photo processing,
 * registers the images with the media store, queues the encoded draft in LifePublishManager, then
 * polls the queued item's status on the UI thread while a modal dialog blocks the screen. Tapping
 * the description opens a ChatBuildPanel that switches between the soft keyboard and a paged
 * emotion picker. Third-party login for the Weibo toggle returns through onActivityResult and ends
 * in a ThirdBindApi call.
 */
package com.milera.community.v2.lifepublish.ui;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Bundle;
import android.os.IBinder;
import androidx.annotation.Nullable;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;
import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.ItemTouchHelper;
import android.text.Editable;
import android.text.InputFilter;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.GridLayout;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.interfaces.DraweeController;
import com.facebook.drawee.view.SimpleDraweeView;
import com.milera.androidxx.AxxLog;
import com.milera.androidxx.app.AxxActivity;
import com.milera.androidxx.data.LooperManager;
import com.milera.androidxx.lang.Available;
import com.milera.androidxx.lang.ThreadPool;
import com.milera.androidxx.util.ContextUtil;
import com.milera.androidxx.util.DisplayUtil;
import com.milera.androidxx.util.MediaUtil;
import com.milera.community.util.ToastUtil;
import com.milera.inkstone.util.ViewUtil;
import com.milera.community.app.compat.widget.RecyclerViewGroupAdapter;
import com.milera.base.api.SimpleResponse;
import com.milera.base.api.SimpleResponseListener;
import com.milera.base.lang.Objects;
import com.milera.base.requestpool.http.api.HttpApiRequest;
import com.milera.base.requestpool.http.api.HttpApiResponse;
import com.milera.base.ui.SimpleDraweeViewHelper;
import com.milera.base.ui.ZcoolBarBackTitle;
import com.milera.community.R;
import com.milera.community.api.ThirdBindApi;
import com.milera.community.data.EmotionManager;
import com.milera.community.util.EmotionTextViewUtil;
import com.milera.community.v2.data.SessionManager;
import com.milera.community.v2.life.ui.LifeListActivity;
import com.milera.community.v2.lifepublish.LifePublishSinaweiboSync;
import com.milera.community.v2.lifepublish.LifePublishUtil;
import com.milera.community.v2.lifepublish.data.TmpLifePublishManager;
import com.milera.community.v2.lifepublish.data.major.LifePublishManager;
import com.milera.community.v2.lifepublish.mpp.data.PhotoItem;
import com.milera.community.v2.lifepublish.mpp.data.Photos;
import com.milera.community.v2.lifepublish.mpp.data.PhotosUtil;
import com.milera.community.v2.lifepublish.mpp.ui.MajorPhotoPickerActivity;
import com.milera.thirdplatform.ui.ThirdLoginActivity;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class LifePublishDetailEditorActivity extends AxxActivity {

  private static final String TAG = "LifePublishDetailEditorActivity";

  /**
   * Request code for ThirdLoginActivity; onActivityResult sends only this code to onThirdLoginBack
   * and passes every other code to super.
   */
  private static final int REQUEST_CODE_THIRD_LOGIN = 1;

  private ZcoolBar mZcoolBar;
  private RecyclerView mRecyclerView;
  private DataAdapter mDataAdapter;
  private DataLayoutManager mDataLayoutManager;
  private TextView mBottomSubmit;
  private AlertDialog mBindAlertDialog;
  /**
   * Non-null while the description input panel is attached; onBackPressed, closeSoftInput and the
   * keyboard callbacks use this nullness to tell whether a panel is open.
   */
  private ChatBuildPanel chatBuildPanel;

  /**
   * CLEAR_TOP brings an existing instance of this screen forward and closes the activities above
   * it in the task, so callers return here without a second copy being stacked.
   */
  public static Intent clearTopIntent(Activity activity) {
    Intent intent = new Intent(activity, LifePublishDetailEditorActivity.class);
    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
    return intent;
  }

  @Override protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.v2_life_publish_detail_editor_activity);
    mZcoolBar = new ZcoolBar(this);
    mRecyclerView = findViewByID(R.id.recycler_view);
    mBottomSubmit = findViewByID(R.id.bottom_submit);

    // Disabled until syncBottomSubmitStatus runs at the end of onCreate, once the adapter has been
    // built from the current Photos.
    mBottomSubmit.setEnabled(false);
    mBottomSubmit.setOnClickListener(new View.OnClickListener() {
      @Override public void onClick(View v) {
        trySubmit();
      }
    });

    // Builds the adapter, which loads the selected photos once; later reloads happen only in
    // onResume after a pause.
    fixRecyclerView();

    enableSoftKeyboardEventListener();

    syncBottomSubmitStatus();
  }

  /**
   * The button is enabled exactly when at least one photo is selected, e.g. 0 selected gives false
   * and a disabled button. The flag is also returned so trySubmit can recheck at click time with
   * the same rule.
   */
  private boolean syncBottomSubmitStatus() {
    int size = PhotosUtil.getSelectSize(TmpLifePublishManager.getInstance().getPhotos());
    boolean available = size > 0;
    mBottomSubmit.setEnabled(available);
    return available;
  }

  private void trySubmit() {
    // Rechecked when clicked instead of relying on the button state, so a draft emptied elsewhere
    // still gets the toast instead of a publish.
    boolean available = syncBottomSubmitStatus();
    if (!available) {
      ToastUtil.show("至少需要一张照片");
    } else {
      // showWaitForPublishDialog resets mSubmitProgress to -1, which lets the 0 below pass the
      // increasing-only check and show.
      showWaitForPublishDialog();
      showSubmitProgress(0);
      // Waiting for the photo sync tasks and writing to the media store block, so they run on the
      // thread pool and only the final hand-off goes back to the UI thread.
      ThreadPool.getInstance().post(new Runnable() {
        @Override public void run() {
          try {
            // A failure while waiting is only printed; publishing goes on with whatever output
            // paths the photo items hold at that point.
            PhotosUtil.waitForSelectPhotosItemsSyncTaskFinished(TmpLifePublishManager.getInstance().getPhotos());
          } catch (Exception e) {
            e.printStackTrace();
          }

          // Photos is fetched again after the wait so the loops below read the items as they stand
          // once processing has finished.
          Photos photos = TmpLifePublishManager.getInstance().getPhotos();
          {
            // The first block registers camera captures with the media store and the second
            // registers every selected item, both using each item's final output path.
            List<PhotoItem> photoItems = photos.cameraPhotoItems;
            if (photoItems != null) {
              for (PhotoItem photoItem : photoItems) {
                MediaUtil.addImageToMediaStore(photoItem.getOutputPathFinal());
              }
            }
          }
          {
            List<PhotoItem> photoItems = photos.getAllSelectedPhotoItem();
            if (photoItems != null) {
              for (PhotoItem photoItem : photoItems) {
                MediaUtil.addImageToMediaStore(photoItem.getOutputPathFinal());
              }
            }
          }

          // The draft is frozen into a JSON string here, so edits made to Photos after this point
          // cannot change what gets queued.
          String lifePublishJson = TmpLifePublishManager.getInstance().encodeLifePublishInfo();
          // add may return null; onLifePublishManagerAdded treats null as a failed hand-off and
          // restores the button and dialog state.
          final LifePublishManager.DataItem item = LifePublishManager.add(lifePublishJson);

          // Posted back because the result updates the button text and dialogs, which must run on
          // the UI thread.
          runOnUiThread(new Runnable() {
            @Override public void run() {
              onLifePublishManagerAdded(item);
            }
          });
        }
      });
    }
  }

  /**
   * Highest percentage shown on the button; -1 means nothing shown yet, so the first value of 0 or
   * more always displays.
   */
  private int mSubmitProgress = -1;

  private void resetSubmitProgress() {
    mSubmitProgress = -1;
  }

  /**
   * Progress only moves forward: after a reset, 0 shows, then 10 from onLifePublishManagerAdded,
   * then upload values; a later report of 5 is ignored because it is below 10.
   */
  private void showSubmitProgress(int progress) {
    int oldProgress = mSubmitProgress;
    if (progress > oldProgress) {
      mSubmitProgress = progress;
      showSubmitText("发布中 (" + progress + "％) ");
    }
  }

  private void resetSubmitText() {
    showSubmitText("发布");
  }

  /**
   * Polls one queued publish item from the UI looper, mirrors its uploadProgress on the button and
   * ends the screen when the item completes or fails.
   */
  private class SyncLifePublishManagerDataItemProgressTask extends LooperManager.SimpleLooperTask {

    private final LifePublishManager.DataItem mItem;

    private SyncLifePublishManagerDataItemProgressTask(LifePublishManager.DataItem item) {
      mItem = item;
    }

    /**
     * The task counts as live only while it is still the value of
     * mSyncLifePublishManagerDataItemProgressTask, so nulling or replacing that field stops an old
     * poll without needing a reference to it.
     */
    @Override public boolean isAvailable() {
      return mSyncLifePublishManagerDataItemProgressTask == this && LifePublishDetailEditorActivity.this.isAvailable();
    }

    /**
     * Returns true to keep polling while the status is 0 or 2, or any value outside the listed
     * ones such as 1 or 4; returns false after calling the complete or fail handler, so each
     * handler runs only once per poll.
     */
    @Override public boolean onLoop() {
      boolean loop = true;
      int progress = mItem.uploadProgress;
      showSubmitProgress(progress);

      if (!isInProgress()) {
        if (isComplete()) {
          onPublishTaskComplete(mItem);
          loop = false;
        } else if (isError()) {
          onPublishTaskFail(mItem);
          loop = false;
        }
      }

      return loop;
    }

    private boolean isInProgress() {
      // Statuses 0 and 2 both count as in progress; the retry paths set the status back to 0 so a
      // restarted poll begins in this state.
      return mItem.status == 0 || mItem.status == 2;
    }

    private boolean isComplete() {
      return mItem.status == 3;
    }

    private boolean isError() {
      return mItem.status == 5;
    }
  }

  /**
   * Serves both as the current poll and as its cancel token; cancel, finish, retry and the
   * cancel-confirm dialog clear or replace it.
   */
  private SyncLifePublishManagerDataItemProgressTask mSyncLifePublishManagerDataItemProgressTask;

  /**
   * A null item means queuing failed, so the button text goes back to the plain label and the wait
   * dialog closes. Otherwise the button moves to 10 percent and polling starts; on a retry
   * mSubmitProgress has not been reset, so 10 shows only if the earlier value was lower.
   */
  private void onLifePublishManagerAdded(LifePublishManager.DataItem item) {
    if (item == null) {
      resetSubmitText();
      dismissWaitForPublishDialog();
    } else {
      showSubmitProgress(10);
      syncLifePublishManagerDataItemProgress(item);
    }
  }

  /**
   * The field is assigned before enqueueing so any earlier task instantly fails isAvailable,
   * leaving a single live poll.
   */
  private void syncLifePublishManagerDataItemProgress(LifePublishManager.DataItem item) {
    mSyncLifePublishManagerDataItemProgressTask = new SyncLifePublishManagerDataItemProgressTask(item);
    mSyncLifePublishManagerDataItemProgressTask.enqueueOnUi(1000);
  }

  /**
   * finishActivity first stops polling and closes the wait dialog, then the other publish screens
   * are closed and the life list opens with the upload result. The Weibo sync reads the token from
   * the shared Photos at this moment.
   */
  private void onPublishTaskComplete(LifePublishManager.DataItem item) {
    finishActivity();
    LifePublishUtil.finishAllLifePublishActivity(LifePublishDetailEditorActivity.this, null);
    LifeListActivity.start(ContextUtil.get(), item.uploadLifeResult, item.syncWeixinCircle);
    LifePublishSinaweiboSync.sync(item.uploadLifeResult, TmpLifePublishManager.getInstance().getPhotos().sinaWeiboToken);
  }

  private void onPublishTaskFail(final LifePublishManager.DataItem item) {
    // Not cancelable, so the user has to pick retry or cancel; the wait dialog stays open
    // underneath.
    new AlertDialog.Builder(this)
        .setCancelable(false)
        .setTitle("发布失败")
        .setPositiveButton("重新发布", new DialogInterface.OnClickListener() {
          @Override public void onClick(DialogInterface dialog, int which) {
            // The status is reset to 0 unless it is already 0 or 2; left at 5, the new poll would
            // see the error on its first run and open this dialog again.
            mSyncLifePublishManagerDataItemProgressTask = null;
            dialog.dismiss();
            if (item.status != 0 &&
                item.status != 2) {
              item.status = 0;
            }
            onLifePublishManagerAdded(item);
          }
        })
        .setNegativeButton("取消", new DialogInterface.OnClickListener() {
          @Override public void onClick(DialogInterface dialog, int which) {
            dialog.dismiss();
            cancelPublish(item);
          }
        })
        .show();
  }

  /**
   * Clears the poll token before writing status 4 to the shared item, so no pending onLoop acts on
   * the item after the screen is torn down.
   */
  private void cancelPublish(LifePublishManager.DataItem item) {
    mSyncLifePublishManagerDataItemProgressTask = null;
    item.status = 4;
    finishActivity();
  }

  /**
   * Polling is stopped first so no onLoop callback reaches dialogs or views after finish() has
   * been called.
   */
  private void finishActivity() {
    mSyncLifePublishManagerDataItemProgressTask = null;
    dismissWaitForPublishDialog();
    closeSoftInput();
    finish();
  }

  private void showSubmitText(CharSequence text) {
    mBottomSubmit.setText(text);
  }

  private AlertDialog mWaitForPublishDialog;

  /**
   * The progress reset is done each time, including when an existing dialog is reused, so the next
   * showSubmitProgress(0) is displayed.
   */
  private void showWaitForPublishDialog() {
    resetSubmitProgress();

    if (mWaitForPublishDialog != null) {
      if (!mWaitForPublishDialog.isShowing()) {
        mWaitForPublishDialog.show();
      }
    } else {
      // The dialog is not cancelable, so back would do nothing by itself; the key listener below
      // turns back into the cancel confirmation.
      mWaitForPublishDialog = new AlertDialog.Builder(this, R.style.ZcoolOverlayDialog)
          .setCancelable(false)
          .setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
              AxxLog.d(TAG + " mWaitForPublishDialog onKey : " + keyCode + ", " + "KeyEvent:" + event);
              boolean handled = false;
              // Only ACTION_UP of BACK is consumed, so the confirmation opens once per press and
              // not also on key down.
              switch (event.getAction()) {
                case KeyEvent.ACTION_UP:
                  switch (keyCode) {
                    case KeyEvent.KEYCODE_BACK:
                      showConfirmCancel();
                      handled = true;
                      break;
                    default:
                      break;
                  }
                  break;
              }
              return handled;
            }
          })
          .show();
    }
  }

  /**
   * With no active poll, such as when queuing failed, there is nothing to pause, so back just
   * leaves the screen.
   */
  private void showConfirmCancel() {
    if (mSyncLifePublishManagerDataItemProgressTask == null) {
      AxxLog.d(TAG + " showConfirmCancel ignore(logic error), mSyncLifePublishManagerDataItemProgressTask is null. (just finish activity)");
      finishActivity();
    } else {
      final LifePublishManager.DataItem item = mSyncLifePublishManagerDataItemProgressTask.mItem;
      // Status 1 and the nulled task pause polling while the question is open; the item stays in
      // the field of the local variable so either choice can continue from it.
      item.status = 1;
      mSyncLifePublishManagerDataItemProgressTask = null;
      new AlertDialog.Builder(this)
          .setCancelable(true)
          .setTitle("取消发布？")
          .setPositiveButton("继续发布", new DialogInterface.OnClickListener() {
            @Override public void onClick(DialogInterface dialog, int which) {
              // cancel() is used rather than dismiss() because only cancel triggers the
              // OnCancelListener below; that listener also runs when the user backs out of this
              // cancelable dialog.
              dialog.cancel();
            }
          })
          .setNegativeButton("取消发布", new DialogInterface.OnClickListener() {
            @Override public void onClick(DialogInterface dialog, int which) {
              dialog.dismiss();
              cancelPublish(item);
            }
          })
          .setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override public void onCancel(DialogInterface dialog) {
              // Status 1 was written above, so this normally resets it to 0 before polling
              // restarts through onLifePublishManagerAdded.
              if (item.status != 0 &&
                  item.status != 2) {
                item.status = 0;
              }
              onLifePublishManagerAdded(item);
            }
          })
          .show();
    }
  }

  /**
   * The field is nulled after dismissing, so the next showWaitForPublishDialog builds a new dialog
   * and does not reuse a dismissed one.
   */
  private void dismissWaitForPublishDialog() {
    resetSubmitProgress();

    if (mWaitForPublishDialog != null) {
      mWaitForPublishDialog.dismiss();
      mWaitForPublishDialog = null;
    }
  }

  /**
   * Order matters: the layout manager's span lookup and the decoration both query mDataAdapter, so
   * the adapter is created before them, and the touch helper is attached last to the fully
   * configured list.
   */
  private void fixRecyclerView() {
    mDataAdapter = new DataAdapter(mRecyclerView);
    mRecyclerView.setHasFixedSize(true);
    mDataLayoutManager = new DataLayoutManager(this);
    mRecyclerView.setLayoutManager(mDataLayoutManager);
    mRecyclerView.addItemDecoration(new ItemDecorationImpl());
    mRecyclerView.setAdapter(mDataAdapter);

    ItemTouchHelper.Callback itemTouchHelperCallback = new ItemTouchHelperCallbackImpl();
    ItemTouchHelper itemTouchHelper = new ItemTouchHelper(itemTouchHelperCallback);
    itemTouchHelper.attachToRecyclerView(mRecyclerView);
  }

  /**
   * Only photo cells can be dragged, after a long press and in all four directions; swiping is
   * turned off, so onSwiped never runs.
   */
  private class ItemTouchHelperCallbackImpl extends ItemTouchHelper.Callback {

    @Override public boolean isLongPressDragEnabled() {
      return true;
    }

    @Override public boolean isItemViewSwipeEnabled() {
      return false;
    }

    @Override public int getMovementFlags(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
      int dragFlags;
      if (viewHolder instanceof PhotoHolder) {
        dragFlags = ItemTouchHelper.UP | ItemTouchHelper.DOWN | ItemTouchHelper.LEFT | ItemTouchHelper.RIGHT;
      } else {
        dragFlags = 0;
      }
      int swipeFlags = 0;
      return makeMovementFlags(dragFlags, swipeFlags);
    }

    /**
     * Moves are accepted only when both ends lie in the photos group; for example, dropping a
     * photo onto the append cell gives to[0] == GROUP_APPEND_PHOTOS and the move is refused.
     * In-group indices are passed on so Photos can reorder its own list.
     */
    @Override public boolean onMove(RecyclerView recyclerView, RecyclerView.ViewHolder source, RecyclerView.ViewHolder target) {
      boolean result;

      int fromPosition = source.getAdapterPosition();
      int toPosition = target.getAdapterPosition();

      int[] from = mDataAdapter.getGroupAndPosition(fromPosition);
      int[] to = mDataAdapter.getGroupAndPosition(toPosition);

      if (from[0] == DataAdapter.GROUP_PHOTOS && to[0] == DataAdapter.GROUP_PHOTOS) {
        notifyPhotoItemMove(fromPosition, toPosition, from[1], to[1]);
        result = true;
      } else {
        result = false;
      }

      return result;
    }

    @Override public void onSwiped(RecyclerView.ViewHolder viewHolder, int direction) {

    }
  }

  private class ItemDecorationImpl extends RecyclerView.ItemDecoration {

    private final Paint mPaint = new Paint();

    public ItemDecorationImpl() {
      mPaint.setColor(Color.WHITE);
    }

    /**
     * When the last visible row is not the sync row, the whole canvas is painted white. When it
     * is, only the band from the top down to one pixel above the sync row is painted, which leaves
     * the area under the sync row to the list's own background.
     */
    @Override public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
      DataLayoutManager layoutManager = (DataLayoutManager) parent.getLayoutManager();

      int position = layoutManager.findLastVisibleItemPosition();

      if (position >= 0) {
        int[] pos = mDataAdapter.getGroupAndPosition(position);
        if (pos[0] != DataAdapter.GROUP_SYNC) {
          c.drawARGB(255, 255, 255, 255);
        } else {
          View view = layoutManager.findViewByPosition(position);
          if (view != null) {
            Rect rect = new Rect(0, 0, view.getRight(), view.getTop() - 1);
            c.drawRect(rect, mPaint);
          }
        }
      }

    }
  }

  /**
   * Calls notifyDataSetChanged on the shared temporary state each time this screen leaves the
   * foreground, such as before the picker or photo editor is shown.
   */
  @Override protected void onPause() {
    super.onPause();
    TmpLifePublishManager.getInstance().notifyDataSetChanged();
  }

  @Override protected void onResume() {
    // Read before super.onResume so the value is the state before this resume; the first resume
    // after onCreate is skipped because the adapter constructor has already loaded the photos.
    boolean paused = isPaused();
    super.onResume();
    if (paused) {
      mDataAdapter.updateAllPhotos();
    }
  }

  /**
   * Three steps keep the lists in step: the adapter list moves by adapter position, Photos moves
   * by in-group index, for example 0 to 2, and only then is the RecyclerView notified so it
   * animates the data as it now stands.
   */
  private void notifyPhotoItemMove(int fromPosition, int toPosition, int selectFromPosition, int selectToPosition) {
    mDataAdapter.move(fromPosition, toPosition);
    TmpLifePublishManager.getInstance().getPhotos().moveSelectedPhotoItem(selectFromPosition, selectToPosition);
    mDataAdapter.notifyItemMoved(fromPosition, toPosition);
  }

  /**
   * Removes the photo from Photos by its path and from the adapter by position, then re-evaluates
   * the submit button; deleting the last photo disables it.
   */
  private void notifyPhotoItemRemoved(int position, PhotoItem photoItem) {
    TmpLifePublishManager.getInstance().getPhotos().removeSelectPhotoItem(photoItem.path);
    mDataAdapter.removeItem(position);
    mDataAdapter.notifyItemRemoved(position);
    syncBottomSubmitStatus();
  }

  /**
   * Reorders the existing picker to the front instead of starting a new one; when the user comes
   * back, onResume reloads the photos.
   */
  private void startAppendPhoto() {
    MajorPhotoPickerActivity.reorderToFront(this);
  }

  /**
   * Progress dialog shown while third-party login runs. Its cancel button nulls the field, which
   * makes isBindActionAvailable false, so a late login result is dropped.
   */
  private void showBindDialog() {
    dismissBindDialog();
    mBindAlertDialog = new AlertDialog.Builder(this)
        .setCancelable(false)
        .setTitle("处理中...")
        .setNegativeButton("取消", new DialogInterface.OnClickListener() {
          @Override public void onClick(DialogInterface dialog, int which) {
            dialog.dismiss();
            mBindAlertDialog = null;
          }
        })
        .show();
  }

  /**
   * A login result is accepted only while this screen is available and the bind progress dialog is
   * still on screen.
   */
  private boolean isBindActionAvailable() {
    return isAvailable() && mBindAlertDialog != null && mBindAlertDialog.isShowing();
  }

  private void dismissBindDialog() {
    if (mBindAlertDialog != null && mBindAlertDialog.isShowing()) {
      mBindAlertDialog.dismiss();
      mBindAlertDialog = null;
    }
  }

  /**
   * The dialog is shown before starting the login activity so the result can be matched against it
   * in onThirdLoginBack.
   */
  private void loginAndBind(int platform) {
    showBindDialog();
    Intent intent = new Intent(this, ThirdLoginActivity.class);
    intent.putExtra("platform", platform);
    startActivityForResult(intent, REQUEST_CODE_THIRD_LOGIN);
  }

  /**
   * resultCode is not checked; onThirdLoginBack decides from the returned extras alone.
   */
  @Override protected void onActivityResult(int requestCode, int resultCode, Intent data) {
    if (requestCode == REQUEST_CODE_THIRD_LOGIN) {
      onThirdLoginBack(data);
    } else {
      super.onActivityResult(requestCode, resultCode, data);
    }
  }

  /**
   * Each guard closes the progress dialog and returns, so the dialog never stays open after a
   * rejected result; checks run in order of availability, data, platform, token, openId and
   * expires.
   */
  private void onThirdLoginBack(Intent data) {
    if (!isBindActionAvailable()) {
      AxxLog.d(TAG + " onThirdLoginBack ignore, isBindActionAvailable false");
      dismissBindDialog();
      return;
    }

    if (data == null) {
      AxxLog.d(TAG + " onThirdLoginBack ignore, data is null");
      dismissBindDialog();
      return;
    }

    int platform = data.getIntExtra("platform", -1);
    String token = data.getStringExtra("token");
    String openId = data.getStringExtra("open_id");
    String expires = data.getStringExtra("expires");
    String errorMessage = data.getStringExtra("error_msg");
    AxxLog.d(TAG + " onThirdLoginBack platform:" + platform + ", openId:" + openId + ", expires:" + expires + ", errorMessage:" + errorMessage);
    // The error message is shown as a toast even when the following checks pass and binding goes
    // ahead.
    if (!TextUtils.isEmpty(errorMessage)) {
      ToastUtil.show(errorMessage);
    }
    // -1 is the default given to getIntExtra above, so it means the platform extra was missing.
    if (platform == -1) {
      AxxLog.d(TAG + " onThirdLoginBack ignore, platform invalid");
      dismissBindDialog();
      return;
    }
    if (Objects.isEmpty(token)) {
      AxxLog.d(TAG + " onThirdLoginBack ignore, token invalid");
      dismissBindDialog();
      return;
    }
    if (Objects.isEmpty(openId)) {
      AxxLog.d(TAG + " onThirdLoginBack ignore, openId invalid");
      dismissBindDialog();
      return;
    }
    if (Objects.isEmpty(expires)) {
      AxxLog.d(TAG + " onThirdLoginBack ignore, expires invalid");
      dismissBindDialog();
      return;
    }
    // Platform 2 is the value the Weibo toggle sends; its token is stored and sync switched on
    // before binding. That case falls into default, which only breaks, so every platform that
    // passes the guards reaches bind.
    switch (platform) {
      case 2: {
        onSinaWeiboTokenFetched(platform, token);
      }
      default:
        break;
    }
    // The dialog closes before the bind request starts, so the request runs with no progress
    // dialog on screen.
    dismissBindDialog();
    bind(platform, openId);
  }

  /**
   * Latest bind request; BindLoader.isAvailable compares itself with this field, so starting a new
   * bind marks the previous loader as stale.
   */
  private BindLoader bindLoader;

  private void bind(int platform, String openId) {
    bindLoader = new BindLoader(this);
    bindLoader.load(platform, openId);
  }

  /**
   * After storing the token and enabling sync, notifyDataSetChanged makes SyncHolder.update
   * re-read the flags and show the Weibo icon as selected.
   */
  private void onSinaWeiboTokenFetched(int platform, String token) {
    Photos photos = TmpLifePublishManager.getInstance().getPhotos();
    photos.syncSinaWeibo = true;
    photos.sinaWeiboToken = token;
    mDataAdapter.notifyDataSetChanged();
  }

  /**
   * Response listener for one ThirdBindApi call; both display hooks are empty, so the result body
   * is not used on this screen.
   */
  private class BindLoader extends SimpleResponseListener<Boolean> implements Available {

    private String mOpenId;
    private int mPlatform;
    private final LifePublishDetailEditorActivity activity;

    public BindLoader(LifePublishDetailEditorActivity activity) {
      super(true, false, true);
      this.activity = activity;
    }

    @Override public boolean isAvailable() {
      return activity.bindLoader == this && activity.isAvailable();
    }

    /**
     * The platform and openId are kept on the loader, and the logged-in user id is checked through
     * Objects.requireTrue to be greater than 0 before it is put on the request.
     */
    public void load(int platform, String openId) {
      mPlatform = platform;
      mOpenId = openId;

      ThirdBindApi api = new ThirdBindApi();
      api.setOpenId(openId);
      api.setPlatform(platform);

      int userId = SessionManager.getInstance().getUserId();

      Objects.requireTrue(userId > 0, "not found login user id:" + userId);
      api.setUserId(userId);

      api.execute(this, this);
    }

    @Override public void onShowStart(HttpApiRequest request, HttpApiResponse response, SimpleResponse<Boolean> entity) {

    }

    @Override public void onShowEnd(HttpApiRequest request, HttpApiResponse response, SimpleResponse<Boolean> entity, Exception e) {

    }
  }

  /**
   * The first back press only closes the description input panel; with no panel open it asks for
   * confirmation. super is never called, so leaving happens only through the confirm dialog's
   * discard button.
   */
  @Override public void onBackPressed() {
    boolean closed = closeSoftInput();
    if (!closed) {
      showConfirmFinish();
    }
  }

  private void showConfirmFinish() {
    new AlertDialog.Builder(this)
        .setCancelable(true)
        .setTitle("退出编辑？")
        .setPositiveButton("继续编辑", new DialogInterface.OnClickListener() {
          @Override public void onClick(DialogInterface dialog, int which) {
            dialog.dismiss();
          }
        })
        .setNegativeButton("放弃", new DialogInterface.OnClickListener() {
          @Override public void onClick(DialogInterface dialog, int which) {
            dialog.dismiss();
            finishActivity();
          }
        })
        .show();
  }

  /**
   * Only a panel in keyboard mode is dropped when the keyboard closes; in emotion mode
   * updateInputType closes the keyboard itself, and that panel has to stay.
   */
  @Override protected void onSoftKeyboardClose() {
    super.onSoftKeyboardClose();
    if (chatBuildPanel != null && chatBuildPanel.isShow() && chatBuildPanel.currentInputType == ChatBuildPanel.INPUT_TYPE_KEYBOARD) {
      chatBuildPanel.dismiss();
      chatBuildPanel = null;
    }
  }

  /**
   * Returns true when a panel was open and is now closed, which lets onBackPressed treat the press
   * as handled.
   */
  private boolean closeSoftInput() {
    boolean result;
    if (chatBuildPanel != null) {
      chatBuildPanel.dismiss();
      chatBuildPanel = null;
      result = true;
    } else {
      result = false;
    }

    return result;
  }

  /**
   * Only the first attached child is inspected, so the panel opens automatically only when the
   * description row is at the top of the visible list and its edit has focus.
   */
  @Override protected void onSoftKeyboardOpen() {
    super.onSoftKeyboardOpen();

    if (!isAvailable()) {
      return;
    }

    if (mDataAdapter == null) {
      return;
    }

    if (mRecyclerView == null) {
      return;
    }

    int count = mRecyclerView.getChildCount();

    if (count > 0) {
      View firstChild = mRecyclerView.getChildAt(0);
      RecyclerView.ViewHolder vh = mRecyclerView.getChildViewHolder(firstChild);
      if (vh instanceof DescHolder) {
        DescHolder descHolder = (DescHolder) vh;
        if (descHolder.mDescEdit.isFocused()) {
          openDescInput(descHolder.mDescEdit);
        }
      }
    }

  }

  /**
   * The same edit only ensures keyboard mode, a different edit replaces the old panel, and null
   * just removes any existing panel. The delayed performClick reaches DescHolder's click listener,
   * which calls back in here with the same edit and takes the first branch.
   */
  private void openDescInput(EditText inputEdit) {
    if (chatBuildPanel != null) {
      if (chatBuildPanel.inputEdit == inputEdit) {
        // 没变, 更新一下
        if (chatBuildPanel.currentInputType != ChatBuildPanel.INPUT_TYPE_KEYBOARD) {
          chatBuildPanel.changeInputType(ChatBuildPanel.INPUT_TYPE_KEYBOARD);
        }

        return;
      } else {
        chatBuildPanel.dismiss();
        chatBuildPanel = null;
      }
    }

    if (inputEdit == null) {
      // 为空, 移除即可
      return;
    }

    chatBuildPanel = new ChatBuildPanel(this, inputEdit);

    chatBuildPanel.inputEdit.postDelayed(new Runnable() {
      @Override public void run() {
        chatBuildPanel.inputEdit.requestFocus();
        chatBuildPanel.inputEdit.performClick();
      }
    }, 100);

  }

  /**
   * Input panel bound to the description EditText that lives in the list; the reply layout
   * supplies only the backdrop, the type toggle icon and the emotion panel.
   */
  private class ChatBuildPanel {

    private static final String TAG = "LifePublishDetailEditorActivity ChatBuildPanel";

    private static final int INPUT_TYPE_EMOTION = 1;
    private static final int INPUT_TYPE_KEYBOARD = 2;

    private final LifePublishDetailEditorActivity activity;

    private final ViewGroup activityContent;

    private ViewGroup view;

    private final View input;

    private final EditText inputEdit;

    private final ImageView inputType;

    private final EmotionPanel emotionPanel;

    private int currentInputType = INPUT_TYPE_KEYBOARD;

    private ChatBuildPanel(LifePublishDetailEditorActivity activity, EditText inputEdit) {
      this.activity = activity;
      this.activityContent = activity.findViewByID(R.id.content);

      // An existing reply panel is reused, so repeated opens never stack several copies in the
      // content view.
      View view = activityContent.findViewById(R.id.comments_activity_reply_panel);
      if (view == null) {
        view = activity.getLayoutInflater().inflate(R.layout.v2_comments_activity_reply, activityContent, false);
        activityContent.addView(view);
      }
      this.view = (ViewGroup) view;
      // Tapping the panel backdrop behaves like back, which closes the panel through
      // closeSoftInput.
      this.view.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View v) {
          LifePublishDetailEditorActivity.this.onBackPressed();
        }
      });

      this.input = ViewUtil.findViewByID(this.view, R.id.input);
      this.inputEdit = inputEdit;
      this.inputType = ViewUtil.findViewByID(input, R.id.input_type);

      View emotionPanel = ViewUtil.findViewByID(this.view, R.id.emotion_panel);

      this.emotionPanel = new EmotionPanel(activity, this, emotionPanel);

      this.inputType.setOnClickListener(new View.OnClickListener() {
        @Override public void onClick(View v) {
          reverseInputType();
        }
      });
    }

    /**
     * True from construction until dismiss clears view.
     */
    public boolean isShow() {
      return view != null;
    }

    /**
     * view is cleared before any work, so a second dismiss does nothing. Views are hidden and
     * removed only while the activity is available; the keyboard is closed in every case.
     */
    public void dismiss() {
      View view = this.view;
      this.view = null;
      if (view != null) {
        closeSoftKeyboard();

        if (activity.isAvailable()) {
          emotionPanel.hide();

          activityContent.removeView(view);
        } else {
          AxxLog.d(TAG + " ignore to dismiss hide & removeView (not available)");
        }

      }
    }

    /**
     * Passes the emotion's code to EmotionTextViewUtil, which inserts it into the description
     * edit.
     */
    private void appendInput(EmotionManager.EmotionEntity item) {
      AxxLog.d(TAG + " appendInput " + item.code);

      EmotionTextViewUtil.add(inputEdit, item.code);
    }

    private void backspaceInput() {
      AxxLog.d(TAG + " backspaceInput current text:" + inputEdit.getText());

      EmotionTextViewUtil.backspace(inputEdit);
    }

    /**
     * Toggles between the two modes; the icon and the panel visibility follow in updateInputType.
     */
    private void reverseInputType() {
      int type;
      if (currentInputType == INPUT_TYPE_KEYBOARD) {
        type = INPUT_TYPE_EMOTION;
      } else {
        type = INPUT_TYPE_KEYBOARD;
      }
      changeInputType(type);
    }

    private void changeInputType(int inputType) {
      currentInputType = inputType;
      updateInputType();
    }

    /**
     * A null window token means the edit is not attached, so there is nothing to hide; otherwise
     * the keyboard is hidden only when the input method is serving this edit, and the other cases
     * are only logged.
     */
    private void closeSoftKeyboard() {
      IBinder token = inputEdit.getWindowToken();
      if (token == null) {
        AxxLog.d(TAG + " try 隐藏软键盘, ignore for null token");
      } else {
        InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm.isActive(inputEdit)) {
          AxxLog.d(TAG + " try 隐藏软键盘");
          imm.hideSoftInputFromWindow(token, 0);
        } else if (imm.isActive()) {
          AxxLog.d(TAG + " try 隐藏软键盘, ignore(none match) InputMethodManager(active)");
        } else {
          AxxLog.d(TAG + " try 隐藏软键盘, ignore(nont match) InputMethodManager(not active)");
        }
      }
    }

    /**
     * SHOW_FORCED asks the input method to show the keyboard for the description edit.
     */
    private void openSoftKeyboard() {
      InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
      AxxLog.d(TAG + " try 打开软键盘");
      imm.showSoftInput(inputEdit, InputMethodManager.SHOW_FORCED);
    }

    /**
     * In emotion mode the keyboard is closed first and the panel is shown 100 ms later, giving the
     * keyboard time to slide away; keyboard mode swaps the icon, hides the panel and opens the
     * keyboard at once.
     */
    private void updateInputType() {
      switch (currentInputType) {
        case INPUT_TYPE_EMOTION:
          closeSoftKeyboard();
          inputEdit.postDelayed(new Runnable() {
            @Override public void run() {
              inputType.setImageResource(R.drawable.ic_keyboard_selector);
              emotionPanel.show();
            }
          }, 100);
          break;
        case INPUT_TYPE_KEYBOARD:
          inputType.setImageResource(R.drawable.ic_emotion_selector);
          emotionPanel.hide();
          openSoftKeyboard();
          break;
        default:
          throw new IllegalStateException("unknown input type " + currentInputType);
      }
    }
  }

  /**
   * Static nested class, so it keeps the activity and its ChatBuildPanel as explicit fields: a
   * strip of group tabs on top, a pager of emotion pages and a row of page indicators.
   */
  private static class EmotionPanel implements Available {

    private static final String TAG = "LifePublishDetailEditorActivity EmotionPanel";

    private final LifePublishDetailEditorActivity activity;

    private final ChatBuildPanel chatBuildPanel;

    private final ViewGroup view;

    private final ViewGroup viewPagerIndicatorPanel;

    private final ViewPager viewPager;

    private final HorizontalScrollView emotionHScroll;

    private final LinearLayout emotionHScrollContent;

    public EmotionPanel(LifePublishDetailEditorActivity activity, ChatBuildPanel chatBuildPanel, View view) {
      this.activity = activity;
      this.chatBuildPanel = chatBuildPanel;
      this.view = (ViewGroup) view;

      this.viewPagerIndicatorPanel = ViewUtil.findViewByID(this.view, R.id.emotion_pager_indicator_panel);
      this.viewPager = ViewUtil.findViewByID(this.view, R.id.emotion_pager);
      this.emotionHScroll = ViewUtil.findViewByID(this.view, R.id.emotion_h_scroll);
      this.emotionHScrollContent = ViewUtil.findViewByID(emotionHScroll, R.id.emotion_h_scroll_content);

      fillEmotion();
    }

    public void show() {
      view.setVisibility(View.VISIBLE);
    }

    public boolean isShow() {
      return view.getVisibility() == View.VISIBLE;
    }

    public void hide() {
      view.setVisibility(View.GONE);
    }

    /**
     * Available only while its ChatBuildPanel is still the activity's current panel and still owns
     * this panel.
     */
    @Override public boolean isAvailable() {
      return activity.isAvailable() && activity.chatBuildPanel == chatBuildPanel && chatBuildPanel.emotionPanel == this;
    }

    /**
     * The first tab is clicked as soon as it is added so the pager opens on that group; its width
     * is still 0 then, so the scroll step inside the click handler is skipped.
     */
    private void fillEmotion() {
      View item;
      item = createEmotionGroupText("站酷小Z", new View.OnClickListener() {
        @Override public void onClick(View v) {
          showEmotionData(EmotionManager.getInstance().getZ());
        }
      });
      emotionHScrollContent.addView(item);
      item.performClick();

      item = createEmotionGroupText("牛MO王", new View.OnClickListener() {
        @Override public void onClick(View v) {
          showEmotionData(EmotionManager.getInstance().getNmw());
        }
      });
      emotionHScrollContent.addView(item);

      item = createEmotionGroupText("小幺鸡", new View.OnClickListener() {
        @Override public void onClick(View v) {
          showEmotionData(EmotionManager.getInstance().getXyj());
        }
      });
      emotionHScrollContent.addView(item);

      item = createEmotionGroupText("彼尔德", new View.OnClickListener() {
        @Override public void onClick(View v) {
          showEmotionData(EmotionManager.getInstance().getBilld());
        }
      });
      emotionHScrollContent.addView(item);

      item = createEmotionGroupText("阿狸", new View.OnClickListener() {
        @Override public void onClick(View v) {
          showEmotionData(EmotionManager.getInstance().getAli());
        }
      });
      emotionHScrollContent.addView(item);

      item = createEmotionGroupText("郭斯特", new View.OnClickListener() {
        @Override public void onClick(View v) {
          showEmotionData(EmotionManager.getInstance().getGst());
        }
      });
      emotionHScrollContent.addView(item);

      item = createEmotionGroupText("摩丝摩丝", new View.OnClickListener() {
        @Override public void onClick(View v) {
          showEmotionData(EmotionManager.getInstance().getMoc());
        }
      });
      emotionHScrollContent.addView(item);

      item = createEmotionGroupText("炮炮兵", new View.OnClickListener() {
        @Override public void onClick(View v) {
          showEmotionData(EmotionManager.getInstance().getPpb());
        }
      });
      emotionHScrollContent.addView(item);

      item = createEmotionGroupText("麦拉风", new View.OnClickListener() {
        @Override public void onClick(View v) {
          showEmotionData(EmotionManager.getInstance().getMlf());
        }
      });
      emotionHScrollContent.addView(item);
    }

    private View createEmotionGroupText(String text, final View.OnClickListener listener) {
      TextView view = (TextView) activity.getLayoutInflater().inflate(R.layout.chat_activity_build_panel_emotion_group_text, emotionHScrollContent, false);
      view.setText(text);
      view.setOnClickListener(new View.OnClickListener() {
        @Override public void onClick(View v) {
          // A click on the already selected tab is ignored, so the pager is not rebuilt and keeps
          // its current page.
          if (currentEmotionGroupTextView == v) {
            // 无变化
            return;
          }

          // Scrolls the strip so the tapped tab sits dp90 from the left edge, e.g. a tab at left
          // 500 px with dp90 of 270 px gives scrollX 230; posting lets the scroll run after the
          // click has been processed.
          if (v.getWidth() > 0) {
            View parent = (View) v.getParent();
            int parentWidth = parent.getWidth();
            if (parentWidth > 0) {
              int offset = activity.getResources().getDimensionPixelSize(R.dimen.dp90);
              final int scrollX = v.getLeft() - offset;
              emotionHScroll.post(new Runnable() {
                @Override public void run() {
                  emotionHScroll.smoothScrollTo(scrollX, 0);
                }
              });
            }
          }

          if (currentEmotionGroupTextView != null) {
            currentEmotionGroupTextView.setSelected(false);
          }

          currentEmotionGroupTextView = v;
          v.setSelected(true);

          listener.onClick(v);
        }
      });
      return view;
    }

    private View currentEmotionGroupTextView;

    /**
     * A new adapter is built for each group switch, and the indicators are rebuilt to match its
     * page count.
     */
    private void showEmotionData(EmotionManager.Emotion data) {
      EmotionAdapter emotionAdapter = new EmotionAdapter(data);
      viewPager.setAdapter(emotionAdapter);

      syncPagerIndicator();
    }

    /**
     * Old dots and page listeners are removed first, so switching groups never leaves extra dots
     * or stacked listeners. Each page gets one dot, with the current page's dot selected.
     */
    private void syncPagerIndicator() {
      viewPagerIndicatorPanel.removeAllViews();
      viewPager.clearOnPageChangeListeners();
      PagerAdapter adapter = viewPager.getAdapter();
      int count;
      if (adapter != null && (count = adapter.getCount()) > 0) {
        int position = viewPager.getCurrentItem();
        for (int i = 0; i < count; i++) {
          View item = activity.getLayoutInflater().inflate(R.layout.chat_activity_build_panel_emotion_pager_indicator_item, viewPagerIndicatorPanel, false);
          item.setSelected(position == i);

          viewPagerIndicatorPanel.addView(item);
        }

        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
          @Override
          public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

          }

          @Override
          public void onPageSelected(int position) {
            int childCount = viewPagerIndicatorPanel.getChildCount();
            for (int i = 0; i < childCount; i++) {
              View view = viewPagerIndicatorPanel.getChildAt(i);
              view.setSelected(i == position);
            }
          }

          @Override
          public void onPageScrollStateChanged(int state) {

          }
        });
      }
    }

    /**
     * Each page shows 23 emotions plus one backspace cell, filling the 3 by 8 grid of 24 cells
     * exactly.
     */
    private class EmotionAdapter extends PagerAdapter {

      private final EmotionManager.Emotion data;

      private final int emotionPageSize = 23;

      private final int rows = 3;

      private final int columns = 8;

      private final int pages;

      private final int cellWidth;

      private final int cellHeight;

      public EmotionAdapter(EmotionManager.Emotion data) {
        this.data = data;
        int count = this.data.getCount();
        // Page count is the ceiling of count / 23: with 50 emotions, 50 / 23 = 2 with remainder 4,
        // giving 3 pages; with 0 emotions there are 0 pages and no indicators.
        int pages = count / emotionPageSize;
        if (count % emotionPageSize != 0) {
          ++pages;
        }
        this.pages = pages;

        int emotionPanelHeight = activity.getResources().getDimensionPixelSize(R.dimen.dp122);
        int screenWidth = DisplayUtil.getScreenRealSize().x;
        // Cells use an eighth of the real screen width and a third of the dp122 panel height.
        cellWidth = screenWidth / columns;
        cellHeight = emotionPanelHeight / rows;
      }

      /**
       * Returns the slice [start, end) for one page, with end clamped to the total; with 50
       * emotions page 2 gives start 46, end 50 and 4 entries.
       */
      private List<EmotionManager.EmotionEntity> getItem(int position) {
        int count = data.getCount();
        int start = position * emotionPageSize;
        int end = start + emotionPageSize;
        if (end > count) {
          end = count;
        }
        return data.getEntities(start, end);
      }

      @Override public int getCount() {
        return pages;
      }

      @Override public boolean isViewFromObject(View view, Object object) {
        return view == object;
      }

      @Override public Object instantiateItem(ViewGroup container, int position) {
        Context context = container.getContext();
        GridLayout grid = new GridLayout(context);
        grid.setOrientation(GridLayout.HORIZONTAL);
        grid.setRowCount(rows);
        grid.setColumnCount(columns);

        List<EmotionManager.EmotionEntity> list = getItem(position);
        int size = list.size();
        // Every page adds all 23 slots, padding with empty cells, so the backspace cell always
        // ends up in the last cell of the grid.
        for (int i = 0; i < emotionPageSize; i++) {
          EmotionManager.EmotionEntity item = null;
          if (i < size) {
            item = list.get(i);
          }
          grid.addView(createEmotionCell(item));
        }
        grid.addView(createBackspaceCell());

        ViewPager.LayoutParams layoutParams = new ViewPager.LayoutParams();

        grid.setLayoutParams(layoutParams);

        container.addView(grid);

        // The grid itself is the key object, which is what isViewFromObject compares against and
        // destroyItem removes.
        return grid;
      }

      /**
       * Size comes from the adapter's cell dimensions; an entry is loaded from the app assets
       * through Fresco with animation autoplay on, and a null entry gives an invisible padding
       * cell.
       */
      private View createEmotionCell(final EmotionManager.EmotionEntity item) {
        View emotionCell = activity.getLayoutInflater().inflate(R.layout.chat_activity_build_panel_emotion_cell, null, false);
                  GridLayout.LayoutParams cellLayoutParams = new GridLayout.LayoutParams();
                  cellLayoutParams.width = cellWidth;
                  cellLayoutParams.height = cellHeight;
                  emotionCell.setLayoutParams(cellLayoutParams);
        if (item != null) {
          String emotionPath = item.emotion.getAssetsPath(item);
          Uri u = Uri.parse("asset:///" + emotionPath);
          SimpleDraweeView v = ViewUtil.findViewByID(
            emotionCell, R.id.fresco_simple_drawee_view
          );
          DraweeController controller = Fresco.newDraweeControllerBuilder()
            .setAutoPlayAnimations(true)// 打开 gif
            .setUri(u)
            .build();
          v.setController(controller);
        } else {
          emotionCell.setVisibility(View.INVISIBLE);
        }
        emotionCell.setOnClickListener(new View.OnClickListener() {
          @Override public void onClick(View v) {
            chatBuildPanel.appendInput(item);
          }
        });
        return emotionCell;
      }

      /**
       * Same size as an emotion cell; a tap removes one step of input through
       * EmotionTextViewUtil.backspace.
       */
      private View createBackspaceCell() {
        View backspaceCell = activity.getLayoutInflater().inflate(R.layout.chat_activity_build_panel_backspace_cell, null, false);
        GridLayout.LayoutParams cellLayoutParams = new GridLayout.LayoutParams();
        cellLayoutParams.width = cellWidth;
        cellLayoutParams.height = cellHeight;
        backspaceCell.setLayoutParams(cellLayoutParams);
        backspaceCell.setOnClickListener(new View.OnClickListener() {
          @Override public void onClick(View v) {
            chatBuildPanel.backspaceInput();
          }
        });
        return backspaceCell;
      }

      @Override public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
      }
    }

  }

  /**
   * Group ids double as view types; the fixed rows hold one placeholder item each and the photos
   * group holds the selected PhotoItems.
   */
  private class DataAdapter extends RecyclerViewGroupAdapter {

    private static final int GROUP_DESC = 0;
    private static final int GROUP_PHOTOS = 1;
    private static final int GROUP_APPEND_PHOTOS = 3;
    private static final int GROUP_PHOTOS_TIP = 4;
    private static final int GROUP_SYNC = 5;

    @Override public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
      RecyclerViewGroupHolder holder;

      switch (viewType) {
        case GROUP_DESC:
          holder = new DescHolder(this, LifePublishDetailEditorActivity.this.getLayoutInflater(), parent);
          break;
        case GROUP_PHOTOS:
          holder = new PhotoHolder(this, LifePublishDetailEditorActivity.this.getLayoutInflater(), parent);
          break;
        case GROUP_APPEND_PHOTOS:
          holder = new AppendPhotoHolder(this, LifePublishDetailEditorActivity.this.getLayoutInflater(), parent);
          break;
        case GROUP_PHOTOS_TIP:
          holder = new GroupPhotosTipHolder(this, LifePublishDetailEditorActivity.this.getLayoutInflater(), parent);
          break;
        case GROUP_SYNC:
          holder = new SyncHolder(this, LifePublishDetailEditorActivity.this.getLayoutInflater(), parent);
          break;
        default:
          // Any view type outside the five group ids fails at once here instead of producing an
          // unbound row.
          throw new IllegalAccessError("unknown view type " + viewType);
      }

      return holder;
    }

    public DataAdapter(RecyclerView recyclerView) {
      super(recyclerView);

      // One single-element list is shared by the four fixed groups so each contributes exactly one
      // row; their holders never read the placeholder value.
      List<String> ONE_SIZE = new ArrayList<>();
      ONE_SIZE.add("one_size");

      setGroupItems(GROUP_DESC, ONE_SIZE);
      setGroupItems(GROUP_APPEND_PHOTOS, ONE_SIZE);
      setGroupItems(GROUP_PHOTOS_TIP, ONE_SIZE);
      setGroupItems(GROUP_SYNC, ONE_SIZE);

      updateAllPhotos(false);
    }

    /**
     * The input panel is closed before the full rebind, since the rebind can detach the
     * description edit that the panel is bound to; the button is re-evaluated last from the new
     * selection.
     */
    private void updateAllPhotos() {
      closeSoftInput();
      updateAllPhotos(true);
      syncBottomSubmitStatus();
    }

    private void updateAllPhotos(boolean notifyDatasetChanged) {
      // The returned array is copied into a new list, so later moves and removals on the adapter
      // list never touch that array; Photos is kept in step through the explicit move and remove
      // calls.
      PhotoItem[] items = PhotosUtil.cloneSelectPhotosItems(TmpLifePublishManager.getInstance().getPhotos());
      ArrayList<PhotoItem> arrayList = new ArrayList<>(items.length);
      Collections.addAll(arrayList, items);
      setGroupItems(GROUP_PHOTOS, arrayList);
      if (notifyDatasetChanged) {
        notifyDataSetChanged();
      }
    }

  }

  /**
   * Four-column vertical grid: description, photo tip and sync rows span the full width, while
   * each photo and the append cell take one column.
   */
  private class DataLayoutManager extends GridLayoutManager {

    public DataLayoutManager(Context context) {
      super(context, 4, GridLayoutManager.VERTICAL, false);
      setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
        @Override public int getSpanSize(int position) {
          int spanSize;
          switch (mDataAdapter.getGroupAndPosition(position)[0]) {
            case DataAdapter.GROUP_DESC:
            case DataAdapter.GROUP_PHOTOS_TIP:
            case DataAdapter.GROUP_SYNC:
              // 整行显示
              spanSize = 4;
              break;
            default:
              spanSize = 1;
              break;
          }
          return spanSize;
        }

        // Photos sit at in-group index % 4, and the append cell follows the last photo at size %
        // 4; with 6 photos they fill columns 0,1,2,3,0,1 and the append cell sits in column 2,
        // while with 4 photos it starts a new row at column 0.
        @Override public int getSpanIndex(int position, int spanCount) {
          int spanIndex = 0;
          int[] groupAndPosition = mDataAdapter.getGroupAndPosition(position);
          switch (groupAndPosition[0]) {
            case DataAdapter.GROUP_DESC:
            case DataAdapter.GROUP_PHOTOS_TIP:
            case DataAdapter.GROUP_SYNC:
              break;
            case DataAdapter.GROUP_APPEND_PHOTOS: {
              int groupPhotosSize = mDataAdapter.getGroupItemCount(DataAdapter.GROUP_PHOTOS);
              spanIndex = groupPhotosSize % 4;
              break;
            }
            default:
              spanIndex = groupAndPosition[1] % 4;
              break;
          }
          return spanIndex;
        }
      });
    }

  }

  private class PhotoHolder extends RecyclerViewGroupAdapter.RecyclerViewGroupHolder {

    private final SimpleDraweeView mDraweeView;
    private final ImageView mItemDelete;
    private final int mPhotoResize;

    public PhotoHolder(RecyclerViewGroupAdapter groupAdapter, LayoutInflater inflater, ViewGroup parent) {
      super(groupAdapter, inflater, parent, R.layout.v2_life_publish_detail_editor_activity_item_photo);
      mDraweeView = findViewByID(R.id.fresco_simple_drawee_view);
      mItemDelete = findViewByID(R.id.item_delete);
      // Thumbnails are requested at a quarter of the real screen width, the width of one grid
      // column.
      mPhotoResize = DisplayUtil.getScreenRealSize().x / 4;
    }

    @Override public void update(Object object, int position) {
      final PhotoItem item = (PhotoItem) object;

      // The listener looks up the adapter position at click time instead of using the bind
      // position, because drags can move the row after binding.
      mItemDelete.setOnClickListener(new View.OnClickListener() {
        @Override public void onClick(View v) {
          int position = getAdapterPosition();
          notifyPhotoItemRemoved(position, item);
        }
      });
      String url = null;
      String finalPath = item.getOutputPathFinal();
      // An empty output path leaves the url null; otherwise it becomes a file URI of the absolute
      // path.
      if (!Objects.isEmpty(finalPath)) {
        url = "file://" + new File(finalPath).getAbsolutePath();
      }
      SimpleDraweeViewHelper.setImageURI(mDraweeView, url, false, null, mPhotoResize, mPhotoResize);

      // Opens the photo editor on the photo's in-group index, or -1 when no group mapping came
      // back.
      itemView.setOnClickListener(new View.OnClickListener() {
        @Override public void onClick(View v) {
          int position = getAdapterPosition();
          int[] groupPosition = mDataAdapter.getGroupAndPosition(position);
          int photoItemPosition = -1;
          if (groupPosition != null) {
            photoItemPosition = groupPosition[1];
          }
          LifePhotoEditorActivity.reorderToFront(LifePublishDetailEditorActivity.this, photoItemPosition);
        }
      });
    }

  }

  private class AppendPhotoHolder extends RecyclerViewGroupAdapter.RecyclerViewGroupHolder {

    private final ImageView mItemAppendPhoto;

    public AppendPhotoHolder(RecyclerViewGroupAdapter groupAdapter, LayoutInflater inflater, ViewGroup parent) {
      super(groupAdapter, inflater, parent, R.layout.v2_life_publish_detail_editor_activity_item_append_photo);
      // The listener is set once in the constructor because the cell carries no per-item data.
      mItemAppendPhoto = findViewByID(R.id.append_photo);
      mItemAppendPhoto.setOnClickListener(new View.OnClickListener() {
        @Override public void onClick(View v) {
          startAppendPhoto();
        }
      });
    }

  }


  private class GroupPhotosTipHolder extends RecyclerViewGroupAdapter.RecyclerViewGroupHolder {

    public GroupPhotosTipHolder(RecyclerViewGroupAdapter groupAdapter, LayoutInflater inflater, ViewGroup parent) {
      super(groupAdapter, inflater, parent, R.layout.v2_life_publish_detail_editor_activity_item_photos_tip);
    }

  }

  /**
   * Binds the description edit to the shared Photos.desc, limited to 2000 characters, and opens
   * the input panel on tap.
   */
  private class DescHolder extends RecyclerViewGroupAdapter.RecyclerViewGroupHolder {

    private EditText mDescEdit;

    public DescHolder(RecyclerViewGroupAdapter groupAdapter, LayoutInflater inflater, ViewGroup parent) {
      super(groupAdapter, inflater, parent, R.layout.v2_life_publish_detail_editor_activity_item_desc);

      mDescEdit = findViewByID(R.id.desc);
      EmotionTextViewUtil.listenTextChanged(mDescEdit);

      final int MAX_WORDS = 2000;

      mDescEdit.setFilters(new InputFilter[] { new InputFilter.LengthFilter(MAX_WORDS) {
        @Override public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
          // LengthFilter returns null when the input fits unchanged and otherwise returns the
          // trimmed text; e.g. pasting 5 characters into 1998 keeps 2, and the toast reports the
          // limit.
          CharSequence result = super.filter(source, start, end, dest, dstart, dend);
          if (result != null) {
            // 超过上限
            ToastUtil.show("描述最多 " + MAX_WORDS + " 个字");
          }
          return result;
        }
      } });

      // The stored text is set before the watcher is attached, so loading the draft does not write
      // the same value straight back into Photos.
      mDescEdit.setText(TmpLifePublishManager.getInstance().getPhotos().desc);

      mDescEdit.addTextChangedListener(new TextWatcher() {
        @Override public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override public void afterTextChanged(Editable s) {
          TmpLifePublishManager.getInstance().getPhotos().desc = s.toString();
        }
      });

      mDescEdit.setOnClickListener(new View.OnClickListener() {
        @Override public void onClick(View v) {
          AxxLog.d(TAG + " click desc edit");
          openDescInput(mDescEdit);
        }
      });

      mDescEdit.addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {
        @Override public void onViewAttachedToWindow(View v) {

        }

        // When the edit leaves the window the panel bound to it is closed, so no panel remains
        // tied to a detached view.
        @Override public void onViewDetachedFromWindow(View v) {
          closeSoftInput();
        }
      });
    }

  }

  /**
   * Two toggles mirroring syncWeixinCircle and syncSinaWeibo; update re-reads both flags on every
   * rebind, such as after a login token arrives.
   */
  private class SyncHolder extends RecyclerViewGroupAdapter.RecyclerViewGroupHolder {

    private final ImageView mSyncWeixin;
    private final ImageView mSyncWeibo;

    public SyncHolder(RecyclerViewGroupAdapter groupAdapter, LayoutInflater inflater, ViewGroup parent) {
      super(groupAdapter, inflater, parent, R.layout.v2_life_publish_detail_editor_activity_item_sync);

      mSyncWeixin = findViewByID(R.id.sync_wxcircle);
      mSyncWeibo = findViewByID(R.id.sync_sina);

      Photos photos = TmpLifePublishManager.getInstance().getPhotos();
      mSyncWeixin.setSelected(photos.syncWeixinCircle);
      mSyncWeibo.setSelected(photos.syncSinaWeibo);

      mSyncWeixin.setOnClickListener(new View.OnClickListener() {
        @Override public void onClick(View v) {
          Photos photos = TmpLifePublishManager.getInstance().getPhotos();
          // The syncWeixinCircle flag is flipped in Photos first and the icon then reflects the
          // stored value.
          photos.syncWeixinCircle = !photos.syncWeixinCircle;
          v.setSelected(photos.syncWeixinCircle);
        }
      });

      mSyncWeibo.setOnClickListener(new View.OnClickListener() {
        @Override public void onClick(View v) {
          onSyncWeiboIconClick();
        }
      });
    }

    @Override public void update(@Nullable Object object, int position) {
      Photos photos = TmpLifePublishManager.getInstance().getPhotos();
      mSyncWeixin.setSelected(photos.syncWeixinCircle);
      mSyncWeibo.setSelected(photos.syncSinaWeibo);
    }

    /**
     * Selected is turned off; unselected with a stored token is turned on; unselected with no
     * token starts login for platform 2, and the flag is set later in onSinaWeiboTokenFetched.
     */
    private void onSyncWeiboIconClick() {
      Photos photos = TmpLifePublishManager.getInstance().getPhotos();
      if (photos.syncSinaWeibo) {
        // 原来是选中, 点击取消选中
        photos.syncSinaWeibo = false;
        mSyncWeibo.setSelected(false);
      } else if (!TextUtils.isEmpty(photos.sinaWeiboToken)) {
        // 未选中, 但是已经登录
        photos.syncSinaWeibo = true;
        mSyncWeibo.setSelected(true);
      } else {
        // 未选中, 还没登录
        loginAndBind(2);
      }
    }

  }

  private class ZcoolBar extends ZcoolBarBackTitle {

    public ZcoolBar(Activity activity) {
      super(activity);
      // Replaces the bar's back arrow image with a close icon; the bar's behaviour comes from
      // ZcoolBarBackTitle.
      getBack().setImageResource(R.drawable.zcool_bar_close_selector);
    }

  }

}
