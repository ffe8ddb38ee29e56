/*
 * Keeps the search filter options and each tab's saved choices in static state. A class-load block
 * reads a JSON array from assets, turns each entry's key and content into a wrapped option group,
 * and appends it to allOptions. Screens then move selections between the display lists' checked
 * indexes and selectedIndexes, keyed by tab type. saveSelectedOptionsToMap stores and resets them,
 * correctSelectedOptions restores them, resetOptionsByKey clears one group, and
 * fetchSelectedOptionsByTabType converts a tab's saved indexes into selected-option beans.
 */
package app.search.helper;

import android.app.Application;
import android.text.TextUtils;

import com.blankj.utilcode.util.LogUtils;
import app.base2.BaseApplication;
import com.milera.community.ui.search.bean.SearchOptionBean;
import com.milera.community.ui.search.bean.SelectedOptionBean;
import com.milera.community.ui.search.bean.WrapSearchOptionBean;

import kotlin.collections.CollectionsKt;
import kotlin.jvm.internal.Intrinsics;

import java.io.InputStream;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.json.JSONArray;
import org.json.JSONObject;

public final class SearchFilterDataHelper {

    public static final SearchFilterDataHelper INSTANCE =
            new SearchFilterDataHelper();

    /**
     * Filled only by the static block. It stays empty if the application was not set at class load
     * or the asset failed before its first entry.
     */
    public static final List<WrapSearchOptionBean> allOptions = new ArrayList();
    /**
     * Per-tab option lists read by fetchSelectedOptionsByTabType for tab types 1, 3, 2 and 5
     * respectively.
     */
    public static final List<WrapSearchOptionBean> workOptions = new ArrayList();
    public static final List<WrapSearchOptionBean> collectOptions = new ArrayList();
    public static final List<WrapSearchOptionBean> imageOptions = new ArrayList();
    public static final List<WrapSearchOptionBean> payDesignOptions = new ArrayList();

    /**
     * Maps a tab type to the checked index of each option group, by group position; written by
     * saveSelectedOptionsToMap.
     */
    public static final HashMap<String, List<Integer>> selectedIndexes =
            new HashMap<String, List<Integer>>();

    public static final List<SearchOptionBean> searchOptions = new ArrayList<>();

    private static final String JSON_KEY_CONTENT = "content";
    private static final String JSON_KEY_KEY = "key";
    private static final String JSON_FILE_NAME = "search_filtrate_option.json";

    static {

        // 从本地解析 json
        Application application = BaseApplication.sApplication;
        // Needs the application instance when the class first loads; since the static block runs
        // once, a null here leaves the options empty for the life of the process.
        if (application != null) {
            try {
                InputStream open = application.getAssets().open(JSON_FILE_NAME);
                Intrinsics.checkNotNullExpressionValue(
                        open,
                        "context.assets.open(\"search_filtrate_option.json\")"
                );
                byte[] buffer = new byte[open.available()];
                open.read(buffer);
                open.close();
                Charset forName = Charset.forName("UTF-8");

                String jsonStr = new String(buffer, forName);
                JSONArray jsonArr = new JSONArray(jsonStr);


                int length = jsonArr.length();
                // Each element must be an object with key and content. The first bad element
                // throws into the catch, which keeps the groups already added and drops the rest.
                for (int i = 0; i < length; i++) {
                    String itemJson = jsonArr.get(i).toString();


                    JSONObject jsonObj = new JSONObject(itemJson);
                    String option = jsonObj.get(JSON_KEY_KEY).toString();
                    JSONArray optionData = jsonObj.getJSONArray(JSON_KEY_CONTENT);


                    WrapSearchOptionBean wrapOption =
                            WrapSearchOptionBean.Companion.parseOptions(option, optionData);

                    // parseOptions may return null, and such groups are skipped without logging.
                    if (wrapOption != null) {
                        LogUtils.dTag(
                                "SearchFiltrateDataHelper_TAG", "init... bean : " + wrapOption
                        );
                        allOptions.add(wrapOption);
                    }
                }

            } catch (Exception e) {
                LogUtils.eTag("SearchFiltrateDataHelper_TAG", "init parse error : " + e + ".");
            }
        }
    }


