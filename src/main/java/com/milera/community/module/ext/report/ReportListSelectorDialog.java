/*
 * Shows one level of a nested report-type picker. Each instance lists the children of the last
 * type in its path, or the top-level list from ReportTypeManager when the path is empty, followed
 * by a submit row. Tapping a row with children opens a new selector one level deeper. A row with
 * no children but with the content flag set opens a ReportEditorDialog through
 * EditorOnConfirmListenerAdapter. Any other row toggles as the single selection, which enables
 * submit. Each step forward hides the current dialog and passes the same OnConfirmListener along,
 * so the listener set on the first level receives the final choice.
 */
package com.milera.community.module.ext.report;

import android.app.Activity;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.growingio.android.sdk.autoburry.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.milera.community.R;
import com.milera.community.app.ext.overlay.ExtOverlay;
import com.milera.community.data.api.entity.trusted.TrustedReportType;
import com.milera.community.manager.ReportTypeManager;
import com.milera.community.module.ext.TitleBar;
import com.milera.inkstone.ext.backstack.dialog.ViewDialog;
import com.milera.inkstone.util.ViewUtil;

import java.util.List;

import timber.log.Timber;

public class ReportListSelectorDialog extends ExtOverlay {
    private final ViewDialog mViewDialog;
    /**
     * Category path to this level, most specific last. It is empty at the top level when no
     * varargs are given.
     */
    private final TrustedReportType[] mParents;
    private final TitleBar mTitleBar;
    private final LinearLayout mReportContentList;
    /**
     * The selected leaf row and its type. Both are null or both are set, and the submit row is
     * enabled exactly when they are set.
     */
    private View mLastSelectedNoneChildItemView;
    private TrustedReportType mLastSelectedNoneChildItemObject;
    /**
     * Stays null when the list has no items, because inflateSubmitItem is then skipped. The later
     * uses check for null.
     */
    private View mSubmitView;

    private OnConfirmListener mOnConfirmListener;

