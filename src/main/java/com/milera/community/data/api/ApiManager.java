/*
 * Holds one set of Retrofit service wrappers for the app's backend and rebuilds them when the
 * runtime environment or the host override changes. rebuildRuntimeEnv picks the base URLs for the
 * env, writes them into the static DynamicApiHost and ConstantsUrl fields, lets the override
 * replace the hosts, and then builds one Retrofit per service. Each synchronized getter first
 * calls refreshRuntimeEnv, which compares the current env and override with those of the last
 * build. It rebuilds only when either differs. Responses are decoded after a JSONP-to-JSON step;
 * request bodies are written as UTF-8 JSON.
 */
package com.milera.community.data.api;

import com.google.gson.Gson;
import com.google.gson.TypeAdapter;
import com.google.gson.reflect.TypeToken;
import com.google.gson.stream.JsonWriter;
import com.milera.community.manager.RuntimeEnvManager;
import com.milera.inkstone.lang.Singleton;
import com.milera.inkstone.manager.OkHttpManager;
import com.milera.androidxx.util.RegexUtil;

import java.io.IOException;
import java.io.OutputStreamWriter;
import java.lang.annotation.Annotation;
import java.lang.reflect.Type;
import java.nio.charset.Charset;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.RequestBody;
import okhttp3.ResponseBody;

import okio.Buffer;

import retrofit2.Converter;
import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;

import timber.log.Timber;

public class ApiManager {

    /**
     * Lazily creates the single instance through the Singleton helper on the first getInstance
     * call.
     */
    private static final Singleton<ApiManager> sInstance = new Singleton<ApiManager>() {
        @Override
        protected ApiManager create() {
            return new ApiManager();
        }
    };

    /**
     * Every caller shares this instance and therefore the same rebuild state.
     */
    public static ApiManager getInstance(){
        return sInstance.get();
    }

    /**
     * The env is captured at construction; refreshRuntimeEnv compares the live value with this one
     * to decide whether to rebuild.
     */
    private int mRuntimeEnv = RuntimeEnvManager.getInstance().getRuntimeEnv();

    /**
     * When set (tests and the start command, to the stand-in server), every host of the env is
     * replaced by this base URL, each API keeping its own path below it.
     */
    public static volatile String hostOverride;
    /**
     * Copy of the static override as of the last build, kept so a later change to hostOverride can
     * be detected.
     */
    private String mHostOverride = hostOverride;

    /**
     * Service wrappers that each rebuild replaces wholesale; they are read only through the
     * synchronized getters below.
     */
    private Api mApi;
    private PassportApi mPassportApi;
    private PicUploadApi mPicUploadApi;
    private TopApi mTopApi;
    private MessageApi mMessageApi;
    private ThirdApi mThirdApi;
    private ActiveApi mActiveApi;
    private LogApi mLogApi;
    private WalletApi mWalletApi;

    /**
     * Builds every service once, so the getters never see an unbuilt field.
     */
    private ApiManager() {
        rebuildRuntimeEnv();
    }

    /**
     * Rebuilds only when the env number or the override differs from the last build.
     * TextUtils.equals treats two nulls as equal, so an unset override never forces a rebuild.
     * Reading hostOverride once into a local keeps the comparison and the stored copy consistent.
     */
    private void refreshRuntimeEnv(){
        final int newRuntimeEnv = RuntimeEnvManager.getInstance().getRuntimeEnv();
        final String newHostOverride = hostOverride;
        if(mRuntimeEnv != newRuntimeEnv || !android.text.TextUtils.equals(mHostOverride, newHostOverride)){
            mRuntimeEnv = newRuntimeEnv;
            mHostOverride = newHostOverride;
            rebuildRuntimeEnv();
        }
    }

