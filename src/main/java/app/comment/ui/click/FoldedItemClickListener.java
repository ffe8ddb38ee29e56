/*
 * Toggles the expanded state of the folded-comments header row. After the repeat guard, it acts
 * only when the holder's context is an Activity and LoginHelper.ensureLogin returns true. It then
 * flips the bean's extend flag, reports the new value through onClickedExtendAction, and redraws
 * the title and arrow from the bean.
 */
package app.comment.ui.click;

import android.app.Activity;
import android.content.Context;
import android.view.View;

import app.community.util.LoginHelper;

import com.milera.common.R;
import com.milera.community.ui.comment.bean.FoldedItemBean;
import com.milera.community.ui.comment.holder.FoldedItemHolder;

import app.outline.StringFormatter;

public final class FoldedItemClickListener implements View.OnClickListener {
    public final View view;
    public final FoldedItemHolder holder;
    public final FoldedItemBean bean;
    public final FoldedItemHolder.ItemHolder itemHolder;

    public FoldedItemClickListener(View view, int i, FoldedItemHolder foldedItemHolder, FoldedItemBean foldedItemBean, FoldedItemHolder.ItemHolder itemHolder) {
        this.view = view;
        this.holder = foldedItemHolder;
        this.bean = foldedItemBean;
        this.itemHolder = itemHolder;
    }

    @Override
    public final void onClick(View view) {
        int clickTimeTagId = R.id.common_tag_id_view_clicked_current_time;
        Object tag = this.view.getTag(clickTimeTagId);
        // 1秒内的重复点击不处理
        if (tag instanceof Long && System.currentTimeMillis() - ((Number) tag).longValue() < 1000) {
            return;
        }
        StringFormatter.recordClick(this.view, clickTimeTagId, view, "it");

        Context context = holder.context;
        // A non-Activity context or a false ensureLogin result leaves the bean and both views
        // unchanged.
        if (context instanceof Activity && LoginHelper.INSTANCE.ensureLogin((Activity) context)) {
            bean.setExtend(!bean.getExtend());
            holder.onClickedExtendAction.invoke(bean.getExtend());

            // The title is fetched after the flip, so it describes the new state, and the arrow
            // points up when extended and down when collapsed.
            String title = bean.fetchTitleText();
            boolean isExtend = bean.getExtend();

            itemHolder.titleView.setText(title);
            int arrowRes = isExtend ? com.milera.community.R.drawable.ic_svg_comment_arrow_up
                    : com.milera.community.R.drawable.ic_svg_comment_arrow_down;
            itemHolder.arrowView.setImageResource(arrowRes);
        }
    }
}
