/*
 * Builds an overlay dialog that lays out an array of share action ids as a grid of icon-and-label
 * cells, five per row with a divider between rows. The constructor creates the ViewDialog, binds
 * its views through ButterKnife, then builds the grid from the given ids; updateShareActions
 * rebuilds the grid in place. Tapping a cell hands its id to the OnClickListener and hides the
 * dialog, while the cancel button only hides it. The static join helper concatenates id arrays so
 * that the ShareAction presets can be extended.
 */
package com.milera.community.module.ext.share;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.milera.community.R;
import com.milera.community.app.ext.overlay.ExtOverlay;
import com.milera.inkstone.ext.backstack.dialog.ViewDialog;
import com.milera.inkstone.util.ViewUtil;

import timber.log.Timber;

@SuppressWarnings("WeakerAccess")
public class ShareDialog extends ExtOverlay {

    @BindView(R.id.root_view)
    View mRootView;

    @BindView(R.id.share_view)
    View mShareView;

    @BindView(R.id.share_action_pan)
    LinearLayout mShareActionPan;

    @BindView(R.id.btn_cancel)
    View mBtnCancel;

    /**
     * Owns the content view that every bound field lives in; it is created once in the constructor
     * and returned by getViewDialog.
     */
    private final ViewDialog mViewDialog;

    /**
     * The id array the current grid was built from; null is allowed and yields an empty grid.
     */
    private int[] mShareActions;

    /**
     * May be null, in which case a tap only hides the dialog.
     */
    private ShareAction.OnClickListener mListener;

    public ShareDialog(@NonNull Activity activity, int[] shareActions, ShareAction.OnClickListener listener) {
        // The dialog's layout is attached under the content view that findActivityContentView
        // returns for this activity.
        mViewDialog = new ViewDialog.Builder(activity)
                .setParentView(findActivityContentView(activity))
                .setContentView(R.layout.zcool_module_ext_share_dialog)
                .defaultAnimator()
                .create();
        // Must run before installShareActionViews, which adds rows into mShareActionPan; until
        // binding happens that field is null.
        ButterKnife.bind(this, mViewDialog.getContentView());

        mShareActions = shareActions;
        mListener = listener;
        // mShareActions is assigned first because installShareActionViews reads the field rather
        // than taking the array as a parameter.
        installShareActionViews(mShareActionPan);

        ViewUtil.onClick(mBtnCancel, v -> mViewDialog.hide(false));

        // Colors the dialog's decor view, behind the sheet, with a fixed ARGB value.
        mViewDialog.getDecorView().setBackgroundColor(0xb2282828);
    }

    @Override
    public ViewDialog getViewDialog() {
        return mViewDialog;
    }

    /**
     * Replaces the ids and rebuilds the grid. removeAllViews comes first because the install step
     * only appends, so without it the new rows would stack under the old ones. Passing null or an
     * empty array leaves the panel empty.
     */
    public void updateShareActions(int[] shareActions) {
        mShareActions = shareActions;
        mShareActionPan.removeAllViews();
        installShareActionViews(mShareActionPan);
    }

    private void installShareActionViews(LinearLayout parent) {
        final int[] shareActions = mShareActions;
        // Null and empty arrays both give zero here, and nothing is added.
        int actionCount = shareActions != null ? shareActions.length : 0;
        if (actionCount <= 0) {
            return;
        }

        LayoutInflater inflater = mViewDialog.getActivity().getLayoutInflater();
        // Cells per row; the same number is used to pad the last row.
        final int rowCount = 5;
        ViewGroup row = null;
        for (int i = 0; i < actionCount; i++) {
            // A new horizontal row starts at every multiple of five, so row is already set before
            // the first item is added. A divider goes between rows but not before the first row.
            if (i % rowCount == 0) {
                if (i != 0) {
                    inflateDivider(inflater, parent);
                }
                row = new LinearLayout(parent.getContext());
                row.setLayoutParams(
                        new LinearLayout.LayoutParams(
                                ViewGroup.LayoutParams.MATCH_PARENT,
                                ViewGroup.LayoutParams.WRAP_CONTENT
                        )
                );
                ((LinearLayout) row).setOrientation(LinearLayout.HORIZONTAL);
                parent.addView(row);
            }
            inflateActionItem(mShareActions[i], inflater, row);
        }

        // Example: with 7 ids, row one gets 5 cells and row two gets 2; 7 % 5 is 2, so 3 invisible
        // spacers are appended to row two. With 10 ids the remainder is 0 and no spacer is added.
        int lastRowCount = actionCount % rowCount;
        if (lastRowCount != 0) {
            int spaceCount = rowCount - lastRowCount;
            for (int i = 0; i < spaceCount; i++) {
                inflateActionItemSpace(inflater, row);
            }
        }
    }