    /**
     * @param parents  part：路径 1 -> 路径 2 -> 路径 3
     */
    public ReportListSelectorDialog(Activity activity, TrustedReportType... parents) {
        mViewDialog = new ViewDialog.Builder(activity)
                .setParentView(findActivityContentView(activity))
                .setContentView(R.layout.zcool_module_ext_report_listselector_dialog)
                .setContentViewShowAnimator(R.animator.inkstone_dialog_slide_in_from_bottom)
                .setContentViewHideAnimator(R.animator.inkstone_dialog_slide_out_to_bottom)
                .dimBackground(false)
                .create();
        mParents = parents;
        mTitleBar = new TitleBar(mViewDialog.findViewById(R.id.title_bar));
        mReportContentList = (LinearLayout) mViewDialog.findViewById(R.id.report_content_list);
        // The title falls back from contentTitle to typeName, with a default when there is no
        // path, as in the editor dialog.
        TrustedReportType parent = getLastParent();
        if (parent == null) {
            mTitleBar.titleText.setText("我要举报");
        } else {
            if (TextUtils.isEmpty(parent.contentTitle)) {
                mTitleBar.titleText.setText(parent.typeName);
            } else {
                mTitleBar.titleText.setText(parent.contentTitle);
            }
        }
        ViewUtil.onClick(mTitleBar.back, new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                mViewDialog.hide(false);
            }
        });
        // The submit row is added only after at least one item row, so an empty level shows no
        // rows at all.
        boolean ret = inflateCurrentItems();
        if (ret) {
            inflateSubmitItem();
        }
        ViewUtil.onClick(mSubmitView, new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                // Submit acts only while a leaf is selected. Content is null because leaf
                // selections carry no typed text.
                if (mLastSelectedNoneChildItemView != null && mLastSelectedNoneChildItemObject != null) {
                    onItemSelectedConfirm(mViewDialog.getContentView(), getParents(), mLastSelectedNoneChildItemObject, null);
                }
            }
        });
        // The dialog starts with nothing selected and submit disabled.
        clearLastSelectedNoneChildItemView();
    }

    @Override
    public ViewDialog getViewDialog() {
        return mViewDialog;
    }

    public TrustedReportType[] getParents() {
        return mParents;
    }

    public TrustedReportType getLastParent() {
        if (mParents != null && mParents.length > 0) {
            return mParents[mParents.length - 1];
        }
        return null;
    }

    public void setTitle(String title) {
        mTitleBar.titleText.setText(title);
    }

    /**
     * Toggles the single leaf selection. The item_more ImageView doubles as the check mark. Trace:
     * tap A selects it and shows its check; tap B hides A's check and selects B; tap B again
     * clears the selection. After each tap, submit is enabled only if something remains selected.
     */
    private void trySelectNoneChildItemView(View item, TrustedReportType tag) {
        if (mLastSelectedNoneChildItemView == item) {
            if (mLastSelectedNoneChildItemView != null) {
                ((ImageView) ViewUtil.findViewById(mLastSelectedNoneChildItemView, R.id.item_more)).setVisibility(View.GONE);
            }
            mLastSelectedNoneChildItemView = null;
            mLastSelectedNoneChildItemObject = null;
        } else {
            if (mLastSelectedNoneChildItemView != null) {
                // 取消上一次选中
                ((ImageView) ViewUtil.findViewById(mLastSelectedNoneChildItemView, R.id.item_more)).setVisibility(View.GONE);
            }
            mLastSelectedNoneChildItemView = item;
            mLastSelectedNoneChildItemObject = tag;
            if (mLastSelectedNoneChildItemView != null) {
                ((ImageView) ViewUtil.findViewById(mLastSelectedNoneChildItemView, R.id.item_more)).setVisibility(View.VISIBLE);
            }
        }
        if (mLastSelectedNoneChildItemView == null) {
            if (mSubmitView != null) {
                mSubmitView.setEnabled(false);
            }
        } else {
            if (mSubmitView != null) {
                mSubmitView.setEnabled(true);
            }
        }
    }

    /**
     * Resets the selection and hides the check mark of the previously selected row. The submit row
     * is disabled when it exists.
     */
    private void clearLastSelectedNoneChildItemView() {
        if (mLastSelectedNoneChildItemView != null) {
            ((ImageView) ViewUtil.findViewById(mLastSelectedNoneChildItemView, R.id.item_more)).setVisibility(View.GONE);
        }
        mLastSelectedNoneChildItemView = null;
        mLastSelectedNoneChildItemObject = null;
        if (mSubmitView != null) {
            mSubmitView.setEnabled(false);
        }
    }

    /**
     * Leaf rows toggle selection in place. Rows that lead further clear the selection and then
     * open a deeper selector when they have children, or open the editor when they have no
     * children but set the content flag.
     */
    private void onItemSelectedInternal(View item, @NonNull TrustedReportType report) {
        if (!hasNextPage(report)) {
            trySelectNoneChildItemView(item, report);
        } else {

            // Moving off this level drops any leaf selection, so no stale check or enabled submit
            // is left behind.
            clearLastSelectedNoneChildItemView();

            if (report.children != null && !report.children.isEmpty()) {

                TrustedReportType[] newParent;
                TrustedReportType[] oldParent = getParents();
                // Extends the path by the tapped type. For example, a path of [A] with B tapped
                // gives [A, B], and a null or empty path gives [B].
                if (oldParent == null || oldParent.length == 0) {
                    newParent = new TrustedReportType[]{report};
                } else {
                    newParent = new TrustedReportType[oldParent.length + 1];
                    System.arraycopy(oldParent, 0, newParent, 0, oldParent.length);
                    newParent[oldParent.length] = report;
                }

                // The deeper level shares the same listener, and this level hides at once without
                // animation, so only one selector is visible.
                ReportListSelectorDialog dialog = new ReportListSelectorDialog(mViewDialog.getActivity(), newParent);
                dialog.setOnConfirmListener(mOnConfirmListener);
                dialog.getViewDialog().show();
                mViewDialog.hide(false);
            } else {
                // 子项没有数据
                // 进入输入框页面
                TrustedReportType[] newParent;
                TrustedReportType[] oldParent = getParents();
                if (oldParent == null || oldParent.length == 0) {
                    newParent = new TrustedReportType[]{report};
                } else {
                    newParent = new TrustedReportType[oldParent.length + 1];
                    System.arraycopy(oldParent, 0, newParent, 0, oldParent.length);
                    newParent[oldParent.length] = report;
                }
                // The editor gets the extended path for its title and hint. The adapter gets the
                // old path and the tapped type separately, so the listener sees parents [A] and
                // itemData B, just as a leaf submit would report them.
                ReportEditorDialog dialog = new ReportEditorDialog(mViewDialog.getActivity(), newParent);
                dialog.setOnConfirmListener(new EditorOnConfirmListenerAdapter(mOnConfirmListener, getParents(), report));
                dialog.getViewDialog().show();
                mViewDialog.hide(false);
            }
        }
    }

    public interface AsyncConfirm {
        void confirm(boolean hide);
    }

    /**
     * itemData is the chosen type. content is null for a leaf submit and holds the typed text when
     * the call comes from the editor.
     */
    public interface OnConfirmListener {
        void onItemSelectedConfirm(@NonNull View view, @Nullable TrustedReportType[] parents, @NonNull TrustedReportType itemData, @Nullable String content, @NonNull AsyncConfirm asyncConfirm);
    }

    public void setOnConfirmListener(OnConfirmListener listener) {
        mOnConfirmListener = listener;
    }

    /**
     * Same contract as in the editor: confirm(true) hides this dialog, and with no listener it
     * logs an error and hides.
     */
    private void onItemSelectedConfirm(@NonNull View view, @Nullable TrustedReportType[] parent, @NonNull TrustedReportType object, @Nullable String content) {
        if (mOnConfirmListener != null) {
            mOnConfirmListener.onItemSelectedConfirm(view, parent, object, content, new AsyncConfirm() {
                @Override
                public void confirm(boolean hide) {
                    if (hide) {
                        onHideWithFinish();
                    }
                }
            });
        } else {
            Timber.e("on confirm listener not found");
            onHideWithFinish();
        }
    }

    @CallSuper
    protected void onHideWithFinish() {
        mViewDialog.hide(false);
    }

    /**
     * @return true 有数据
     */
    private boolean inflateCurrentItems() {
        // Returns false for a null or empty list, and the caller then skips the submit row.
        // Otherwise it adds one row per item, in list order.
        List<TrustedReportType> items;
        TrustedReportType parent = getLastParent();
        if (parent != null) {
            items = parent.children;
        } else {
            items = ReportTypeManager.getInstance().getData();
        }
        if (items == null || items.isEmpty()) {
            return false;
        }
        for (TrustedReportType item : items) {
            inflateItem(item);
        }
        return true;
    }

    /**
     * A type leads further when it has a non-empty children list or its content flag is true. Only
     * when both fail is it a selectable leaf.
     */
    private boolean hasNextPage(TrustedReportType tag) {
        return (tag.children != null && !tag.children.isEmpty()) || tag.content;
    }

    private void inflateItem(TrustedReportType item) {
        LayoutInflater inflater = mViewDialog.getActivity().getLayoutInflater();

        final View itemView = inflater.inflate(R.layout.zcool_module_ext_report_listselector_dialog_item, mReportContentList, false);

        TextView nameView = (TextView) ViewUtil.findViewById(itemView, R.id.item_name);
        ImageView moreView = (ImageView) ViewUtil.findViewById(itemView, R.id.item_more);

        nameView.setText(item.typeName);

        // Rows that lead further show item_more as an arrow. Leaf rows swap in the check icon and
        // keep it hidden until selected.
        if (hasNextPage(item)) {
            moreView.setVisibility(View.VISIBLE);
        } else {
            moreView.setImageResource(R.drawable.zcool_ic_ok_list_item);
            moreView.setVisibility(View.GONE);
        }

        ViewUtil.onClick(itemView, new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                onItemSelectedInternal(itemView, item);
            }
        });

        mReportContentList.addView(itemView);
        // Each row is followed by a divider, which is attached directly because attachToRoot is
        // true.
        inflater.inflate(R.layout.zcool_common_divider_horizontal_small_margin, mReportContentList, true);
    }

    /**
     * Adds the submit row after all item rows and keeps a reference to its inner submit view for
     * enabling and clicks.
     */
    private void inflateSubmitItem() {
        LayoutInflater inflater = mViewDialog.getActivity().getLayoutInflater();

        final View itemView = inflater.inflate(R.layout.zcool_module_ext_report_listselector_dialog_item_submit, mReportContentList, false);
        mSubmitView = ViewUtil.findViewById(itemView, R.id.item_submit);

        mReportContentList.addView(itemView);
    }

}
