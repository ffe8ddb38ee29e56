/*
 * Keeps a process-wide list of Picture objects in one static field and offers index lookups that
 * give false or null when the index is at or past the end of the list, instead of throwing.
 */
package app.album.selection;

import com.milera.community.ui.album.config.model.Picture;

import java.util.ArrayList;

public final class SelectedPictures {
    public static final SelectedPictures INSTANCE = null;
    /**
     * Static and mutable, so every caller reads and changes the same list.
     */
    public static final ArrayList<Picture> pictures = new ArrayList<>();

    public static final boolean isPictureChecked(int i) {
        ArrayList<Picture> arrayList = pictures;
        if (i < arrayList.size()) {
            return arrayList.get(i).isChecked();
        }
        return false;
    }

    public static final Picture getPicture(int i) {
        ArrayList<Picture> arrayList = pictures;
        if (i < arrayList.size()) {
            return arrayList.get(i);
        }
        return null;
    }
}