    /**
     * Order matters: the env switch first writes every DynamicApiHost and ConstantsUrl field, then
     * the override replaces only the nine hosts, and only after that are the Retrofit instances
     * built from the final values.
     */
    private void rebuildRuntimeEnv() {
        Timber.v("rebuildRuntimeEnv:%s", mRuntimeEnv);
        switch (mRuntimeEnv) {
            default:
                Timber.e("invalid runtime env:%s", mRuntimeEnv);
            // unknown env falls through to production
            case 0:
                // Each base URL ends in a slash, which Retrofit's baseUrl requires for a URL with
                // a path; relative paths such as event/app/album.do are appended after it.
                DynamicApiHost.API_BASE_URL = "https://api.app.example/v2/api/";
                DynamicApiHost.PASSPORT_API_BASE_URL = "https://passport.app.example/";
                DynamicApiHost.TOP_API_BASE_URL = "https://api.app.example/v2/top/api/";
                DynamicApiHost.MESSAGE_API_BASE_URL = "https://api.app.example/v2/messages/api/";
                DynamicApiHost.PIC_UPLOAD_API_BASE_URL = "https://upload.app.example/";
                DynamicApiHost.ACTIVE_API_BASE_URL = "https://www.app.example/";
                DynamicApiHost.LOG_API_BASE_URL = "https://log.app.example/";
                DynamicApiHost.IMAGE_SERVER_API_BASE_URL = "https://imageserver.app.example/";
                DynamicApiHost.WALLET_API_BASE_URL = "https://wallet.app.example/";

                // Web page links live in ConstantsUrl, and the host override below leaves them
                // untouched.
                ConstantsUrl.STATIC_WEB_PAGE_LINK_AGREEMENT = "https://mobile.app.example/agreement";
                ConstantsUrl.STATIC_WEB_PAGE_LINK_PRIVACY = "https://mobile.app.example/policy";
                ConstantsUrl.STATIC_WEB_PAGE_LINK_SCORE = "https://mobile.app.example/pointrule";
                ConstantsUrl.STATIC_WEB_PAGE_LINK_TREND = "https://mobile.app.example/trend";
                ConstantsUrl.STATIC_WEB_PAGE_LINK_RESUME = "https://m.app.example/";
                break;
            case 1:
                DynamicApiHost.API_BASE_URL = "https://api-test.app-cn.example/v2/api/";
                DynamicApiHost.PASSPORT_API_BASE_URL = "https://passport-test.app-cn.example/";
                DynamicApiHost.TOP_API_BASE_URL = "https://api-test.app-cn.example/v2/top/api/";
                DynamicApiHost.MESSAGE_API_BASE_URL = "https://api-test.app-cn.example/v2/messages/api/";
                DynamicApiHost.PIC_UPLOAD_API_BASE_URL = "https://upload-test.app-cn.example/";
                DynamicApiHost.ACTIVE_API_BASE_URL = "https://www-test.app-cn.example/";
                DynamicApiHost.LOG_API_BASE_URL = "https://log-test.app-cn.example/";
                DynamicApiHost.IMAGE_SERVER_API_BASE_URL = "http://203.0.113.10:8089/";
                DynamicApiHost.WALLET_API_BASE_URL = "https://wallet-test.app-cn.example/";

                ConstantsUrl.STATIC_WEB_PAGE_LINK_AGREEMENT = "https://mobile-test.app-cn.example/agreement";
                ConstantsUrl.STATIC_WEB_PAGE_LINK_PRIVACY = "https://mobile-test.app-cn.example/policy";
                ConstantsUrl.STATIC_WEB_PAGE_LINK_SCORE = "https://mobile-test.app-cn.example/pointrule";
                ConstantsUrl.STATIC_WEB_PAGE_LINK_TREND = "https://mobile-test.app-cn.example/trend";
                ConstantsUrl.STATIC_WEB_PAGE_LINK_RESUME = "https://m-test.app-cn.example/";
                break;
            case 2:
                DynamicApiHost.API_BASE_URL = "https://api-dev.app-cn.example/v2/api/";
                DynamicApiHost.PASSPORT_API_BASE_URL = "https://passport-dev.app.example/";
                DynamicApiHost.TOP_API_BASE_URL = "https://api-dev.app-cn.example/v2/top/api/";
                DynamicApiHost.MESSAGE_API_BASE_URL = "https://api-dev.app-cn.example/v2/messages/api/";
                DynamicApiHost.PIC_UPLOAD_API_BASE_URL = "https://upload-dev.app-cn.example/";
                DynamicApiHost.ACTIVE_API_BASE_URL = "https://www-dev.app-cn.example/";
                DynamicApiHost.LOG_API_BASE_URL = "https://log-dev.app-cn.example/";
                DynamicApiHost.IMAGE_SERVER_API_BASE_URL = "https://imageserver-dev.app-cn.example/";
                DynamicApiHost.WALLET_API_BASE_URL = "https://wallet-dev.app-cn.example/";

                ConstantsUrl.STATIC_WEB_PAGE_LINK_AGREEMENT = "https://mobile-dev.app-cn.example/agreement";
                ConstantsUrl.STATIC_WEB_PAGE_LINK_PRIVACY = "https://mobile-dev.app-cn.example/policy";
                ConstantsUrl.STATIC_WEB_PAGE_LINK_SCORE = "https://mobile-dev.app-cn.example/pointrule";
                ConstantsUrl.STATIC_WEB_PAGE_LINK_TREND = "https://mobile-dev.app-cn.example/trend";
                ConstantsUrl.STATIC_WEB_PAGE_LINK_RESUME = "https://m-dev.app-cn.example/";
                break;
        }

        // The override replaces each host and adds a fixed path for each service: an override
        // value X gives X + "/v2/api/" for the main API and X + "/wallet/" for the wallet. A null
        // override keeps the env hosts.
        String override = mHostOverride;
        if (override != null) {
            DynamicApiHost.API_BASE_URL = override + "/v2/api/";
            DynamicApiHost.PASSPORT_API_BASE_URL = override + "/passport/";
            DynamicApiHost.TOP_API_BASE_URL = override + "/v2/top/api/";
            DynamicApiHost.MESSAGE_API_BASE_URL = override + "/v2/messages/api/";
            DynamicApiHost.PIC_UPLOAD_API_BASE_URL = override + "/upload/";
            DynamicApiHost.ACTIVE_API_BASE_URL = override + "/active/";
            DynamicApiHost.LOG_API_BASE_URL = override + "/log/";
            DynamicApiHost.IMAGE_SERVER_API_BASE_URL = override + "/imageserver/";
            DynamicApiHost.WALLET_API_BASE_URL = override + "/wallet/";
        }

        // Each service gets its own Retrofit with a client from the same source, the RxJava2 call
        // adapter that lets interface methods return Single, and the JSONP-tolerant Gson
        // converter.
        mApi = new Api(
                new Retrofit.Builder()
                        .baseUrl(DynamicApiHost.API_BASE_URL)
                        .client(createOkHttpClient())
                        .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                        .addConverterFactory(GsonpConverterFactory.create(new Gson()))
                        .build().create(ApiInterface.class));

        mPassportApi = new PassportApi(
                new Retrofit.Builder()
                        .baseUrl(DynamicApiHost.PASSPORT_API_BASE_URL)
                        .client(createOkHttpClient())
                        .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                        .addConverterFactory(GsonpConverterFactory.create(new Gson()))
                        .build().create(PassportApiInterface.class));

        mPicUploadApi = new PicUploadApi(
                new Retrofit.Builder()
                        .baseUrl(DynamicApiHost.PIC_UPLOAD_API_BASE_URL)
                        .client(createOkHttpClient())
                        .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                        .addConverterFactory(GsonpConverterFactory.create(new Gson()))
                        .build().create(PicUploadApiInterface.class));

        mTopApi = new TopApi(
                new Retrofit.Builder()
                        .baseUrl(DynamicApiHost.TOP_API_BASE_URL)
                        .client(createOkHttpClient())
                        .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                        .addConverterFactory(GsonpConverterFactory.create(new Gson()))
                        .build().create(TopApiInterface.class));

        mMessageApi = new MessageApi(
                new Retrofit.Builder()
                        .baseUrl(DynamicApiHost.MESSAGE_API_BASE_URL)
                        .client(createOkHttpClient())
                        .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                        .addConverterFactory(GsonpConverterFactory.create(new Gson()))
                        .build().create(MessageApiInterface.class));

        // ThirdApi is built on API_BASE_URL, the same host as mApi, but with its own interface.
        mThirdApi = new ThirdApi(
                new Retrofit.Builder()
                        .baseUrl(DynamicApiHost.API_BASE_URL)
                        .client(createOkHttpClient())
                        .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                        .addConverterFactory(GsonpConverterFactory.create(new Gson()))
                        .build().create(ThirdApiInterface.class));

        mActiveApi = new ActiveApi(
                new Retrofit.Builder()
                        .baseUrl(DynamicApiHost.ACTIVE_API_BASE_URL)
                        .client(createOkHttpClient())
                        .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                        .addConverterFactory(GsonpConverterFactory.create(new Gson()))
                        .build().create(ActiveApiInterface.class));

        mLogApi = new LogApi(
                new Retrofit.Builder()
                        .baseUrl(DynamicApiHost.LOG_API_BASE_URL)
                        .client(createOkHttpClient())
                        .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                        .addConverterFactory(GsonpConverterFactory.create(new Gson()))
                        .build().create(LogApiInterface.class)
                );

        // IMAGE_SERVER_API_BASE_URL gets no Retrofit here; it is only published in DynamicApiHost.
        mWalletApi = new WalletApi(
                new Retrofit.Builder()
                        .baseUrl(DynamicApiHost.WALLET_API_BASE_URL)
                        .client(createOkHttpClient())
                        .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                        .addConverterFactory(GsonpConverterFactory.create(new Gson()))
                        .build().create(WalletApiInterface.class));
    }

