package com.milera.community.ui2.publish.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import androidx.fragment.app.FragmentManager;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.facebook.drawee.view.SimpleDraweeView;
import com.milera.androidxx.util.ContextUtil;
import com.milera.androidxx.util.DimenUtil;
import com.milera.inkstone.util.ViewUtil;
import com.milera.base.app.BaseActivity;
import com.milera.base.app.SwipeBackBaseActivity;
import com.milera.base.lang.Objects;
import com.milera.base.ui.SimpleDraweeViewHelper;
import com.milera.base.ui.ZcoolBarBackTitle;
import com.milera.base.ui.ZcoolSimpleEditActivity;
import com.milera.community.R;
import com.milera.community.ui2.data.FeedCategory;
import com.milera.community.ui2.data.FeedCategoryManager;
import com.milera.community.ui2.publish.PublishCopySelectorUtil;
import com.milera.community.ui2.publish.PublishCopyrightSelectorUtil;
import com.milera.community.ui2.publish.data.PublishManager;
import com.milera.community.ui2.publish.data.TmpPublishManager;
import com.milera.thirdplatform.ZcoolEvent;

public class PublishWorkDetailEditorActivity extends SwipeBackBaseActivity {

    private static final String TAG = "PublishWorkDetailEditorActivity";

    private static final int REQUEST_CODE_TITLE = 1;
    private static final int REQUEST_CODE_COVER = 2;
    private static final int REQUEST_CODE_CATEGORY = 3;
    private static final int REQUEST_CODE_DESC = 4;

    private ZcoolBar mZcoolBar;

    private TextView mTitle;
    private SimpleDraweeView mCover;
    private TextView mCategory;
    private TextView mDesc;
    private TextView mCopy;
    private TextView mCopyright;
    private View mBottomSubmit;

    /**
     * Pixel size passed to the image loader for the cover, computed once in onCreate from 168 by
     * 126 dp, a 4:3 box.
     */
    private int mCoverWidth;
    private int mCoverHeight;

    /**
     * Shared draft manager; it is set to null when there is no draft, and every later method
     * checks for null and then does nothing.
     */
    private TmpPublishManager mTmpPublishManager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // When isAvailable returns false, setup stops here and all view fields stay null, which
        // the null checks in the show methods allow for.
        if (!isAvailable()) {
            return;
        }
        mTmpPublishManager = TmpPublishManager.getInstance();
        // With no draft there is nothing to edit; clearing the field also makes onStop skip the
        // notify call.
        if (mTmpPublishManager.getData() == null) {
            mTmpPublishManager = null;
            finish();

            return;
        }
        mCoverWidth = DimenUtil.dp2px(168.0F);
        mCoverHeight = DimenUtil.dp2px(126.0F);

        setContentView(R.layout.publish_work_detail_editor_activity);

        // The inner ZcoolBar sets the bar title text in its constructor.
        mZcoolBar = new ZcoolBar(this);

        View detailView = findViewByID(R.id.detail_content);

