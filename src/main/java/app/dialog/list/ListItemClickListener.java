/*
 * Click handler for a bottom list item that drops repeat clicks within one second, then runs the
 * holder's shared action before the item's own action.
 */
package app.dialog.list;

import android.view.View;

import com.milera.common.R;
import com.milera.common.widget.dialog.holder.BottomListItemHolder;
import com.milera.common.widget.dialog.holder.ListItem;

public final class ListItemClickListener implements View.OnClickListener {

	public final View view;
	public final BottomListItemHolder holder;
	public final ListItem item;
	
	@Override
	public final void onClick(View it) {
		int tagId = R.id.common_tag_id_view_clicked_current_time;
		Object objectTag = this.view.getTag(R.id.common_tag_id_view_clicked_current_time);
		// 1秒内的重复点击不处理
		if (objectTag instanceof Long && System.currentTimeMillis() - ((Long) objectTag).longValue() < (long)1000) {
			return;
		}
		this.view.setTag(tagId, System.currentTimeMillis());
		this.holder.onClickedItemAction.invoke();
		this.item.getClickAction().invoke();
	}
	
	public ListItemClickListener(View view, int key, BottomListItemHolder holder, ListItem item) {
		this.view = view;
		this.holder = holder;
		this.item = item;
	}
}
