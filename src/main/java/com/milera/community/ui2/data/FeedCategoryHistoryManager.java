/*
 * Keeps a short, most-recent-first list of feed categories the user picked, and persists it as
 * JSON in NormalCache under a fixed key. The constructor seeds the list with a default all-zero
 * entry and appends saved entries after it. addHistory moves or inserts an entry right after that
 * default, trims the list, and schedules save on an IO thread. addHistory and save synchronize on
 * the same instance, so serialization never sees a half-updated list.
 */
package com.milera.community.ui2.data;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.milera.inkstone.thread.Threads;
import com.milera.base.data.db.NormalCache;
import com.milera.base.lang.Objects;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import rx.Observable;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

public class FeedCategoryHistoryManager
{
    private static final String TAG = "FeedCategoryHistoryManager";
    private static final String KEY = "FeedCategoryHistoryManager";
    /**
     * Upper bound on the entries kept by addHistory, counting the default entry at index 0.
     */
    private static final int MAX_SIZE = 3;

    private List<FeedCategoryHistory> mHistories;

    public static FeedCategoryHistoryManager getInstance() {
        return LazyInstance.get();
    }

    /**
     * Runs once, on the thread that first calls getInstance, and that thread goes through
     * Threads.mustNotUi and the cache read. A failure while reading or parsing is printed and
     * leaves just the default entry.
     */
    private FeedCategoryHistoryManager()
    {
        Threads.mustNotUi();
        mHistories = new ArrayList<>();

        // 默认保存一条全部原创
        mHistories.add(FeedCategoryHistory.from(0, 0, 0));

        try {
            NormalCache.Entity entity = NormalCache.getInstance().get(KEY);
            if (entity != null) {
                String response = entity.value;
                if (!Objects.isEmpty(response)) {
                    Type type = new TypeToken<ArrayList<FeedCategoryHistory>>() {}.getType();
                    ArrayList<FeedCategoryHistory> list = new Gson().fromJson(response, type);
                    if (!Objects.isEmpty(list)) {
                        for (FeedCategoryHistory item : list) {
                            if (mHistories.size() > MAX_SIZE) {
                                break;
                            }
                            // Null entries and entries with a feedType of 0 or below are skipped.
                            // The saved JSON also contains the all-zero default from index 0, and
                            // this check keeps it from being added a second time.
                            if (item != null && item.feedType > 0) {
                                mHistories.add(item);
                            }
                        }
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Example with MAX_SIZE 3: [default, A, B] plus C becomes [default, C, A, B], which is trimmed
     * to [default, C, A]. Adding A again removes the old A through equals and gives [default, A,
     * C]. A feedType of 0 is ignored because it would match the default entry.
     */
    public synchronized void addHistory(int feedType, int cateType, int childCateType)
    {
        if(feedType == 0){
            return;
        }
        FeedCategoryHistory history = new FeedCategoryHistory();
        history.feedType = feedType;
        history.cateType = cateType;
        history.childCateType = childCateType;
        // remove relies on FeedCategoryHistory.equals, so an existing equal entry is moved to the
        // front rather than duplicated.
        mHistories.remove(history);
        mHistories.add(1, history); //默认全部要前置
        if(mHistories.size() > MAX_SIZE)
        {
            // subList is only a view of the old list, so it is copied into a new ArrayList.
            // Because the field is reassigned, a list obtained earlier from getHistory no longer
            // reflects later changes.
            mHistories = new ArrayList<>(mHistories.subList(0, MAX_SIZE));
        }
        notifyDataSetChanged();
    }

    /**
     * Persists off the calling thread: the map step runs save on the RxJava IO scheduler. This
     * keeps save's non-UI requirement even when addHistory is called from the UI thread.
     */
    private void notifyDataSetChanged()
    {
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
     * Synchronized with addHistory so Gson serializes a stable list. Serialization or cache errors
     * are printed, and the in-memory list stays as it is.
     */
    private synchronized void save() {
        Threads.mustNotUi();
        try
        {
            Type type = new TypeToken<ArrayList<FeedCategoryHistory>>(){}.getType();
            String result = new Gson().toJson(mHistories, type);
            NormalCache.getInstance().set(NormalCache.Entity.from(KEY, result));
        }
        catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns the live list itself without locking. It may be replaced by a new list object after
     * a trim.
     */
    public List<FeedCategoryHistory> getHistory()
    {
        return mHistories;
    }


    public static class FeedCategoryHistory
    {
        public int feedType;
        public int cateType;
        public int childCateType;

        @Override
        public boolean equals(Object o) {
            if (this == o)
                return true;
            if (o == null || getClass() != o.getClass())
                return false;

            FeedCategoryHistory history = (FeedCategoryHistory) o;

            if (cateType != history.cateType)
                return false;
            if (childCateType != history.childCateType)
                return false;
            return feedType == history.feedType;

        }

        @Override
        public int hashCode() {
            int result = cateType;
            result = 31 * result + childCateType;
            result = 31 * result + feedType;
            return result;
        }

        /**
         * The parameter order is cateType, childCateType, feedType, which differs from the field
         * declaration order; the constructor's default entry passes all zeros.
         */
        private static FeedCategoryHistory from(int cateType, int childCateType, int feedType) {
            FeedCategoryHistory history = new FeedCategoryHistory();
            history.cateType = cateType;
            history.childCateType = childCateType;
            history.feedType = feedType;
            return history;
        }
    }

    /**
     * Holder idiom: the instance is created when LazyInstance is first loaded, on the first
     * getInstance call. Class initialization makes that creation happen once without explicit
     * locking.
     */
    private static final class LazyInstance {
        private static final FeedCategoryHistoryManager instance = new FeedCategoryHistoryManager();
        private static FeedCategoryHistoryManager get() {
            return instance;
        }
    }
}
