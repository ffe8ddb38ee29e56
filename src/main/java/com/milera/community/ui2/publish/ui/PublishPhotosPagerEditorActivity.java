/*
 * Full-screen pager over the same TmpPublishManager photo list. It opens at a given index and lets
 * the user edit each photo's description and delete the current photo after confirmation. Each
 * page sizes its content area from the photo's stored image size, using a fixed 215 dp height
 * until the loaded image reports its real size. That size is then stored on the photo and the page
 * is laid out again. The title shows "current/total" and is updated on page selection and after
 * deletion. Deletion sets the adapter on the ViewPager again, which rebuilds its pages, and
 * restores the position. The manager is notified when the screen stops.
 */
package com.milera.community.ui2.publish.ui;

import android.graphics.drawable.Animatable;
import android.os.Bundle;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import com.facebook.drawee.controller.BaseControllerListener;
import com.facebook.drawee.view.SimpleDraweeView;
import com.facebook.imagepipeline.image.ImageInfo;
import com.milera.androidxx.AxxLog;
import com.milera.androidxx.util.DimenUtil;
import com.milera.androidxx.util.DisplayUtil;
import com.milera.inkstone.util.ViewUtil;
import com.milera.base.app.BaseActivity;
import com.milera.base.lang.Objects;
import com.milera.base.ui.SimpleDraweeViewHelper;
import com.milera.base.ui.ZcoolBarBackTitleRightText;
import com.milera.community.R;
import com.milera.community.module.workupload.imagepagereditor.DeletePhotoConfirmUtil;
import com.milera.community.ui2.publish.data.TmpPublishManager;

import java.io.File;

public class PublishPhotosPagerEditorActivity extends BaseActivity {

    private static final String TAG = "PublishPhotosPagerEditorActivity";

    static final String EXTRA_INDEX = "index";

    private ZcoolBar mZcoolBar;

    /**
     * The starting page, clamped into 0 to count-1 before use.
     */
    private int index;
    private ViewPager viewPager;