    /**
     * 获取tabType对应的列表数据
     *
     * @param tabType
     */
    public final List<SelectedOptionBean> fetchSelectedOptionsByTabType(
            @NotNull String tabType
    ) {
        Intrinsics.checkNotNullParameter(tabType, "tabType");
        LogUtils.dTag(
                "SearchFiltrateDataHelper_TAG", "fetchSelectedOptionsByTabType... tabType: " + tabType
        );

        if (TextUtils.isEmpty(tabType)) {
            return CollectionsKt.emptyList();
        } else {
            // No saved state for the tab means every group falls back to index 0 in the
            // conversion.
            List<Integer> indexes = selectedIndexes.get(tabType);
            if (indexes == null) {
                indexes = CollectionsKt.emptyList();
            }


            List<WrapSearchOptionBean>
                    copiedOptions;
            // Tab types other than 1, 2, 3 and 5, such as 0 or 4, have no filters and yield an
            // empty list.
            if (Intrinsics.areEqual(tabType, "1")) {
                copiedOptions = workOptions;
            } else if (Intrinsics.areEqual(tabType, "2")) {
                copiedOptions = imageOptions;
            } else if (Intrinsics.areEqual(tabType, "3")) {
                copiedOptions = collectOptions;
            } else if (Intrinsics.areEqual(tabType, "5")) {
                copiedOptions = payDesignOptions;
            } else {
                return CollectionsKt.emptyList();
            }
            return convertToSelectedOptions(copiedOptions, indexes);
        }
    }

    /**
     * 转化为 SelectedOptionBean 列表
     *
     * @param searchOptionsWrapList 默认列表
     * @param selectedIndexList     已选择项的索引
     */
    public final List<SelectedOptionBean> convertToSelectedOptions(
            List<WrapSearchOptionBean> searchOptionsWrapList,
            List<Integer> selectedIndexList
    ) {
        /*
            1.遍历原始数据列表
            2.取出已选择项的索引
            3.取出SearchOption对象，按照key，id，name创建对象

         */
        LogUtils.dTag("SearchFiltrateDataHelper_TAG", "convertSearchOptionToSelectedOption...");

        List<SelectedOptionBean> selectedOptionList =
                new ArrayList<SelectedOptionBean>();
        int i = 0;
        // Walks the groups by position, pairing group i with saved index i.
        for (int size = searchOptionsWrapList.size(); i < size; i++) {
            WrapSearchOptionBean wrapOption =
                    searchOptionsWrapList.get(i);
            int index;
            try {
                // Any failure reading the saved index, such as a shorter list or a null entry,
                // falls back to 0; e.g. saved [2] with three groups gives indexes 2, 0, 0.
                index = selectedIndexList.get(i);
            } catch (Exception e) {
                index = 0;
            }
            // An index past the end of the group's option list is not caught and throws.
            SearchOptionBean option = wrapOption.getList().get(index);
            SelectedOptionBean selectedOptionBean =
                    new SelectedOptionBean(wrapOption.getKey(), option.getId(), option.getName());
            selectedOptionList.add(selectedOptionBean);
        }
        return selectedOptionList;
    }

    /**
     * 对原列表进行拷贝
     *
     * @param option          需要拷贝的对象(默认列表)
     * @param destinationList 拷贝到的目标对象
     */

    public final void copyOptionInto(
            WrapSearchOptionBean option,
            List<WrapSearchOptionBean> destinationList
    ) {
        LogUtils.dTag("SearchFiltrateDataHelper_TAG", "copyList... bean: " + option);

        List<SearchOptionBean> copiedOptions = new ArrayList<>();

        // Builds a new list from each option's copy() and wraps it with option.copy, so the
        // destination gets its own option list rather than sharing the source's.
        for (SearchOptionBean searchOptionBean : option.getList()) {
            SearchOptionBean copyOption = searchOptionBean.copy();
            copiedOptions.add(copyOption);
        }

        WrapSearchOptionBean copyWrapOption = option.copy(copiedOptions);
        destinationList.add(copyWrapOption);

    }

