/*
 * Callbacks from the publish image adapter: add, cover, preview and delete clicks, list changes
 * and item moves.
 */
package app.publish.imageholder.actions;

import com.milera.community.ui.publish.bean.PublishImageEntity;

import java.util.ArrayList;

public interface PublishImageAdapterListener {
    void onAddClick();

    void onCoverClick();

    void onImagesChanged(ArrayList<PublishImageEntity> arrayList);

    void onItemMoved(int state, int position);

    void onPreviewClick();

    void onDeleteClick();
}
