/*
 * Turns page enter and exit callbacks into stored "page_start" and "page_end" events, skipping any
 * page whose source name is empty. onEnter saves the wall-clock time and the elapsed time under
 * the page's requestType key in two sparse arrays. onExit reads and removes those times for the
 * same key to work out both durations, then clears them. Each event gets the page's extra params,
 * page_id, data_type and using_time and is inserted into EventStore with the application context;
 * exits also carry using_duration.
 */
package analytics.event;

import android.text.TextUtils;
import android.util.SparseArray;

import c.v.g.d.t.callback.NodeVisitor;
import analytics.log.TeemoLog;
import analytics.params.QueryBuilder;
import app.context.TeemoContext;
import app.eventdb.EventStore;
import app.observer.TimedValue;
import app.settings.params.ParamsBuilder;
import sdk.identifier.EventInfo;

/**
 * 监听页面生命周期<br/><br/>
 */
public class ActivityPageInscriber implements NodeVisitor {
    /**
     * Wall-clock start time for each requestType; onEnter writes it and onExit removes it.
     */
    public final SparseArray<Long> startTimes = new SparseArray<>();
    /**
     * Elapsed-time start for each requestType, kept alongside startTimes with the same key.
     */
    public final SparseArray<Long> startUsingTimes = new SparseArray<>();

    @Override
    public void onExit(Object args) {
        //noinspection unchecked
        TimedValue<QueryBuilder> param = (TimedValue<QueryBuilder>) args;
        String name = param.value.source;
        if (!TextUtils.isEmpty(name)) {
            int key = param.value.requestType;
            // With no recorded start, the current times are used, so an exit at wallTime 5000
            // without a matching enter gives duration 5000 - 5000 = 0.
            long startTime = startTimes.get(key, param.wallTime);
            long startUsingTime = startUsingTimes.get(key, param.elapsedTime);
            // Dropping the pair here means a repeated exit for the same key measures from its own
            // time, not the old start.
            startTimes.remove(key);
            startUsingTimes.remove(key);
            // For example, an enter at 1000 and an exit at 4000 give a duration of 3000.
            long duration = param.wallTime - startTime;
            long usingDuration = param.elapsedTime - startUsingTime;
            ParamsBuilder builder = new ParamsBuilder();
            builder.builder.eventId = "page_end";
            builder.builder.time = param.wallTime;
            builder.builder.usingTime = param.elapsedTime;
            builder.builder.eventType = 4;
            builder.builder.eventSource = 1;
            builder.builder.duration = duration;
            builder.builder.usingDuration = usingDuration;
            // Exit events take secondaryParams, while onEnter takes primaryParams.
            if (param.value.secondaryParams != null) {
                builder.putAll(param.value.secondaryParams);
            }
            if (name != null) {
                builder.keys.add("page_id");
            }
            builder.builder.addParam("page_id", name);
            builder.keys.add("data_type");
            builder.builder.addParam("data_type", "0");
            String usingTimeText = Long.toString(param.elapsedTime);
            if (usingTimeText != null) {
                builder.keys.add("using_time");
            }
            builder.builder.addParam("using_time", usingTimeText);
            // Holds the same value as usingDuration, sent as text under using_duration.
            String usingDurationText = Long.toString(param.elapsedTime - startUsingTime);
            if (usingDurationText != null) {
                builder.keys.add("using_duration");
            }
            builder.builder.addParam("using_duration", usingDurationText);
            EventInfo eventInfo = builder.build();
            EventStore.insertEvent(TeemoContext.getInstance().appContext, eventInfo);
            TeemoLog.debug("ActivityPageInscriber", "Track stop page:" + name);
        }
    }

    @Override
    public void onEnter(Object args) {
        //noinspection unchecked
        TimedValue<QueryBuilder> param = (TimedValue<QueryBuilder>) args;
        String name = param.value.source;
        // Pages with an empty source name produce no event and record no start time.
        if (!TextUtils.isEmpty(name)) {
            ParamsBuilder builder = new ParamsBuilder();
            builder.builder.eventId = "page_start";
            builder.builder.time = param.wallTime;
            builder.builder.usingTime = param.elapsedTime;
            builder.builder.eventType = 4;
            builder.builder.eventSource = 1;
            if (param.value.primaryParams != null) {
                builder.putAll(param.value.primaryParams);
            }
            if (name != null) {
                builder.keys.add("page_id");
            }
            builder.builder.addParam("page_id", name);
            builder.keys.add("data_type");
            builder.builder.addParam("data_type", "0");
            String usingTimeText = Long.toString(param.elapsedTime);
            if (usingTimeText != null) {
                builder.keys.add("using_time");
            }
            builder.builder.addParam("using_time", usingTimeText);
            EventInfo eventInfo = builder.build();
            // 页面开始时间
            startTimes.put(param.value.requestType, param.wallTime);
            // A second enter for the same key before its exit overwrites both start times, so the
            // later enter sets the measured duration.
            startUsingTimes.put(param.value.requestType, param.elapsedTime);
            EventStore.insertEvent(TeemoContext.getInstance().appContext, eventInfo);
            TeemoLog.debug("ActivityPageInscriber", "Track start page:" + name);
        }
    }

    @Override
    public void onDelete(Object args) {

    }

    @Override
    public void onInsert(Object args) {

    }
}
