/*
 * Keeps four home-feed filters with fixed ids and names, each with a selected flag, and persists
 * them as JSON in NormalCache. The constructor builds the defaults, copies saved selected flags
 * onto entries with matching ids, and immediately writes the merged list back.
 * notifyDataSetChanged schedules save on an IO thread. save and read synchronize on the instance,
 * so they do not interleave.
 */
package com.milera.community.ui2.data;

import androidx.annotation.Nullable;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.milera.inkstone.thread.Threads;
import com.milera.base.data.db.NormalCache;
import com.milera.base.lang.Objects;

import java.lang.reflect.Type;
import java.util.ArrayList;

import rx.Observable;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

public class HomeFilterDataManager
{
    private static final String TAG = "HomeFilterDataManager";
    private static final String KEY = "HomeFilterDataManager";

    /**
     * The constructor fills this list; only selected values are restored from storage.
     */
    private final ArrayList<HomeFilter> mFilters;

    private HomeFilterDataManager(){
        Threads.mustNotUi();
        mFilters = new ArrayList<>();
        mFilters.add(new HomeFilter(4, "首页推荐", true));
        mFilters.add(new HomeFilter(1, "TA发布的", true));
        mFilters.add(new HomeFilter(2, "TA推荐的", false));
        mFilters.add(new HomeFilter(3, "TA评论的", false));

        //恢复
        ArrayList<HomeFilter> filters = read();
        // Only the selected flag is taken from storage, matched by id. Stored names are not
        // applied, and stored ids missing from the defaults are ignored. For example, a stored
        // entry with id 2 and selected true switches on the third default filter.
        if (!Objects.isEmpty(filters)) {
            for (HomeFilter filter : filters) {
                // Entries with an empty name are skipped, so an incomplete stored object cannot
                // change a flag.
                if ((filter != null) && filter.valid()) {
                    for (HomeFilter existing : mFilters) {
                        if (existing.id == filter.id) {
                            existing.selected = filter.selected;
                        }
                    }
                }
            }
        }
        // Writes the merged state back at once, which also drops stored ids that are no longer
        // among the defaults.
        notifyDataSetChanged();
    }

    /**
     * Returns the live list; a change to an entry's selected flag is persisted only after
     * notifyDataSetChanged is called.
     */
    public ArrayList<HomeFilter> getFilters() {
        return mFilters;
    }

    public static final class HomeFilter {
        public int id;
        public String name;
        public boolean selected;

        private HomeFilter(int id, String name, boolean selected) {
            this.id = id;
            this.name = name;
            this.selected = selected;
        }

        private boolean valid() {
            return !Objects.isEmpty(name);
        }
    }

    /**
     * Runs save on the RxJava IO scheduler, so the calling thread is not blocked and save's non-UI
     * requirement holds even when called from the UI thread.
     */
    public void notifyDataSetChanged() {
        Observable.just("1")
                .map(new Func1<String, Object>() {
                    @Override
                    public Object call(String s) {
                        save();
                        return null;
                    }
                })
                .subscribeOn(Schedulers.io())
                .observeOn(Schedulers.io())
                .subscribe();
    }

    /**
     * Serialization or write errors are printed and otherwise ignored.
     */
    private synchronized void save() {
        Threads.mustNotUi();
        try
        {
            Type type = new TypeToken<ArrayList<HomeFilter>>() {}.getType();
            String result = new Gson().toJson(mFilters, type);
            NormalCache.getInstance().set(NormalCache.Entity.from(KEY, result));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns null when nothing is stored, the stored value is empty, or parsing fails; in each of
     * these cases the constructor keeps the defaults.
     */
    @Nullable
    private synchronized ArrayList<HomeFilter> read() {
        Threads.mustNotUi();
        String response = null;
        NormalCache.Entity entity = NormalCache.getInstance().get(KEY);
        if (entity != null) {
            response = entity.value;
        }

        ArrayList<HomeFilter> list = null;
        if (!Objects.isEmpty(response)) {
            try {
                Type type = new TypeToken<ArrayList<HomeFilter>>(){}.getType();
                list = new Gson().fromJson(response, type);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return list;
    }

    public static HomeFilterDataManager getInstance(){
        return LazyInstance.get();
    }

    private static final class LazyInstance {
        private static final HomeFilterDataManager instance = new HomeFilterDataManager();
        private static HomeFilterDataManager get() {
            return instance;
        }
    }
}
