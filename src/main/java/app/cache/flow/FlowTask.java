/*
 * Holds the inputs of one request as it moves through a flow. processTask hands the chain its
 * videoData as its own ChainParams argument and also passes the whole task. Equality and hashing
 * cover all ten fields with null-safe comparison, so two tasks are equal only when every field
 * matches. A task counts as a preload exactly when it carries a preload config.
 */
package app.cache.flow;

import app.cache.config.CacheConfig;
import app.cache.server.HttpGetRequest;
import app.video.params.CacheParams;

import com.renvozo.lib.videocache3.bean.VideoDataBean;

import kotlin.jvm.internal.Intrinsics;

public final class FlowTask {
    public final int taskId;

    public final String sourceUrl;

    public final VideoDataBean videoData;

    public final String sourceFileName;

    public final String realPlayUrl;

    public final String realPlayFileNameWithParams;

    public final HttpGetRequest httpGetRequest;

    public final CacheConfig preLoadConfig;
    public final boolean dispatch;

    public final CacheParams proxyUrlParams;

    public FlowTask(
            int taskId,
            String sourceUrl,
            VideoDataBean videoData,
            String sourceFileName,
            String realPlayUrl,
            String realPlayFileNameWithParams,
            HttpGetRequest httpGetRequest,
            CacheConfig preLoadConfig,
            boolean dispatch,
            CacheParams proxyUrlParams) {
        this.taskId = taskId;
        this.sourceUrl = sourceUrl;
        this.videoData = videoData;
        this.sourceFileName = sourceFileName;
        this.realPlayUrl = realPlayUrl;
        this.realPlayFileNameWithParams = realPlayFileNameWithParams;
        this.httpGetRequest = httpGetRequest;
        this.preLoadConfig = preLoadConfig;
        this.dispatch = dispatch;
        this.proxyUrlParams = proxyUrlParams;
    }

    /**
     * A null config marks an ordinary request; any non-null config makes it a preload.
     */
    public final boolean isPreLoad() {
        return this.preLoadConfig != null;
    }

    @Override
    public boolean equals(Object other) {
        // The instanceof check also turns a null argument into false. Every object field goes
        // through Intrinsics.areEqual, which treats two nulls as equal and otherwise uses that
        // field type's equals.
        return this == other || (other instanceof FlowTask
                && this.taskId == ((FlowTask) other).taskId &&
                Intrinsics.areEqual(this.sourceUrl, ((FlowTask) other).sourceUrl) &&
                Intrinsics.areEqual(this.videoData, ((FlowTask) other).videoData) &&
                Intrinsics.areEqual(this.sourceFileName, ((FlowTask) other).sourceFileName) &&
                Intrinsics.areEqual(this.realPlayUrl, ((FlowTask) other).realPlayUrl) &&
                Intrinsics.areEqual(this.realPlayFileNameWithParams, ((FlowTask) other).realPlayFileNameWithParams) &&
                Intrinsics.areEqual(this.httpGetRequest, ((FlowTask) other).httpGetRequest) &&
                Intrinsics.areEqual(this.preLoadConfig, ((FlowTask) other).preLoadConfig) &&
                this.dispatch == ((FlowTask) other).dispatch &&
                Intrinsics.areEqual(this.proxyUrlParams, ((FlowTask) other).proxyUrlParams));
    }

    @Override
    public int hashCode() {
        // Folds the fields in equals order: each one is added and the sum multiplied by 31, with
        // null counting as 0. So taskId ends up weighted by 31 to the ninth and proxyUrlParams by
        // 1, and int overflow wraps silently.
        int proxyUrlParamsHash = 0;
        int result = taskId * 31;
        String strSourceUrl = this.sourceUrl;
        result = (result + (strSourceUrl != null ? strSourceUrl.hashCode() : 0)) * 31;
        VideoDataBean videoDataBean = this.videoData;
        result = (result + (videoDataBean != null ? videoDataBean.hashCode() : 0)) * 31;
        String strSourceFileName = this.sourceFileName;
        result = (result + (strSourceFileName != null ? strSourceFileName.hashCode() : 0)) * 31;
        String strRealPlayUrl = this.realPlayUrl;
        result = (result + (strRealPlayUrl != null ? strRealPlayUrl.hashCode() : 0)) * 31;
        String strRealPlayFileNameWithParams = this.realPlayFileNameWithParams;
        result = (result + (strRealPlayFileNameWithParams != null ? strRealPlayFileNameWithParams.hashCode() : 0)) * 31;
        HttpGetRequest httpGetRequest = this.httpGetRequest;
        result = (result + (httpGetRequest != null ? httpGetRequest.hashCode() : 0)) * 31;
        CacheConfig cacheConfig = this.preLoadConfig;
        result = (result + (cacheConfig != null ? cacheConfig.hashCode() : 0)) * 31;
        // dispatch adds 1 or 0 before the last multiply, so two tasks that differ only there have
        // hashes 31 apart, modulo 2^32.
        result = (result + (dispatch ? 1 : 0)) * 31;
        CacheParams vProxyUrlParams = this.proxyUrlParams;
        if (vProxyUrlParams != null) {
            proxyUrlParamsHash = vProxyUrlParams.hashCode();
        }
        return result + proxyUrlParamsHash;
    }


    @Override
    public String toString() {
        // Labels mostly match field names, but videoData prints as videoDataBean and
        // sourceFileName as sourceUrlFileName, which matters when searching logs.
        return new StringBuilder("FlowTask(taskId=").append(taskId).append(", " +
                "sourceUrl=").append(sourceUrl).append(", " +
                "videoDataBean=").append(videoData).append(", " +
                "sourceUrlFileName=").append(sourceFileName).append(", " +
                "realPlayUrl=").append(realPlayUrl).append(", " +
                "realPlayFileNameWithParams=").append(realPlayFileNameWithParams).append(", " +
                "httpGetRequest=").append(httpGetRequest).append(", " +
                "preLoadConfig=").append(preLoadConfig).append(", " +
                "dispatch=").append(dispatch).append(", " +
                "proxyUrlParams=").append(proxyUrlParams)
                .append(")").toString();
    }
}
