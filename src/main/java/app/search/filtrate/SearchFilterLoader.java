/*
 * Builds a list of wrapped search options from a JSON asset while a subclass is being constructed.
 * The constructor opens the asset named by its argument through the application held in
 * BaseApplication.sApplication and parses the text as a JSON array. It passes each entry's key and
 * content array to WrapSearchOptionBean.Companion.parseOptions and keeps the results in
 * wrappedOptions, in array order. Subclasses supply createSelectedOption.
 */
package app.search.filtrate;

import android.app.Application;
import android.util.Log;

import app.base2.BaseApplication;
import com.milera.community.ui.search.bean.SearchOptionBean;
import com.milera.community.ui.search.bean.WrapSearchOptionBean;
import com.milera.community.ui.search.bean.WrapSelectedOptionBean;

import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public abstract class SearchFilterLoader {
    public final List<SearchOptionBean> searchOptions;

    public final List<WrapSearchOptionBean> wrappedOptions;

    public abstract WrapSelectedOptionBean createSelectedOption(boolean flag);

    public SearchFilterLoader(String readJson) {
        this.searchOptions = new ArrayList();
        this.wrappedOptions = new ArrayList();
        Application application = BaseApplication.sApplication;
        // With no application set, both lists stay empty and no asset is read.
        if (application == null) {
            return;
        }
        try {
            // Options are read from a JSON array asset of {"key", "content"} objects
            InputStream inputStream = application.getAssets().open(readJson);
            int available = inputStream.available();
            byte[] buffer = new byte[available];
            inputStream.read(buffer);
            inputStream.close();
            String json = new String(buffer, StandardCharsets.UTF_8);
            JSONArray array = new JSONArray(json);
            int length = array.length();
            for (int i = 0; i < length; i++) {
                String item = array.get(i).toString();
                JSONObject object = new JSONObject(item);
                String key = object.get("key").toString();
                JSONArray jsonArray = object.getJSONArray("content");
                WrapSearchOptionBean.Companion companion = WrapSearchOptionBean.Companion;
                WrapSearchOptionBean wrapSearchOptionBean = companion.parseOptions(key, jsonArray);
                // Entries for which parseOptions returns null are dropped, so wrappedOptions can
                // be shorter than the JSON array.
                if (wrapSearchOptionBean != null) {
                    this.wrappedOptions.add(wrapSearchOptionBean);
                }
            }
        } catch (Exception e) {
            // Any I/O or parse failure ends the loop, but options added before the failing entry
            // stay in wrappedOptions; for example, if entry 3 is malformed, entries 0 to 2 are
            // kept.
            Log.e("SearchFilterLoader", "Failed to load search options from " + readJson, e);
        }
    }
}