    private TmpPublishManager mTmpPublishManager;
    private ImageAdapter mImageAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if(isAvailable()) {
            mTmpPublishManager = TmpPublishManager.getInstance();

            int count = mTmpPublishManager.getDataSize();
            // With an empty list the activity finishes before any view is set, so the view fields
            // stay null.
            if(count <= 0) {
                finish();
                return;
            }

            index = getIntent().getIntExtra(EXTRA_INDEX, 0);
            // For example, with count 5 an index of 7 becomes 4, and -2 becomes 0.
            if(index < 0) {
                index = 0;
            } else if(index >= count) {
                index = count - 1;
            }

            setContentView(R.layout.publish_photos_pager_editor_activity);
            mZcoolBar = new ZcoolBar(this);
            viewPager = (ViewPager) findViewByID(R.id.image_gallery);
            viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
                @Override
                public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                }
                @Override
                public void onPageSelected(int position) {
                    // Keeps the title in step with swipes.
                    mZcoolBar.update();
                }
                @Override
                public void onPageScrollStateChanged(int state) {
                }
            });

            mImageAdapter = new ImageAdapter();
            viewPager.setAdapter(mImageAdapter);
            viewPager.setCurrentItem(index);

            mZcoolBar.update();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // When the manager's data is gone the activity finishes. Unlike the grid screen, nothing
        // is rebound here.
        if(mTmpPublishManager == null || mTmpPublishManager.getData() == null) {
            if(!isFinishing()) {
                finish();
            }
        }
    }

    private class ZcoolBar extends ZcoolBarBackTitleRightText {

        public ZcoolBar(BaseActivity activity) {
            super(activity);
            getRightText().setText("删除");
        }

        @Override
        protected void onZcoolBarRightTextClick(View v) {
            DeletePhotoConfirmUtil.confirmToDeletePhoto(PublishPhotosPagerEditorActivity.this, new DeletePhotoConfirmUtil.OnConfirmDeletePhotoListener() {
                @Override
                public void onConfirmToDeletePhoto() {
                    // Removes the photo at the page that is showing when the user confirms.
                    mTmpPublishManager.removePhoto(viewPager.getCurrentItem());

                    refreshAdapter();
                }
                @Override
                public void onConfirmToCancel() {
                }
            });
        }

        public void update() {
            // After the last photo is deleted the title is cleared, since there is no page to
            // count.
            if(mTmpPublishManager.getDataSize() <= 0) {
                getTitle().setText(null);
                return;
            }
            // The addition runs before the string joins, so page index 2 of 5 shows "3/5".
            getTitle().setText(viewPager.getCurrentItem() + 1 + "/" + mTmpPublishManager.getDataSize());
        }

    }

    private void refreshAdapter() {
        // The position is saved before setAdapter resets it. ViewPager clamps setCurrentItem to
        // the new count. For example, deleting the last of 5 pages leaves 4 pages, and
        // setCurrentItem(4) lands on index 3.
        int currentPosition = viewPager.getCurrentItem();
        viewPager.setAdapter(mImageAdapter);
        viewPager.setCurrentItem(currentPosition);
        mZcoolBar.update();
    }

    @Override
    protected void onStop() {
        super.onStop();
        if(mTmpPublishManager != null) {
            mTmpPublishManager.notifyDataSetChanged();
        }
    }

    private class ImageAdapter extends PagerAdapter{

        /**
         * Fallback content height in pixels, used until a photo's size is known.
         */
        private final int contentHeightInit = DimenUtil.dp2px(215);
        private final int screenWidth = DisplayUtil.getScreenRealSize().x;

        public ImageAdapter() {
        }

        @Override
        public int getCount() {
            return mTmpPublishManager.getDataSize();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            // The page key returned by instantiateItem is the inflated view itself.
            return view == object;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }

        private int getLayout(int position) {
            return R.layout.publish_photos_pager_editor_activity_item;
        }

        private TmpPublishManager.Photo getUrl(int position) {
            return mTmpPublishManager.getData().photos.get(position);
        }

        @Override
        public Object instantiateItem(ViewGroup container, final int position) {
            final TmpPublishManager.Photo photo = getUrl(position);
            View view = null;
            // A null photo inflates nothing, and null is returned as the page key.
            if(photo != null) {
                view = getLayoutInflater().inflate(getLayout(position), container, false);
                AxxLog.d("PublishPhotosPagerEditorActivity show image position:" + position);
                EditText editText = ViewUtil.findViewByID(view, R.id.edit_desc);
                editText.setText(photo.desc);
                // Each change is written straight into the Photo object taken from the manager's
                // list, so descriptions are kept without a separate save.
                editText.addTextChangedListener(new TextWatcher() {
                    @Override
                    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                    }
                    @Override
                    public void onTextChanged(CharSequence s, int start, int before, int count) {
                    }
                    @Override
                    public void afterTextChanged(Editable s) {
                        photo.desc = s.toString();
                    }
                });
                final ViewGroup itemContent = ViewUtil.findViewByID(view, R.id.item_content);
                ViewGroup.LayoutParams contentLp = itemContent.getLayoutParams();
                // Uses the stored size when a page is created again. A revisited photo gets its
                // real height before the image finishes loading.
                contentLp.height = getPerfectHeight(photo);
                itemContent.setLayoutParams(contentLp);
                SimpleDraweeView draweeView = ViewUtil.findViewByID(view, R.id.fresco_simple_drawee_view);
                String url;
                if(Objects.isEmpty(photo.path)) {
                    url = null;
                } else {
                    File file = new File(photo.path);
                    url = "file://" + file.getAbsolutePath();
                }
                SimpleDraweeViewHelper.setImageURI(
                        draweeView,
                        url,
                        true,
                        new BaseControllerListener<ImageInfo>() {
                            @Override
                            public void onFinalImageSet(String id, ImageInfo imageInfo, Animatable anim) {
                                super.onFinalImageSet(id, imageInfo, anim);
                                // Without image info the height is left as it is.
                                if (imageInfo == null) {
                                    return;
                                }
                                int imageWidth = imageInfo.getWidth();
                                int imageHeight = imageInfo.getHeight();
                                AxxLog.d(TAG + " show image position:" + position + ", w:" + imageWidth + ", h:" + imageHeight);
                                if (photo._tmpPagerPhotoWidth != imageWidth
                                        && photo._tmpPagerPhotoHeight != imageHeight) { // 尺寸有变化, 触发重新布局
                                    // Storing the size on the photo lets getPerfectHeight use the
                                    // real ratio here and whenever this page is built again.
                                    photo._tmpPagerPhotoWidth = imageWidth;
                                    photo._tmpPagerPhotoHeight = imageHeight;
                                    ViewGroup.LayoutParams lp = itemContent.getLayoutParams();
                                    lp.height = getPerfectHeight(photo);
                                    itemContent.setLayoutParams(lp);
                                }
                            }
                        }
                );
                container.addView(view);
            }
            return view;
        }

        private int getPerfectHeight(TmpPublishManager.Photo photo) {
            // The content height keeps the image's aspect ratio at full screen width. For example,
            // a 1080 px screen with a 4000x3000 photo gives 1080 * 3000 / 4000 = 810. If either
            // stored dimension is 0 or less, the height falls back to contentHeightInit.
            return (photo._tmpPagerPhotoWidth > 0 && photo._tmpPagerPhotoHeight > 0)?
                    (Float.valueOf(1.0f * screenWidth * photo._tmpPagerPhotoHeight / photo._tmpPagerPhotoWidth).intValue()) :
                    contentHeightInit;
        }

    }

}
