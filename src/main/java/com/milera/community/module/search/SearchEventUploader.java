/*
 * Reports search impressions and clicks to the log API. Each result holder carries a
 * HolderSearchEventWrapper, stored as the extra_object_1 extra data of its SelfViewHolderData;
 * holder updates and clicks look it up and enqueue an upload on the shared queue. Each upload
 * blocks on its request inside the queued task and prints and swallows any error, so a failed
 * report never reaches the caller or stops later tasks. A wrapper reports its impression once, on
 * the first update, with a view time id fixed at that moment.
 */
package com.milera.community.module.search;

import com.milera.community.data.api.ApiManager;
import com.milera.community.render.self.SelfViewHolderData;
import com.milera.community.render.viewholder.RenderViewHolder;
import com.milera.inkstone.thread.TaskQueue;

public class SearchEventUploader {

    /**
     * Shared by all three enqueue methods, so every report goes through this one queue.
     */
    public static final TaskQueue sUploadQueue = new TaskQueue(1);

    public static void enqueueEmptyShowEvent(final HolderSearchEventWrapper wrapper) {
        // Setting the view time id here means a later onHolderUpdate on the same wrapper sends no
        // second impression.
        wrapper.viewTimeId = "t_" + System.currentTimeMillis();
        sUploadQueue.enqueue(new Runnable() {
            @Override
            public void run() {
                try {
                    // Same request as enqueueShowEvent, but with an empty string in place of the
                    // ids.
                    ApiManager.getInstance()
                            .getLogApi()
                            .onSearchView(
                                    wrapper.searchEvent.search,
                                    wrapper.searchEvent.word,
                                    wrapper.searchEvent.requestId,
                                    wrapper.viewId,
                                    wrapper.viewTimeId,
                                    "",
                                    wrapper.pageNo
                            ).blockingGet();
                } catch (Throwable e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * viewTimeId is read when the task runs, not when it is queued; onHolderUpdate sets it before
     * calling this.
     */
    public static void enqueueShowEvent(final HolderSearchEventWrapper wrapper) {
        sUploadQueue.enqueue(new Runnable() {
            @Override
            public void run() {
                try {
                    ApiManager.getInstance()
                            .getLogApi()
                            .onSearchView(
                                    wrapper.searchEvent.search,
                                    wrapper.searchEvent.word,
                                    wrapper.searchEvent.requestId,
                                    wrapper.viewId,
                                    wrapper.viewTimeId,
                                    wrapper.ids,
                                    wrapper.pageNo
                            ).blockingGet();
                } catch (Throwable e) {
                    e.printStackTrace();
                }
            }
        });
    }

    public static void enqueueClickEvent(final HolderSearchEventWrapper wrapper) {
        // Each click gets its own time id taken at the moment of the click, unlike the view time
        // id, which is kept on the wrapper.
        final String clickTimeId = "t_" + System.currentTimeMillis();
        sUploadQueue.enqueue(new Runnable() {
            @Override
            public void run() {
                try {
                    ApiManager.getInstance()
                            .getLogApi()
                            .onSearchClick(
                                    wrapper.searchEvent.search,
                                    wrapper.searchEvent.word,
                                    wrapper.searchEvent.requestId,
                                    wrapper.viewId,
                                    clickTimeId,
                                    wrapper.ids
                            ).blockingGet();
                } catch (Throwable e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Identifies one search by its type, its query word and a request id built from the creation
     * time, so every report made from the same event shares that request id.
     */
    public static class SearchEvent {
        public static final String SEARCH_WORK = "search_product";
        public static final String SEARCH_ARTICLE = "search_article";
        public static final String SEARCH_USER = "search_member";

        public final String system;
        public final String search;
        public final String word;
        public final String requestId;

        private SearchEvent(String search, String word) {
            system = "android";
            this.search = search;
            this.word = word;
            requestId = "r_" + System.currentTimeMillis();
        }

        public static SearchEvent valueOfWork(String word) {
            return new SearchEvent(SEARCH_WORK, word);
        }

        public static SearchEvent valueOfArticle(String word) {
            return new SearchEvent(SEARCH_ARTICLE, word);
        }

        public static SearchEvent valueOfUser(String word) {
            return new SearchEvent(SEARCH_USER, word);
        }
    }

    public static class HolderSearchEventWrapper {

        public final SearchEvent searchEvent;
        public final int pageNo;
        public final String ids;
        public final String viewId;
        public String viewTimeId;

        /**
         * Example: engineSeq 3, pageIndex 7 and responseId 42 give ids "3_7" and viewId "v_42";
         * viewTimeId stays null until the first impression.
         */
        public HolderSearchEventWrapper(SearchEvent searchEvent, int pageNo, int pageIndex, int engineSeq, long responseId) {
            this.searchEvent = searchEvent;
            this.pageNo = pageNo;
            this.ids = engineSeq + "_" + pageIndex;
            this.viewId = "v_" + responseId;
        }

        /**
         * Returns null unless the holder's item is a SelfViewHolderData whose extra_object_1 is a
         * wrapper, so holders without search tracking are ignored.
         */
        private static HolderSearchEventWrapper getHolderSearchEventWrapper(RenderViewHolder holder) {
            if (!(holder.itemObject instanceof SelfViewHolderData)) {
                return null;
            }

            SelfViewHolderData viewHolderData = (SelfViewHolderData) holder.itemObject;

            Object tag = viewHolderData.getExtraData("extra_object_1");
            if (!(tag instanceof HolderSearchEventWrapper)) {
                return null;
            }

            return (HolderSearchEventWrapper) tag;
        }

        public static void onHolderUpdate(RenderViewHolder holder) {
            HolderSearchEventWrapper wrapper = getHolderSearchEventWrapper(holder);
            if (wrapper == null) {
                return;
            }
            wrapper.onHolderUpdate();
        }

        public static void onHolderClick(RenderViewHolder holder) {
            HolderSearchEventWrapper wrapper = getHolderSearchEventWrapper(holder);
            if (wrapper == null) {
                return;
            }
            wrapper.onHolderClick();
        }

        public void onHolderUpdate() {
            // The null check limits each wrapper to one impression report, however often the
            // holder is rebound.
            if (viewTimeId == null) {
                viewTimeId = "t_" + System.currentTimeMillis();
                enqueueShowEvent(this);
            }
        }

        /**
         * Clicks are not deduplicated; each one is reported.
         */
        public void onHolderClick() {
            enqueueClickEvent(this);
        }
    }

}