    /**
     * Maps one id to its drawable and label, inflates a cell and appends it to the given row. An
     * id with no case is logged and skipped without adding a cell.
     */
    private void inflateActionItem(final int actionType, LayoutInflater inflater, ViewGroup parent) {
        if (parent == null) {
            Timber.e("inflateActionItem parent is null actionType %s", actionType);
            return;
        }

        int imageResId = -1;
        String actionText = null;

        switch (actionType) {
            case ShareAction.SHARE_ACTION_WEIBO: {
                imageResId = R.drawable.zcool_ic_social_weibo;
                actionText = "新浪微博";
                break;
            }

            case ShareAction.SHARE_ACTION_WEIXIN: {
                imageResId = R.drawable.zcool_ic_social_wechat;
                actionText = "微信好友";
                break;
            }

            // Shares its icon and label with SHARE_ACTION_WEIXIN; only the id passed to the
            // listener tells the two apart.
            case ShareAction.SHARE_ACTION_WEIXIN_MINI_PROGRAM: {
                imageResId = R.drawable.zcool_ic_social_wechat;
                actionText = "微信好友";
                break;
            }

            case ShareAction.SHARE_ACTION_WEIXIN_TIMELINE: {
                imageResId = R.drawable.zcool_ic_social_wechat_timeline;
                actionText = "朋友圈";
                break;
            }

            case ShareAction.SHARE_ACTION_QQ: {
                imageResId = R.drawable.zcool_ic_social_qq;
                actionText = "QQ好友";
                break;
            }

            case ShareAction.SHARE_ACTION_QZONE: {
                imageResId = R.drawable.zcool_ic_social_qzone;
                actionText = "QQ空间";
                break;
            }

            case ShareAction.SHARE_ACTION_COPY: {
                imageResId = R.drawable.zcool_ic_social_copy;
                actionText = "复制链接";
                break;
            }

            case ShareAction.SHARE_ACTION_REPORT: {
                imageResId = R.drawable.zcool_ic_social_report;
                actionText = "举报";
                break;
            }

            case ShareAction.SHARE_ACTION_REMOVE: {
                imageResId = R.drawable.zcool_ic_social_remove;
                actionText = "删除";
                break;
            }

            case ShareAction.SHARE_ACTION_POSTER: {
                imageResId = R.drawable.zcool_ic_social_poster;
                actionText = "海报";
                break;
            }

            case ShareAction.SHARE_ACTION_EDIT: {
                imageResId = R.drawable.zcool_ic_social_edit;
                actionText = "编辑";
                break;
            }

            case ShareAction.SHARE_ACTION_ADD_BLOCK: {
                imageResId = R.drawable.zcool_ic_social_add_block;
                actionText = "屏蔽TA";
                break;
            }

            case ShareAction.SHARE_ACTION_REMOVE_BLOCK: {
                imageResId = R.drawable.zcool_ic_social_remove_block;
                actionText = "取消屏蔽";
                break;
            }
        }

        // An id with no case leaves imageResId at its initial -1, which this test catches.
        if (imageResId <= 0) {
            Timber.e("inflateActionItem imageResId %s actionText %s actionType %s", imageResId, actionText, actionType);
            return;
        }

        // Inflated with attachToRoot false, so the click handler, image and text are all set
        // before addView puts the cell at the end of the row.
        View itemView = inflater.inflate(R.layout.zcool_module_ext_share_dialog_item, parent, false);
        // The listener runs before hide and receives this dialog. The dialog hides whether or not
        // a listener is set.
        ViewUtil.onClick(itemView, v -> {
            if (mListener != null) {
                mListener.onShareActionClick(ShareDialog.this, actionType);
            }
            mViewDialog.hide(false);
        });

        ImageView imageView = ViewUtil.findViewById(itemView, R.id.item_image);
        imageView.setImageResource(imageResId);

        TextView textView = ViewUtil.findViewById(itemView, R.id.item_text);
        textView.setText(actionText);

        parent.addView(itemView);
    }

    /**
     * Pads a short last row with a cell from the same layout, so the row still holds five cells.
     * INVISIBLE keeps the view's space in the layout, which GONE would drop.
     */
    private void inflateActionItemSpace(LayoutInflater inflater, ViewGroup parent) {
        View itemView = inflater.inflate(R.layout.zcool_module_ext_share_dialog_item, parent, false);
        itemView.setVisibility(View.INVISIBLE);
        parent.addView(itemView);
    }

    private void inflateDivider(LayoutInflater inflater, ViewGroup parent) {
        // attachToRoot true inflates the divider and adds it to parent in one call, placing it
        // between the previous row and the next.
        inflater.inflate(R.layout.zcool_common_divider_horizontal_small, parent, true);
    }

    /**
     * Concatenates two id arrays in order, treating null as empty, and always returns a new array.
     * Example: join({9, 5}, {6}) gives {9, 5, 6}, and join(null, null) gives a zero-length array,
     * never null.
     */
    @NonNull
    public static int[] join(@Nullable int[] sharePanShares, @Nullable int[] extraShareActions) {
        int sharePanSharesCount = sharePanShares != null ? sharePanShares.length : 0;
        int extraShareActionsCount = extraShareActions != null ? extraShareActions.length : 0;

        int[] results = new int[sharePanSharesCount + extraShareActionsCount];
        if (sharePanSharesCount > 0) {
            System.arraycopy(sharePanShares, 0, results, 0, sharePanSharesCount);
        }
        if (extraShareActionsCount > 0) {
            System.arraycopy(extraShareActions, 0, results, sharePanSharesCount, extraShareActionsCount);
        }
        return results;
    }


}
