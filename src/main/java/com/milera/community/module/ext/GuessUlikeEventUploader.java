/*
 * Reports view and click events for list items to the log API. An item's SelfViewHolderData may
 * carry a HolderGuessUlikeEventWrapper under "extra_object_2"; the static hooks look it up from a
 * RenderViewHolder and do nothing if it is absent. A wrapper sends its show event only the first
 * time it is updated, but a click event on every click. All uploads are queued on one shared
 * TaskQueue.
 */
package com.milera.community.module.ext;

import com.milera.community.data.api.ApiManager;
import com.milera.community.render.self.SelfViewHolderData;
import com.milera.community.render.viewholder.RenderViewHolder;
import com.milera.inkstone.thread.TaskQueue;

public class GuessUlikeEventUploader {

    /**
     * Shared by all wrappers, so every show and click upload goes through this one queue.
     */
    public static final TaskQueue sUploadQueue = new TaskQueue(1);

    public static class HolderGuessUlikeEventWrapper {

        public final  String ids;
        public final  String viewId;
        public String viewTimeId;

        public HolderGuessUlikeEventWrapper(int position, int contentType, String id, long uniqueId) {
            // Joins content type, position and id with underscores: type 3, position 5, id "abc"
            // gives "3_5_abc".
            this.ids = "" + contentType + "_" + position + "_" + id;
            this.viewId = "v_" + uniqueId;
        }

        private static HolderGuessUlikeEventWrapper getHolderSearchEventWrapper(RenderViewHolder holder) {
            // Only SelfViewHolderData items can carry a wrapper; anything else yields null and the
            // hooks skip it.
            if (holder.itemObject instanceof SelfViewHolderData) {
                Object extraData = ((SelfViewHolderData) holder.itemObject).getExtraData("extra_object_2");
                if (extraData instanceof HolderGuessUlikeEventWrapper) {
                    return (HolderGuessUlikeEventWrapper) extraData;
                }
            }
            return null;
        }

        public static void onHolderUpdate(RenderViewHolder holder) {
            HolderGuessUlikeEventWrapper wrapper = getHolderSearchEventWrapper(holder);
            if (wrapper == null) return;
            wrapper.onHolderUpdate();
        }

        public static void onHolderClick(RenderViewHolder holder) {
            HolderGuessUlikeEventWrapper wrapper = getHolderSearchEventWrapper(holder);
            if (wrapper == null) return;
            wrapper.onHolderClick();
        }

        public void onHolderUpdate() {
            // viewTimeId also marks the item as seen: once it is set from the clock, updating the
            // same wrapper again sends no second show event.
            if (viewTimeId == null) {
                viewTimeId = "t_" + System.currentTimeMillis();
                enqueueShowEvent(this);
            }
        }

        public void onHolderClick() {
            enqueueClickEvent(this);
        }
    }

    public static void enqueueShowEvent(final HolderGuessUlikeEventWrapper wrapper) {
        sUploadQueue.enqueue(new Runnable() {
            @Override
            public void run() {
                try {
                    // blockingGet waits for the call inside the queued task; any failure is only
                    // printed, so no exception leaves run().
                    ApiManager.getInstance().getLogApi().onGuessUlikeView(wrapper.viewId, wrapper.viewTimeId, wrapper.ids).blockingGet();
                } catch (Throwable throwable) {
                    throwable.printStackTrace();
                }
            }
        });
    }

    public static void enqueueClickEvent(final HolderGuessUlikeEventWrapper wrapper) {
        // The click time is taken when the click happens, not when the task runs, while the show
        // event reads viewTimeId from the wrapper at run time.
        final String clickTimeId = "t_" + System.currentTimeMillis();
        sUploadQueue.enqueue(new Runnable() {
            @Override
            public void run() {
                try {
                    ApiManager.getInstance().getLogApi().onGuessUlikeClick(wrapper.viewId, clickTimeId, wrapper.ids).blockingGet();
                } catch (Throwable throwable) {
                    throwable.printStackTrace();
                }
            }
        });
    }
}