    /**
     * The getters are synchronized, so a rebuild and a read cannot interleave. Each one refreshes
     * first, so the wrapper it returns matches the current env. A wrapper obtained earlier keeps
     * its old base URL after a later rebuild.
     */
    public synchronized Api getApi() {
        refreshRuntimeEnv();
        return mApi;
    }

    public synchronized PassportApi getPassportApi() {
        refreshRuntimeEnv();
        return mPassportApi;
    }

    public synchronized PicUploadApi getPicUploadApi() {
        refreshRuntimeEnv();
        return mPicUploadApi;
    }


    public synchronized TopApi getTopApi() {
        refreshRuntimeEnv();
        return mTopApi;
    }

    public synchronized MessageApi getMessageApi() {
        refreshRuntimeEnv();
        return mMessageApi;
    }

    public synchronized ThirdApi getThirdApi() {
        refreshRuntimeEnv();
        return mThirdApi;
    }

    public synchronized ActiveApi getActiveApi() {
        refreshRuntimeEnv();
        return mActiveApi;
    }

    public synchronized LogApi getLogApi() {
        refreshRuntimeEnv();
        return mLogApi;
    }

    public synchronized WalletApi getWalletApi() {
        refreshRuntimeEnv();
        return mWalletApi;
    }

    /**
     * Static base URLs written by rebuildRuntimeEnv on each rebuild; every env case sets all nine,
     * and so does a non-null override.
     */
    public static class DynamicApiHost {
        public static String API_BASE_URL;
        public static String PASSPORT_API_BASE_URL;
        public static String PIC_UPLOAD_API_BASE_URL;
        public static String TOP_API_BASE_URL;
        public static String MESSAGE_API_BASE_URL;
        public static String ACTIVE_API_BASE_URL;
        public static String LOG_API_BASE_URL;
        public static String IMAGE_SERVER_API_BASE_URL;
        public static String WALLET_API_BASE_URL;
    }

