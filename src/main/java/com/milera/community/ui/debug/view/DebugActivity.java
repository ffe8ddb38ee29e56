/*
 * Builds the offline debug screen. A four-column grid lists seven tool items in a fixed order,
 * each drawn by DebugItemHolder with a DebugCloseLambda built on this activity. A header shows the
 * network environment taken from AppMode.defaultMode. Views are fetched through getCachedView,
 * which remembers findViewById results by id.
 */
package com.milera.community.ui.debug.view;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.cache.kit.BaseMenuItem;
import app.cache.kit.ClearCacheKit;
import app.cache.kit.CopyGidKit;
import app.cache.kit.ZallaDorMenuItem;
import app.cache.kit.EnvSwitchKit;
import app.cache.kit.InputUrlMenuItem;
import app.cache.kit.RegisterMenuItem;
import app.cache.kit.ShowDialogMenuItem;
import app.community.debug.activity.DebugActivityClickListener;
import app.community.debug.activity.DebugCloseLambda;
import app.net.url.AppMode;

import com.milera.common.adapter.Items;
import com.milera.common.adapter.MultiTypeAdapter;
import com.milera.community.R;
import com.milera.community.ui.debug.holder.DebugItemHolder;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * 描述： 线下调试页面
 */
public final class DebugActivity extends AppCompatActivity {

    public final MultiTypeAdapter adapter = new MultiTypeAdapter();
    public final Items items = new Items();
    public static final int DEFAULT_INDEX = 0;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The theme is set before super.onCreate so that the window and the inflated layout use
        // it.
        setTheme(R.style.Theme_Community);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_debug);

        ((RecyclerView) getCachedView(R.id.debugList)).setLayoutManager(new GridLayoutManager(this, 4));

        items.add(new ClearCacheKit());
        items.add(new RegisterMenuItem());
        items.add(new CopyGidKit());
        items.add(new EnvSwitchKit());
        items.add(new ShowDialogMenuItem());
        items.add(new ZallaDorMenuItem());
        items.add(new InputUrlMenuItem());

        // The items are attached and the binder registered before setAdapter, so the first layout
        // pass can already bind every cell.
        adapter.items = items;
        adapter.register(BaseMenuItem.class, new DebugItemHolder(this, new DebugCloseLambda(this)));
        ((RecyclerView) getCachedView(R.id.debugList)).setAdapter(adapter);

        String title = "当前网络环境:" + parseEnv();

        ((TextView) getCachedView(R.id.back)).setText(title);
        // Returns the instance cached on the line above, so no second lookup happens. That same
        // view also takes the back-click listener.
        View back = (TextView) getCachedView(R.id.back);
        back.setOnClickListener(new DebugActivityClickListener(back, 1000, this));
    }

    /**
     * Maps defaultMode to a label: 3 gives RELEASE, 2 gives BETA, 1 gives PRE, and any other
     * value, such as 0, gives UNKNOWN.
     */
    private String parseEnv() {
        String env;
        switch (AppMode.defaultMode) {
            case 3:
                env = "RELEASE";
                break;
            case 2:
                env = "BETA";
                break;
            case 1:
                env = "PRE";
                break;
            default:
                env = "UNKNOWN";
        }
        return env;
    }

    // findViewById 结果缓存
    public Map<Integer, View> viewCache = new LinkedHashMap<>();

    /**
     * Only non-null results are stored. An id missing from the layout is looked up again on every
     * call and still returns null.
     */
    public View getCachedView(int resId) {
        View view = viewCache.get(resId);
        if (view == null) {
            view =  findViewById(resId);
            if(view != null) {
                viewCache.put(resId, view);
            }
        }
        return view;
    }
}