    /**
     * 恢复已选择项
     */
    @SuppressWarnings("JavadocBlankLines")
    public final void correctSelectedOptions(
            List<WrapSearchOptionBean> searchOptionsWrapList,
            List<Integer> selectedItemsMap
    ) {
        LogUtils.dTag("SearchFiltrateDataHelper_TAG", "correctSelectedOptions...");

        // With nothing saved, every group goes back to its first option.
        if (selectedItemsMap == null || selectedItemsMap.isEmpty()) {
            Iterator<WrapSearchOptionBean> it = searchOptionsWrapList.iterator();
            while (it.hasNext()) {
                WrapSearchOptionBean op = it.next();
                op.setCheckedIndex(0);
            }
            return;
        }


        int len = searchOptionsWrapList.size();
        for (int i = 0; i < len; i++) {
            // Failures are handled per group: the outer catch logs and moves on to the next group.
            try {
                int index;
                try {
                    // Saved index i goes to group i and a missing entry becomes 0, so saved [1, 2]
                    // on three groups sets 1, 2, 0.
                    index = selectedItemsMap.get(i);
                } catch (Exception e) {
                    index = 0;
                }

                WrapSearchOptionBean wrapOption =
                        searchOptionsWrapList.get(i);


                wrapOption.setCheckedIndex(index);
            } catch (Exception e) {
                LogUtils.e(e);
            }
        }
    }

    /**
     * 恢复默认项
     *
     * @param defList 默认列表
     */
    public final void resetDisplayIndex(
            List<WrapSearchOptionBean> defList
    ) {
        LogUtils.dTag("SearchFiltrateDataHelper_TAG", "resetDisplayIndex...");
        Iterator<WrapSearchOptionBean> it = defList.iterator();
        while (it.hasNext()) {
            WrapSearchOptionBean item = it.next();
            item.setCheckedIndex(0);
        }
    }

    /**
     * 重置选项
     *
     * @param key         当前重置的项
     * @param tabType     重置项所在tab
     * @param displayList 展示的数据
     */
    public final void resetOptionsByKey(
            String key,
            String tabType,
            List<WrapSearchOptionBean> displayList
    ) {
        LogUtils.dTag(
                "SearchFiltrateDataHelper_TAG",
                "resetOptionsByOptionsList... key: " + key + ", tabType: " + tabType
        );

        if (TextUtils.isEmpty(key)) {
            return;
        }

        List<Integer> selectedItems =
                selectedIndexes.get(tabType);
        // Nothing to reset when the tab has never been saved.
        if (selectedItems == null) {
            return;
        }

        int i = 0;
        for (int len = displayList.size(); i < len; i++) {
            WrapSearchOptionBean optionWrap =
                    displayList.get(i);

            // Every group whose key matches is reset at the same position in both the saved list
            // and the display list; the saved list must reach that position or set throws.
            if (Intrinsics.areEqual(optionWrap.getKey(), key)) {
                selectedItems.set(i, 0);
                optionWrap.setCheckedIndex(0);
            }
        }
    }

    /**
     * 将选择项保存到对应tab
     *
     * @param tabType 当前tab类型
     * @param data    已选择项数据
     */
    @SuppressWarnings("JavadocBlankLines")
    public final void saveSelectedOptionsToMap(
            String tabType,
            List<WrapSearchOptionBean> data
    ) {

        LogUtils.dTag("SearchFiltrateDataHelper_TAG", "saveSelectedOptionsToMap... tabType: " + tabType);

        if (TextUtils.isEmpty(tabType)) {
            return;
        }

        List<Integer> selectedList = selectedIndexes.get(tabType);
        if (selectedList == null) {
            // The map owns one list per tab, created on first save and reused later.
            selectedList = new ArrayList();
            selectedIndexes.put(tabType, selectedList);
        }


        // Clearing first makes the saved list mirror data exactly, with one entry per group in
        // order.
        selectedList.clear();
        Iterator<WrapSearchOptionBean> it = data.iterator();

        while (it.hasNext()) {
            WrapSearchOptionBean optionWrap = it.next();

            // The index is read before the reset below; e.g. checked 1, 0, 3 is saved as [1, 0,
            // 3], and the display groups all end at 0.
            selectedList.add(optionWrap.getCheckedIndex()); //选中项提取，保存到 selected
            optionWrap.setCheckedIndex(0); // 恢复默认

        }
    }

}