        // Each row follows one pattern: a tap opens its editor, the row's inner text view is
        // looked up inside that row, and the show method fills it from the draft at once.
        View titleView = ViewUtil.findViewByID(detailView, R.id.detail_content_item_title);
        titleView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selectTitle();
            }
        });
        mTitle = (TextView) ViewUtil.findViewByID(titleView, R.id.detail_content_item_title_text);
        showTitle();

        View coverView = ViewUtil.findViewByID(detailView, R.id.detail_content_item_cover);
        coverView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selectCover();
            }
        });
        mCover = (SimpleDraweeView) ViewUtil.findViewByID(coverView, R.id.fresco_simple_drawee_view);
        showCover();

        View categoryView = ViewUtil.findViewByID(detailView, R.id.detail_content_item_category);
        categoryView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selectCategory();
            }
        });
        mCategory = (TextView) ViewUtil.findViewByID(categoryView, R.id.detail_content_item_category_text);
        showCategory();

        View descView = ViewUtil.findViewByID(detailView, R.id.detail_content_item_desc);
        descView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selectDesc();
            }
        });
        mDesc = (TextView) ViewUtil.findViewByID(descView, R.id.detail_content_item_desc_text);
        showDesc();

        View copyView = ViewUtil.findViewByID(detailView, R.id.detail_content_item_copy);
        copyView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selectCopy();
            }
        });
        mCopy = (TextView) ViewUtil.findViewByID(copyView, R.id.detail_content_item_copy_text);
        showCopy();

        View copyrightView = ViewUtil.findViewByID(detailView, R.id.detail_content_item_copyright);
        copyrightView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selectCopyright();
            }
        });
        mCopyright = (TextView) ViewUtil.findViewByID(copyrightView, R.id.detail_content_item_copyright_text);
        showCopyright();

        mBottomSubmit = findViewByID(R.id.bottom_submit);
        // The button is always enabled; validation happens in submit, which shows a toast instead
        // of blocking the tap.
        mBottomSubmit.setEnabled(true);
        mBottomSubmit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                submit();
            }
        });
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Edits are written into the shared Data directly without notifying, so listeners of the
        // manager hear about them once each time this screen stops.
        if (mTmpPublishManager != null) {
            mTmpPublishManager.notifyDataSetChanged();
        }
    }

    private void showCover() {
        // The image comes from getCoverUrl on the Data; the target size keeps the decoded bitmap
        // near the displayed cover size.
        if (mCover != null && mTmpPublishManager != null && mTmpPublishManager.getData() != null) {
            SimpleDraweeViewHelper.setImageURI(mCover, mTmpPublishManager.getData().getCoverUrl(), false, null, mCoverWidth, mCoverHeight);
        }
    }

    private void showTitle() {
        if (mTitle != null) {
            // Clearing first means the row shows blank instead of a stale value when no draft Data
            // is present.
            mTitle.setText(null);
            if (mTmpPublishManager != null && mTmpPublishManager.getData() != null) {
                mTitle.setText(mTmpPublishManager.getData().title);
            }
        }
    }

    private void showDesc() {
        if (mDesc != null) {
            mDesc.setText(null);
            if (mTmpPublishManager != null && mTmpPublishManager.getData() != null) {
                mDesc.setText(mTmpPublishManager.getData().desc);
            }
        }
    }

    /**
     * A category shows only when cate is above zero. If subCate is zero or less, only the parent
     * name is shown, looked up with child id 0. Otherwise both parent and child must resolve, else
     * the row stays blank. Example: cate 3, subCate 0 shows the name for (3, 0); cate 3, subCate 7
     * shows "name(3,0) - name(3,7)".
     */
    private void showCategory() {
        if (mCategory != null) {
            mCategory.setText(null);
            if (mTmpPublishManager != null) {
                TmpPublishManager.Data data = mTmpPublishManager.getData();
                if (data != null && data.cate > 0) {
                    if (data.subCate <= 0) {
                        FeedCategory category = FeedCategoryManager.getInstance().getWorkCategory(data.cate, 0);
                        if (category != null) {
                            mCategory.setText(category.cateName);
                        }
                    } else {
                        FeedCategory category = FeedCategoryManager.getInstance().getWorkCategory(data.cate, 0);
                        FeedCategory subCategory = FeedCategoryManager.getInstance().getWorkCategory(data.cate, data.subCate);
                        if (category != null && subCategory != null) {
                            mCategory.setText(category.cateName + " - " + subCategory.cateName);
                        }
                    }
                }
            }
        }
    }

    private void showCopy() {
        if (mCopy != null) {
            mCopy.setText(null);
            if (mTmpPublishManager != null && mTmpPublishManager.getData() != null) {
                // The draft stores only an int id; PublishCopySelectorUtil.getText turns it into
                // the label shown.
                mCopy.setText(PublishCopySelectorUtil.getText(mTmpPublishManager.getData().copy));
            }
        }
    }

    private void showCopyright() {
        if (mCopyright != null) {
            mCopyright.setText(null);
            if (mTmpPublishManager != null && mTmpPublishManager.getData() != null) {
                mCopyright.setText(PublishCopyrightSelectorUtil.getText(mTmpPublishManager.getData().copyright));
            }
        }
    }

    /**
     * Opens the generic edit screen with a heading, a 50-character limit and the current title.
     * The edited text comes back under the "text" extra with REQUEST_CODE_TITLE.
     */
    private void selectTitle() {
        if (mTmpPublishManager == null || mTmpPublishManager.getData() == null) {
            return;
        }
        Intent intent = new Intent(this, ZcoolSimpleEditActivity.class);
        intent.putExtra("title", "撰写标题");
        intent.putExtra("max_word", 50);
        intent.putExtra("text", mTmpPublishManager.getData().title);
        startActivityForResult(intent, REQUEST_CODE_TITLE);
    }

    private void selectCover() {
        if (mTmpPublishManager == null || mTmpPublishManager.getData() == null) {
            return;
        }
        // The crop screen gets no input extras; its output path returns under "crop_output".
        Intent intent = new Intent(this, PublishCoverCropActivity.class);
        startActivityForResult(intent, REQUEST_CODE_COVER);
    }

    private void selectCategory() {
        if (mTmpPublishManager == null || mTmpPublishManager.getData() == null) {
            return;
        }
        // Current ids go out under cate_type and child_cate_type, the same keys read back in
        // onActivityResult.
        Intent intent = new Intent(this, PublishFeedWorkCategorySelectorActivity.class);
        intent.putExtra("cate_type", mTmpPublishManager.getData().cate);
        intent.putExtra("child_cate_type", mTmpPublishManager.getData().subCate);
        startActivityForResult(intent, REQUEST_CODE_CATEGORY);
    }

    private void selectDesc() {
        if (mTmpPublishManager == null || mTmpPublishManager.getData() == null) {
            return;
        }
        // Same editor as the title, with a 2000-character limit; the result returns under
        // REQUEST_CODE_DESC.
        Intent intent = new Intent(this, ZcoolSimpleEditActivity.class);
        intent.putExtra("title", "撰写说明");
        intent.putExtra("max_word", 2000);
        intent.putExtra("text", mTmpPublishManager.getData().desc);
        startActivityForResult(intent, REQUEST_CODE_DESC);
    }

    /**
     * Selector for the copy setting: onSelected stores the chosen id in the draft and refreshes
     * the row, and the overrides hand the base selector this activity and its fragment manager.
     */
    private class PublishCopySelectorImpl extends PublishCopySelectorUtil.PublishCopySelector {
        @Override
        protected void onSelected(int id, String text) {
            super.onSelected(id, text);
            if (mTmpPublishManager != null && mTmpPublishManager.getData() != null) {
                mTmpPublishManager.getData().copy = id;
                showCopy();
            }
        }

        @Override
        protected FragmentManager getSupportFragmentManager() {
            return PublishWorkDetailEditorActivity.this.getSupportFragmentManager();
        }

        @Override
        public Activity getActivity() {
            return PublishWorkDetailEditorActivity.this;
        }
    }

    private void selectCopy() {
        // A new selector instance is created on each tap and keeps no state between taps.
        new PublishCopySelectorImpl().showSelector();
    }

    private class PublishCopyrightSelectorImpl extends PublishCopyrightSelectorUtil.PublishCopyrightSelector {
        @Override
        protected void onSelected(int id, String text) {
            super.onSelected(id, text);
            if (mTmpPublishManager != null && mTmpPublishManager.getData() != null) {
                mTmpPublishManager.getData().copyright = id;
                showCopyright();
            }
        }

        @Override
        protected FragmentManager getSupportFragmentManager() {
            return PublishWorkDetailEditorActivity.this.getSupportFragmentManager();
        }

        @Override
        public Activity getActivity() {
            return PublishWorkDetailEditorActivity.this;
        }
    }

    private void selectCopyright() {
        new PublishCopyrightSelectorImpl().showSelector();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_CODE_TITLE) {
            if (resultCode == RESULT_OK) {
                String text = data.getStringExtra("text");
                if (mTmpPublishManager != null && mTmpPublishManager.getData() != null) {
                    mTmpPublishManager.getData().title = text;
                    showTitle();
                }
            }
        } else if (requestCode == REQUEST_CODE_DESC) {
            if (resultCode == RESULT_OK) {
                String text = data.getStringExtra("text");
                if (mTmpPublishManager != null && mTmpPublishManager.getData() != null) {
                    mTmpPublishManager.getData().desc = text;
                    showDesc();
                }
            }
        } else if (requestCode == REQUEST_CODE_CATEGORY) {
            if (resultCode == RESULT_OK) {
                // Missing extras default to -1. showCategory treats that as no category because
                // cate is not above zero.
                int cate_type = data.getIntExtra("cate_type", -1);
                int child_cate_type = data.getIntExtra("child_cate_type", -1);
                if (mTmpPublishManager != null && mTmpPublishManager.getData() != null) {
                    mTmpPublishManager.getData().cate = cate_type;
                    mTmpPublishManager.getData().subCate = child_cate_type;
                    showCategory();
                }
            }
        } else if (requestCode == REQUEST_CODE_COVER) {
            if (resultCode == RESULT_OK) {
                String cover_path = data.getStringExtra("crop_output");
                if (mTmpPublishManager != null && mTmpPublishManager.getData() != null) {
                    // A new Photo holding only the cropped file path replaces any earlier cover
                    // object.
                    TmpPublishManager.Photo cover = new TmpPublishManager.Photo();
                    cover.path = cover_path;
                    mTmpPublishManager.getData().cover = cover;
                    showCover();
                }
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // If the shared draft is gone when the screen returns to the foreground, it closes; the
        // isFinishing check avoids calling finish on a screen that is already closing.
        if ((mTmpPublishManager == null || mTmpPublishManager.getData() == null) && !isFinishing()) {
            finish();
        }
    }

    private void submit() {
        // The event is logged on every tap, before validation, so failed attempts are counted too.
        ZcoolEvent.onEvent(ContextUtil.get(), "publish_work_submit");

        if (mTmpPublishManager != null) {
            // isDataValid returns an error message; null or empty means the draft passed.
            String errorMessage = mTmpPublishManager.isDataValid();
            if (!Objects.isEmpty(errorMessage)) {
                Toast.makeText(this, errorMessage, Toast.LENGTH_SHORT).show();
            } else {
                // The draft is handed to PublishManager before clear is called, so the posted Data
                // is taken out before the manager is emptied.
                postBackgroundToSubmit(mTmpPublishManager.getData());
                mTmpPublishManager.clear();
                finish();
            }
        }
    }

    private void postBackgroundToSubmit(TmpPublishManager.Data data) {
        // Thin wrapper; any background work happens inside PublishManager.postToAdd.
        PublishManager.postToAdd(data);
    }

    private class ZcoolBar extends ZcoolBarBackTitle {
        public ZcoolBar(BaseActivity activity) {
            super(activity);

            getTitle().setText("作品信息");
        }
    }

}
