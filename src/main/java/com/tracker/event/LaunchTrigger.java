package com.tracker.event;

import analytics.core.SetupMainClient;
import analytics.core.protocol.config.BaseConstants;
import analytics.core.protocol.encode.RequestEncoder;
import analytics.event.EventDataAssembler;
import analytics.log.TeemoLog;
import analytics.params.ParamEvent;
import app.context.TeemoContext;
import app.network.permission.PermissionChecker;
import app.observer.IntCallback;
import network.HttpClient;
import network.OkHttpFactory;

/**
 * Records the app's start and end as events: state 102 (the app came to the foreground) gives
 * "app_start", state 101 (it went to the background) "app_end" with the time it was in front.
 * It is the analytics client's upload trigger, as the data finder's CaseUploader is that finder's:
 * told of each stored event, it sends the event table in batches (EventDataAssembler) to the
 * collector, the client hearing each answer.
 */
public class LaunchTrigger implements IntCallback {
    private static final String TAG = "LaunchTrigger";

    public final SetupMainClient client;
    public long startedAt;
    /** When the stored events were last sent; 0 while they weren't in this process. */
    public long lastUploadTime;

    public LaunchTrigger(SetupMainClient client) {
        this.client = client;
    }

    @Override
    public void onResult(int state) {
        long now = System.currentTimeMillis();
        if (state == 102) {
            startedAt = now;
            client.trackEvent(new ParamEvent(1, 1, "app_start", 0L, 0));
        } else if (state == 101) {
            long duration = startedAt > 0 ? now - startedAt : 0L;
            startedAt = 0;
            client.trackEvent(new ParamEvent(1, 1, "app_end", duration, 0,
                    new ParamEvent.Param("duration", String.valueOf(duration))));
        }
        // As CaseUploader: the app coming to the front or going to the back and a forced event (103)
        // send at once, any other stored event once 53 s have passed since the last upload.
        if (state == 101 || state == 102 || state == 103 || now - lastUploadTime > 53000) {
            upload(now);
        }
    }

    /**
     * Sends the stored events batch by batch while the collector takes them ("T"); the assembler
     * deletes a sent batch when it builds the next one, so a batch not taken stays stored.
     */
    public void upload(long now) {
        TeemoContext context = client.core;
        if (context == null || !context.isInitialized() || !PermissionChecker.checkMainProcessNetwork(context, TAG)) {
            return;
        }
        lastUploadTime = now;
        EventDataAssembler assembler = new EventDataAssembler(0, context);
        for (byte[] data; (data = assembler.buildOnceData()) != null; ) {
            byte[] packet;
            try {
                packet = RequestEncoder.buildRequestPacket(context.keyConfig.appKey, context.keyConfig.rsaKey,
                        context.getProtocolVersion(), data, 0, data.length);
            } catch (Exception e) {
                TeemoLog.error(TAG, "" + e);
                return;
            }
            long start = System.currentTimeMillis();
            HttpClient.HttpResponse2 response = OkHttpFactory.createHttpClient(context.debugMode)
                    .post2(BaseConstants.urls.eventsUrl, packet);
            client.onResult(System.currentTimeMillis() - start, response);
            if (response.body == null || !"T".equals(new String(response.body))) {
                TeemoLog.error(TAG, "Upload not taken: " + response);
                return;
            }
        }
    }
}
