/*
 * Turns locally saved life posts (DataItem objects) into display items and binds them into a
 * RecyclerView holder while they are still being published. render wraps each DataItem in a
 * LifeListLocalItem, whose constructor precomputes the author face and name, the emotion-rendered
 * description and a three-column image grid. LocalDataHolder draws that item, then polls its
 * status once a second on the item view, updating the progress or failure text and the publish and
 * delete actions. When the status becomes 3 or 4, the holder removes its own row from the group
 * adapter.
 */
package com.milera.community.v2.life.ui;

import android.content.Context;
import android.content.Intent;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import android.text.Spannable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.facebook.drawee.view.DraweeView;
import com.milera.androidxx.AxxLog;
import com.milera.androidxx.util.DimenUtil;
import com.milera.androidxx.util.DisplayUtil;
import com.milera.inkstone.util.ViewUtil;
import com.milera.community.app.compat.widget.RecyclerViewGroupAdapter;
import com.milera.base.ui.SimpleDraweeViewHelper;
import com.milera.community.R;
import com.milera.community.api.entity.BigImage;
import com.milera.community.ui.ImageGalleryActivity;
import com.milera.community.ui.ProfileMajorActivity;
import com.milera.community.util.EmotionTextViewUtil;
import com.milera.community.util.TextViewMaxLineHelper;
import com.milera.community.v2.data.SessionManager;
import com.milera.community.v2.lifepublish.data.major.LifePublishManager.DataItem;
import com.milera.community.v2.lifepublish.data.major.LifePublishManager.PhotoItem;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class LifeListLocalHelper {

	private static final String TAG = "LifeListLocalHelper";

	/**
	 * Returns null, not an empty list, when items is null or empty; otherwise it returns one
	 * LifeListLocalItem per DataItem, in the same order.
	 */
	public static List<LifeListLocalItem> render(ArrayList<DataItem> items) {
		List<LifeListLocalItem> results = null;
		if (null != items && items.size() > 0) {
			results = new ArrayList<>(items.size());
			for (DataItem sourceItem: items) {
				LifeListLocalItem item = render(sourceItem);
				results.add(item);
			}
		}
		return results;
	}

	private static LifeListLocalItem render(DataItem sourceItem) {
		LifeListLocalItem result = new LifeListLocalItem(sourceItem);
		return result;
	}

	/**
	 * 数据实体
	 */
	public static class LifeListLocalItem {

		/**
		 * Holds the live DataItem rather than a copy of its fields, so any change to its status or
		 * uploadProgress shows up on the holder's next status poll.
		 */
		public final DataItem dataItem;
		private String mFace;
		private String mName;
		private boolean mHasDesc;
		private Spannable mDescEmotion;
		private boolean mHasImages;
		private ArrayList<BigImage> mBigImageList;
		private List<ImageItemInfo> mImageItemInfos;

		public LifeListLocalItem(DataItem dataItem) {
			this.dataItem = dataItem;

			SessionManager.Session session = SessionManager.getInstance().getSession();
			// Face and name come from the current session only when the post belongs to the
			// logged-in user; otherwise both stay null and the avatar and name are bound as null.
			if (null != session && session.user.id == dataItem.uid) {
				mFace = session.user.face;
				mName = session.user.name;
			}

			mHasDesc = !TextUtils.isEmpty(dataItem.desc);
			if (mHasDesc) {
				mDescEmotion = EmotionTextViewUtil.getEmotionSpannable(dataItem.desc);
			}

			// When there are no selected photos, mHasImages stays false and both image lists stay
			// null, so update must check mHasImages before touching them.
			if (null != dataItem.selectPhotoItems && dataItem.selectPhotoItems.size() > 0) {
				mHasImages = true;
				int screenRealWidth = DisplayUtil.getScreenRealSize().x;
				int count = dataItem.selectPhotoItems.size();
				mBigImageList = new ArrayList<>(count);
				int gridWidth = screenRealWidth - DimenUtil.dp2px(20);
				int spanX = DimenUtil.dp2px(4);
				// The grid is the screen width minus 20dp, split into three equal cells with two
				// 4dp gaps (8dp in total). Example: with a 1080 px screen, dp2px(20)=60,
				// dp2px(4)=12 and dp2px(8)=24, itemWidth is (1020-24)/3 = 332, and each cell is
				// square.
				int itemWidth = (gridWidth - DimenUtil.dp2px(8)) / 3;
				int itemHeight = itemWidth;
				int spanY = spanX;
				mImageItemInfos = new ArrayList<>(count);
				for (int i = 0; i < count; i++) {
					PhotoItem item = dataItem.selectPhotoItems.get(i);

					BigImage bigImage = new BigImage();
					File file = new File(item.path);
					bigImage.url = "file://" + file.getAbsolutePath();
					bigImage.index = i;
					mBigImageList.add(bigImage);

					int spanCount = 3;
					ImageItemInfo info = new ImageItemInfo();
					info.position = i;
					info.width = itemWidth;
					info.height = itemHeight;
					// Cells fill row by row. Continuing the example, i=4 gives row 1, col 1, so x
					// = 332+12 = 344 and y = 344.
					int row = i / spanCount;
					int col = i % spanCount;
					info.x = col * itemWidth + col * spanX;
					info.y = row * itemHeight + row * spanY;
					mImageItemInfos.add(info);
				}
			}
		}

	}

	/**
	 * Pixel size and top-left offset of one grid cell inside the images FrameLayout; position
	 * indexes mBigImageList.
	 */
	private static class ImageItemInfo {
		int width;
		int height;
		int x;
		int y;
		int position;
	}

	/**
	 * 显示
	 */
	public static class LocalDataHolder extends RecyclerViewGroupAdapter.RecyclerViewGroupHolder {

		private static final String TAG = LifeListLocalHelper.TAG + " LocalDataHolder";

		/**
		 * Field initializers run in text order after the superclass constructor has been given the
		 * layout id, so each container must be looked up before the child views found inside it.
		 */
		private ViewGroup mAvatarContainer = (ViewGroup) findViewByID(R.id.avatar_container);
		private ViewGroup mTitleContainer = (ViewGroup) findViewByID(R.id.title_container);
		private ViewGroup mImagesContainer = (ViewGroup) findViewByID(R.id.images_container);
		private ViewGroup mAvatarLifeAvatarContent = (ViewGroup) ViewUtil.findViewByID(mAvatarContainer, R.id.item_avatar_content);
		private DraweeView mAvatarAvatarDrawee = (DraweeView) ViewUtil.findViewByID(mAvatarLifeAvatarContent, R.id.fresco_simple_drawee_view);
		private TextView mAvatarItemTime = (TextView) ViewUtil.findViewByID(mAvatarContainer, R.id.item_time);
		private TextView mAvatarItemName = (TextView) ViewUtil.findViewByID(mAvatarContainer, R.id.item_name);
		private final int AVATAR_SIZE = DimenUtil.dp2px(50);
		private TextView mTitleItemTitle = (TextView) ViewUtil.findViewByID(mTitleContainer, R.id.item_title);
		private TextView mTitleItemTitleMore = (TextView) ViewUtil.findViewByID(mTitleContainer, R.id.item_title_more);
		/**
		 * Limits the description to two lines; when onShowSwitch is called, the "more" view
		 * toggles between 收起 and 全文 and calls reverseSwitch on click.
		 */
		private final TextViewMaxLineHelper mTitleTitleMaxLineHelper = new TextViewMaxLineHelper(mTitleItemTitle, 2) {

			@Override
			protected void onShowSwitch(boolean open) {
				mTitleItemTitleMore.setVisibility(View.VISIBLE);
				mTitleItemTitleMore.setText(open? "收起": "全文");
				mTitleItemTitleMore.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						reverseSwitch();
					}
				});
			}

			@Override
			protected void onHideSwitch() {
				mTitleItemTitleMore.setVisibility(View.GONE);
			}

		};
		/**
		 * The item currently bound; the poll reads it, and removeSelfInAdapter compares it by
		 * identity to detect that the holder was rebound.
		 */
		private LifeListLocalItem mLastLocalItem;
		private final LifeListLocalHelper.LocalDataHolder.StatusLooper mLooper = new StatusLooper();
		private ViewGroup mLocalPublishStatusContainer = (ViewGroup) findViewByID(R.id.local_publish_status_container);
		private TextView mLocalActionPublish = (TextView) ViewUtil.findViewByID(mLocalPublishStatusContainer, R.id.action_publish);
		private TextView mLocalActionDelete = (TextView) ViewUtil.findViewByID(mLocalPublishStatusContainer, R.id.action_delete);

		public LocalDataHolder(RecyclerViewGroupAdapter groupAdapter, LayoutInflater layoutInflater, ViewGroup parent) {
			super(groupAdapter, layoutInflater, parent, R.layout.v2_life_list_local);
		}

		private void onLooper(int adapterPosition) {
			if (null != mLastLocalItem) {
				bindLooperStatus(mLastLocalItem, adapterPosition);
			}
		}

		/**
		 * Re-binds the status every second while the holder has an adapter position; once
		 * getAdapterPosition returns a negative value, it stops rescheduling itself. mStop makes
		 * an already-queued run do nothing after clearLooper.
		 */
		private class StatusLooper implements Runnable {

			private boolean mStop;

			@Override
			public void run() {
				if (mStop) {
					return;
				}
				int adapterPosition = getAdapterPosition();
				if (adapterPosition >= 0) {
					onLooper(adapterPosition);
					doNextLooper();
				}
			}

		}

		private void doNextLooper() {
			int second = 1;
			// Removing first keeps at most one pending run of mLooper on the view.
			itemView.removeCallbacks(mLooper);
			itemView.postDelayed(mLooper, second * 1000);
		}

		private void clearLooper() {
			mLooper.mStop = true;
			itemView.removeCallbacks(mLooper);
		}

		private void startLooper() {
			mLooper.mStop = false;
			doNextLooper();
		}

		@Override
		public void onHolderUpdate(@Nullable Object data, int position) {
			// The looper is stopped before binding and restarted by startLooper at the end of
			// update, so only one poll cycle runs per bind; super.onHolderUpdate runs between
			// clear() and reset() of the max-line helper.
			mLastLocalItem = (LifeListLocalItem) data;
			clearLooper();
			mTitleTitleMaxLineHelper.clear();
			super.onHolderUpdate(data, position);
			mTitleTitleMaxLineHelper.reset();
		}

		@Override
		protected void update(@NonNull Object data, int position) {
			final LifeListLocalItem localItem = (LifeListLocalItem) data;
			SimpleDraweeViewHelper.setImageURI(mAvatarAvatarDrawee, localItem.mFace, false, null, AVATAR_SIZE, AVATAR_SIZE);
			// Local posts have no time; bindLooperStatus fills this line with the status text at
			// the end of update.
			mAvatarItemTime.setText("");
			mAvatarItemName.setText(localItem.mName);
			mAvatarLifeAvatarContent.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					int uid = localItem.dataItem.uid;
					// Posts with a non-positive uid only log and open nothing.
					if (uid > 0) {
						AxxLog.d(TAG + " click avatar creator id :" + uid + ", open user profile");
						Context context = v.getContext();
						Intent intent = new Intent(context, ProfileMajorActivity.class);
						intent.putExtra("user_id", uid);
						context.startActivity(intent);
					} else {
						AxxLog.d(TAG + " click avatar ##error logic, creator id invalid");
					}
				}
			});
			if (localItem.mHasDesc) {
				mTitleContainer.setVisibility(View.VISIBLE);
				mTitleTitleMaxLineHelper.initLines(false);
				mTitleItemTitle.setText(localItem.mDescEmotion);
				mTitleItemTitleMore.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						AxxLog.d(TAG + " click title more");
					}
				});
			} else {
				mTitleContainer.setVisibility(View.GONE);
			}
			if (localItem.mHasImages) {
				mImagesContainer.setVisibility(View.VISIBLE);
				// 首先需要移除所有的子项，可能是需要刷新的数据
				FrameLayout containerView = (FrameLayout) mImagesContainer;
				// Holders are reused, so child views from the previous item are removed before the
				// current grid is inflated.
				containerView.removeAllViews();

				LayoutInflater inflater = LayoutInflater.from(containerView.getContext());
				List<ImageItemInfo> imageItemInfos = localItem.mImageItemInfos;
				for (ImageItemInfo imageItemInfo: imageItemInfos) {
					// Inflating with the container as root but not attached gives
					// FrameLayout.LayoutParams, which are then set from the precomputed cell size
					// and offsets.
					ViewGroup itemView = (ViewGroup) inflater.inflate(R.layout.v2_life_list_images_item, containerView, false);
					FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) itemView.getLayoutParams();
					layoutParams.width = imageItemInfo.width;
					layoutParams.height = imageItemInfo.height;
					layoutParams.leftMargin = imageItemInfo.x;
					layoutParams.topMargin = imageItemInfo.y;
					itemView.setLayoutParams(layoutParams);
					// 添加
					containerView.addView(itemView);

					DraweeView imageView = (DraweeView) ViewUtil.findViewByID(itemView, R.id.fresco_simple_drawee_view);
					BigImage image = localItem.mBigImageList.get(imageItemInfo.position);
					SimpleDraweeViewHelper.setImageURI(imageView, image.url, false, null, imageItemInfo.width, imageItemInfo.height);
					itemView.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							AxxLog.d(TAG + " show big image position:" + imageItemInfo.position);

							Intent intent = new Intent(v.getContext(), ImageGalleryActivity.class);
							intent.putExtra("index", imageItemInfo.position);
							intent.putExtra("images", localItem.mBigImageList);
							v.getContext().startActivity(intent);
						}
					});
				}
			} else {
				mImagesContainer.setVisibility(View.GONE);
			}
			// Status is bound once immediately, then the looper keeps refreshing it every second.
			bindLooperStatus(localItem, position);
			startLooper();
		}

		private void bindLooperStatus(@NonNull LifeListLocalItem localItem, int position) {
			mAvatarItemTime.setText(getStatusText(localItem));
			resetAction();
			// Statuses 3 and 4 remove the row; any other status shows delete, and shows publish
			// only when the status is neither 0 nor 2.
			if (localItem.dataItem.status == 4
					|| localItem.dataItem.status == 3) {
				// 已结束的条目从列表中移除
				removeSelfInAdapter(localItem);
			} else {
				if (localItem.dataItem.status != 2
						&& localItem.dataItem.status != 0) {
					// 发布未进行中时才可重新发布
					mLocalActionPublish.setVisibility(View.VISIBLE);
					mLocalActionPublish.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							// Uses the current adapter position, not the captured one, since the
							// row may have moved since binding.
							changeToPublishStatus(localItem, getAdapterPosition());
						}
					});
				}
				mLocalActionDelete.setVisibility(View.VISIBLE);
				mLocalActionDelete.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						deleteDataItem(localItem);
					}
				});
			}
		}

		private void changeToPublishStatus(@NonNull LifeListLocalItem localItem, int position) {
			// Setting status 0 and re-binding shows the progress text and hides the publish button
			// at once, without waiting for the next tick.
			localItem.dataItem.status = 0;
			bindLooperStatus(localItem, position);
		}

		private void deleteDataItem(@NonNull LifeListLocalItem localItem) {
			// Marking the item as 4 means the next bind or a later poll would also remove it; the
			// row is then removed.
			localItem.dataItem.status = 4;
			removeSelfInAdapter(localItem);
		}

		private void removeSelfInAdapter(@NonNull final LifeListLocalItem localItem) {
			// 在 itemView 上延后执行，执行时若已绑定其他条目则忽略
			itemView.post(new Runnable() {
				@Override
				public void run() {
					if (mLastLocalItem != localItem) {
						AxxLog.d(TAG + " removeSelfInAdapter ignore, item changed");
					} else {
						int position = getAdapterPosition();
						if (position >= 0) {
							int[] ret = groupAdapter.removeItem(position);
							if (null != ret) {
								groupAdapter.notifyItemRangeRemoved(ret[0], ret[1]);
							}
						}
					}
				}
			});
		}

		private void resetAction() {
			mLocalActionPublish.setVisibility(View.GONE);
			mLocalActionPublish.setOnClickListener(null);
			mLocalActionDelete.setVisibility(View.GONE);
			mLocalActionDelete.setOnClickListener(null);
		}

		private String getStatusText(@NonNull LifeListLocalItem localItem) {
			String text = null;
			// Statuses not listed here, such as 3, leave text null, which clears the time view.
			switch (localItem.dataItem.status) {
				case 0:
				case 2:
				{
					// 显示上传进度
					text = localItem.dataItem.uploadProgress + "%";
					break;
				}
				case 1:
				case 5:
				{
					text = "发布失败";
					break;
				}
				case 4:
				{
					// 已删除
					text = "已删除";
					break;
				}
			}
			return text;
		}

	}

}