    /**
     * Static web page links set per env by rebuildRuntimeEnv; the host override leaves them as the
     * env set them.
     */
    public static class ConstantsUrl {
        public static String STATIC_WEB_PAGE_LINK_AGREEMENT;
        public static String STATIC_WEB_PAGE_LINK_PRIVACY;
        public static String STATIC_WEB_PAGE_LINK_SCORE;
        public static String STATIC_WEB_PAGE_LINK_TREND;
        public static String STATIC_WEB_PAGE_LINK_RESUME;
    }

    /**
     * Each Retrofit is given OkHttpManager's default client, so the client settings come from that
     * manager rather than from here.
     */
    private OkHttpClient createOkHttpClient() {
        return OkHttpManager.getInstance().getDefaultOkHttpClient();
    }

    /**
     * Converter factory: on the response side it passes the body text through RegexUtil.jsonp2json
     * before Gson parses it, and on the request side it writes plain JSON.
     */
    public static class GsonpConverterFactory extends Converter.Factory {

        public static GsonpConverterFactory create(Gson gson) {
            return new GsonpConverterFactory(gson);
        }

        private final Gson gson;

        private GsonpConverterFactory(Gson gson) {
            // Fails at construction, rather than on the first conversion, when no Gson is given.
            if (gson == null) throw new NullPointerException("gson == null");
            this.gson = gson;
        }

