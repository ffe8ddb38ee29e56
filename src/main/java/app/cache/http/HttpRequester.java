package app.cache.http;

import kotlin.Pair;

import okhttp3.Call;
import okhttp3.Response;

public final class HttpRequester {

    public final void cancel() {
        throw null;
    }
    public final Pair<Call, Response> requestRange(long begin, long end) {
        throw null;
    }
}
