/*
 * Maps layout resource ids and layout tags to data binding classes, and the only layout it knows
 * is imui_dialog_setting_automatic_reply. getDataBinder turns a layout id into a local index
 * through layoutIndexes, checks the root view's tag, then builds
 * SettingAutomaticReplyDialogBindingImpl. getLayoutId and convertBrIdToString answer the reverse
 * lookups from tag strings and binding variable ids.
 */
package com.im.imui;

import android.util.SparseArray;
import android.util.SparseIntArray;
import android.view.View;

import androidx.databinding.DataBinderMapper;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.im.imui.databinding.SettingAutomaticReplyDialogBindingImpl;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class DataBinderMapperImpl extends DataBinderMapper {

    @Override
    public List<DataBinderMapper> collectDependencies() {
        // Returns two more mappers, one from the androidx base adapters library and one from the
        // modularimframework package, so the data binding framework can consult them alongside
        // this one.
        ArrayList<DataBinderMapper> result = new ArrayList<DataBinderMapper>(2);
        result.add(new androidx.databinding.library.baseAdapters.DataBinderMapperImpl());
        result.add(new com.renvozo.modularimframework.DataBinderMapperImpl());
        return result;
    }

    /**
     * Local index for the one mapped layout; it must stay above zero because getDataBinder reads 0
     * as not found.
     */
    private static final int LAYOUT_IMUISETTINGAUTOMATICREPLYDIALOG = 1;

    /**
     * SparseIntArray.get returns 0 for any id that was never put, and that 0 is the not-found
     * signal for getDataBinder.
     */
    public static final SparseIntArray layoutIndexes = new SparseIntArray(1);

    static {
        layoutIndexes.put(R.layout.imui_dialog_setting_automatic_reply, LAYOUT_IMUISETTINGAUTOMATICREPLYDIALOG);
    }

    public static class LayoutIds {
        public static final HashMap<String, Integer> layoutIdsByTag = new HashMap<String, Integer>(1);

        static {
            layoutIdsByTag.put("layout/imui_dialog_setting_automatic_reply_0", R.layout.imui_dialog_setting_automatic_reply);
        }
    }

    @Override
    public ViewDataBinding getDataBinder(DataBindingComponent component, View view, int layoutId) {
        int localizedLayoutId = layoutIndexes.get(layoutId);
        // Example: the imui_dialog_setting_automatic_reply id yields 1 and goes on to the tag
        // check, while any other id yields 0 and falls through to return null.
        if (localizedLayoutId > 0) {
            final Object tag = view.getTag();
            if (tag == null) {
                throw new RuntimeException("view must have a tag");
            }
            switch(localizedLayoutId) {
                case  LAYOUT_IMUISETTINGAUTOMATICREPLYDIALOG: {
                    // The tag must equal the _0 layout tag exactly; any other tag throws rather
                    // than binding the view with this class.
                    if ("layout/imui_dialog_setting_automatic_reply_0".equals(tag)) {
                        return new SettingAutomaticReplyDialogBindingImpl(component, view);
                    }
                    throw new IllegalArgumentException("The tag for imui_dialog_setting_automatic_reply is invalid. Received: " + tag);
                }
            }
        }
        return null;
    }

    @Override
    public ViewDataBinding getDataBinder(DataBindingComponent component, View[] views, int layoutId) {
        if(views == null || views.length == 0) {
            return null;
        }
        // Only the first view's tag is checked, and after that check the method returns null for
        // every layout id.
        int localizedLayoutId = layoutIndexes.get(layoutId);
        if(localizedLayoutId > 0) {
            final Object tag = views[0].getTag();
            if(tag == null) {
                throw new RuntimeException("view must have a tag");
            }
        }
        return null;
    }

    @Override
    public int getLayoutId(String tag) {
        // A null tag and an unknown tag both give 0, since HashMap.get returns null for a missing
        // key.
        if (tag == null) {
            return 0;
        }
        Integer tmpVal = LayoutIds.layoutIdsByTag.get(tag);
        return tmpVal == null ? 0 : tmpVal;
    }

    @Override
    public String convertBrIdToString(int localId) {
        // SparseArray.get returns null for an id that was never put: 1 gives data, 7 gives null.
        String tmpVal = BrNames.brNames.get(localId);
        return tmpVal;
    }

    public static class BrNames {
        /**
         * Binding variable names keyed by id, from 0 (_all) to 2 (view).
         */
        public static final SparseArray<String> brNames = new SparseArray<String>(3);

        static {
            brNames.put(0, "_all");
            brNames.put(1, "data");
            brNames.put(2, "view");
        }
    }
}