        /**
         * Applies to every response type of every interface built here, since it is the only
         * converter factory added.
         */
        @Override
        public Converter<ResponseBody, ?> responseBodyConverter(Type type, Annotation[] annotations, Retrofit retrofit) {
            // Looks up the Gson adapter for the declared return type, e.g. NetResponse<NetAlbum>,
            // so generic types decode without casts.
            TypeAdapter<?> adapter = gson.getAdapter(TypeToken.get(type));
            return new GsonpResponseBodyConverter<>(gson, adapter);
        }

        @Override
        public Converter<?, RequestBody> requestBodyConverter(Type type, Annotation[] parameterAnnotations, Annotation[] methodAnnotations, Retrofit retrofit) {
            // No method in ActiveApiInterface declares a @Body, so its calls never reach this
            // side.
            TypeAdapter<?> adapter = gson.getAdapter(TypeToken.get(type));
            return new GsonRequestBodyConverter<>(gson, adapter);
        }
    }

    public static class GsonpResponseBodyConverter<T> implements Converter<ResponseBody, T> {
        private final Gson gson;
        private final TypeAdapter<T> adapter;

        GsonpResponseBodyConverter(Gson gson, TypeAdapter<T> adapter) {
            this.gson = gson;
            this.adapter = adapter;
        }

        @Override
        public T convert(ResponseBody value) throws IOException {
            // string() reads the whole body into memory and consumes it, so the text is
            // transformed as one piece and the body cannot be read again.
            String body = value.string();
            // Parsing runs on the transformed text, so a body the adapter can read must come out
            // of jsonp2json as JSON.
            body = RegexUtil.jsonp2json(body);
            return adapter.fromJson(body);
        }
    }

    public static class GsonRequestBodyConverter<T> implements Converter<T, RequestBody> {
        private static final MediaType MEDIA_TYPE = MediaType.parse("application/json; charset=UTF-8");
        private static final Charset UTF_8 = Charset.forName("UTF-8");

        private final Gson gson;
        private final TypeAdapter<T> adapter;

        GsonRequestBodyConverter(Gson gson, TypeAdapter<T> adapter) {
            this.gson = gson;
            this.adapter = adapter;
        }

        @Override
        public RequestBody convert(T value) throws IOException {
            // Serializes into an in-memory okio Buffer through a UTF-8 writer, matching the
            // charset declared in MEDIA_TYPE.
            Buffer buffer = new Buffer();
            OutputStreamWriter writer = new OutputStreamWriter(buffer.outputStream(), UTF_8);
            JsonWriter jsonWriter = gson.newJsonWriter(writer);
            adapter.write(jsonWriter, value);
            // Closing flushes the writer chain into the buffer; reading the bytes before this step
            // could miss buffered characters.
            jsonWriter.close();
            return RequestBody.create(MEDIA_TYPE, buffer.readByteString());
        }
    }
}
