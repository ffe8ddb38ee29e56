/*
 * Click listener that finishes the AlbumSelectorActivity it was built with, regardless of which
 * view was clicked.
 */
package album.selector.listeners;

import android.view.View;

import com.milera.community.ui.album.view.AlbumSelectorActivity;

//管理相册关闭按钮
public final class ActivityCloseListener implements View.OnClickListener {
    public final AlbumSelectorActivity activity;
    public ActivityCloseListener(AlbumSelectorActivity activity) {
        this.activity = activity;
    }
    @Override
    public final void onClick(View v) {
        this.activity.finish();
    }
}
