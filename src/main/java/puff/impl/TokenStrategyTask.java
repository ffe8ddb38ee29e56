/*
 * Interceptor step that gets upload tokens for a call from a remote upload-policy endpoint. It
 * signs the call's module, file type, token count, suffix and (if present) access token, then
 * sends them as a GET query. The host is taken, in this order of preference, from the call's own
 * token URL, from the static override, or from the global API environment. Every request, whether
 * it succeeds or fails, adds a TraceTag step to the call's statistics. The JSON array it gets back
 * becomes one TokenItem per entry, and each item holds one Token per server named in that entry's
 * "order" list.
 */
package puff.impl;

import android.text.TextUtils;

import app.puff.cache.PuffStatics;
import app.tokencache.S3Credentials;
import app.tokencache.TokenManager;

import com.renvozo.puff.Puff;
import com.renvozo.puff.PuffBean;
import com.renvozo.puff.PuffConfig;
import com.renvozo.puff.PuffOption;
import com.renvozo.puff.error.HttpException;
import com.renvozo.secret.SigEntity;

import puff.log.PuffLog;
import puff.upload.PuffCall;
import puff.upload.TraceTag;
import puff.upload.interceptor.PrepareTokenInterceptor;

import app.pay.CommonUtils;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.Proxy;
import java.net.ProxySelector;
import java.net.URI;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class TokenStrategyTask extends PrepareTokenInterceptor {
  /**
   * Returns one TokenItem per response element that has an "order" array. It throws HttpException
   * for a non-200 status or an "err_msg" body, and it rethrows network and JSON failures.
   */
  @Override
  public List<TokenManager.TokenItem> createTokenList(
      final PuffCall call, final int maxTokenCount) throws Exception {
    PuffBean bean = call.bean;
    //策略参数
    LinkedHashMap<String, String> strategyParamMap = new LinkedHashMap<>();
    // LinkedHashMap keeps insertion order, so the query always lists app, type, count and suffix
    // first, then sig, sigTime and sigVersion.
    strategyParamMap.put("app", bean.getModule());
    strategyParamMap.put("type", bean.getPuffFileType().getTag());
    strategyParamMap.put("count", String.valueOf(maxTokenCount));
    String fileSuffix = bean.getFileSuffix();
    strategyParamMap.put("suffix", fileSuffix == null ? "" : fileSuffix);
    // String.valueOf turns a missing extra into the text "null", which is why the check below
    // rejects that string as well as an empty one.
    String accessToken = String.valueOf(call.bean.getPuffOption().getExtra("accessToken"));
    String[] strategyParamArray;
    // The access token is signed between count and suffix only when present. It is never put in
    // the query map; it travels only in the Access-Token header.
    if (!TextUtils.isEmpty(accessToken) && !"null".equals(accessToken)) {
      strategyParamArray = new String[] {strategyParamMap.get("app"), strategyParamMap.get("type"),
          strategyParamMap.get("count"), accessToken, strategyParamMap.get("suffix")};
    } else {
      strategyParamArray = new String[] {strategyParamMap.get("app"), strategyParamMap.get("type"),
          strategyParamMap.get("count"), strategyParamMap.get("suffix")};
    }
    SigEntity sigEntity = SigEntity.generatorSig("upload/policy", strategyParamArray, "YOUR_SIG_APP_ID");
    strategyParamMap.put("sig", sigEntity.sig);
    strategyParamMap.put("sigTime", sigEntity.sigTime);
    strategyParamMap.put("sigVersion", sigEntity.sigVersion);

    //策略地址请求
    final PuffConfig puffConfig = call.client.config;
    PuffOption puffOption = call.bean.getPuffOption();
    final PuffStatics puffStatics = call.taskInfo;
    String accessToken2 = (String) puffOption.getExtra("accessToken");
    String requestUrl = null;
    HttpURLConnection conn = null;
    int httpCode = -1;
    // The config holds these timeouts as long values; they are narrowed to int because
    // HttpURLConnection takes int milliseconds.
    int connectTimeout = (int) puffConfig.tokenConnectTimeoutMillis;
    int readTimeout = (int) puffConfig.tokenReadTimeoutMillis;
    BufferedReader br = null;
    String backRespones;
    try {
      //1.创建url地址
      StringBuilder builder = null;
      if (call.bean.getPuffOption() != null && !TextUtils.isEmpty(call.bean.getPuffOption().getRequestTokenUrl())) {
        builder = new StringBuilder(call.bean.getPuffOption().getRequestTokenUrl());
      } else {
        builder = buildStrategyUrl(puffConfig);
      }
      builder.append("upload/policy");
      // The map always has seven entries at this point, so a query is always written. For example,
      // app=a and count=2 first give "?app=a&count=2&", and then the trailing '&' is deleted.
      if (!strategyParamMap.isEmpty()) {
        builder.append("?");
        for (Map.Entry<String, String> next : strategyParamMap.entrySet()) {
          builder.append(next.getKey()).append("=");
          // Every value is URL-encoded as UTF-8; an empty suffix still appears as "suffix=".
          builder.append(URLEncoder.encode(next.getValue(), "utf-8"));
          builder.append("&");
        }
        builder.deleteCharAt(builder.length() - 1);
      }
      requestUrl = builder.toString();
      PuffLog.debugFormat("strategy url : %s", requestUrl);
      URL url = new URL(requestUrl);
      //2.新建连接对象
      URI uri = URI.create(requestUrl);
      // Uses the first proxy the default ProxySelector chooses for this URI, or a direct
      // connection if it returns none.
      ProxySelector proxySelector = ProxySelector.getDefault();
      Proxy proxy = Proxy.NO_PROXY;
      List<Proxy> select = proxySelector.select(uri);
      if (select != null && select.size() > 0) {
        proxy = select.get(0);
      }
      conn = (HttpURLConnection) url.openConnection(proxy);
      //3.设置请求方式
      conn.setRequestMethod("GET");
      conn.addRequestProperty("Access-Token", accessToken2);
      //4.设置超时相关
      conn.setConnectTimeout(connectTimeout);
      conn.setReadTimeout(readTimeout);
      conn.setDoOutput(false);

      //5.连接
      conn.connect();

      //6.获取响应码
      httpCode = conn.getResponseCode();

      //7.获取响应的文本
      InputStream stream = null;
      // getInputStream throws for error statuses. The error stream is used instead so its body can
      // go into the HttpException below; if there is no error stream, the original failure is
      // rethrown.
      try {
        stream = conn.getInputStream();
      } catch (Throwable e) {
        PuffLog.debugFormat("请求token 的时候发生读取流异常! error: %s", e.toString());
        stream = conn.getErrorStream();
        if (stream == null) {
          throw e;
        }
      }
      InputStreamReader isr = new InputStreamReader(stream);
      br = new BufferedReader(isr);
      StringBuilder sb = new StringBuilder();
      String temp;
      // Lines are joined with no separator, which does not affect the JSON parse below.
      while ((temp = br.readLine()) != null) {
        sb.append(temp);
      }
      backRespones = sb.toString();
      PuffLog.debug("Token Response length:" + backRespones.length());
      // Any status other than 200, even another 2xx, is treated as failure. A body that contains
      // "err_msg" anywhere fails with code -102.
      if (conn.getResponseCode() != 200) {
        PuffLog.warn("Puff token response code: " + conn.getResponseCode());
        throw new HttpException(requestUrl, conn.getResponseCode(), backRespones);
      }
      if (backRespones.contains("err_msg")) {
        throw new HttpException(requestUrl, -102, backRespones);
      }
    } catch (Throwable e) {
      // When CommonUtils maps the throwable to -999, it is wrapped as an HttpException with code
      // -1; every other throwable is rethrown unchanged.
      try {
        PuffLog.debug(e);
        int statusCode = CommonUtils.throwableToStatusCode(e);
        if (statusCode == -999) {
          throw new HttpException(requestUrl, -1, e.toString());
        } else {
          throw e;
        }
      } finally {
        // The finally block always records the failure trace and closes the reader and connection,
        // even while the exception is propagating.
        TraceTag tagR = new TraceTag(
            "MTPrepareToken.requestStrategy(" + "httpCode:" + httpCode + ",exception:" + e.getMessage()
                + ",timeoutConfig:connect=" + connectTimeout + ",read=" + readTimeout + ")"
        );
        puffStatics.addStep(tagR);
        try {
          if (br != null) {
            br.close();
          }
          if (conn != null) {
            conn.disconnect();
          }
        } catch (Throwable throwable) {
          PuffLog.error(throwable);
        }
      }
    }
    // Reached only when the try block completed, so br and conn are both non-null here; the trace
    // records "exception:no".
    TraceTag tag = new TraceTag(
        "MTPrepareToken.requestStrategy(" + "httpCode:" + httpCode + ",exception:no"
            + ",timeoutConfig:connect=" + connectTimeout + ",read=" + readTimeout + ")"
    );
    puffStatics.addStep(tag);
    try {
      br.close();
      conn.disconnect();
    } catch (Throwable e) {
      PuffLog.error(e);
    }

    //遍历获取箱子数组
    List<TokenManager.TokenItem> array = new ArrayList<>();
    try {
      // The body must be a top-level JSON array, and a parse failure is logged and rethrown. An
      // element with an "order" array but no matching objects still yields a TokenItem with an
      // empty token array.
      JSONArray arr = new JSONArray(backRespones);
      for (int i = 0; i < arr.length(); i++) {
        JSONObject neb = arr.getJSONObject(i);
        JSONArray orderArray = neb.optJSONArray("order");
        if (orderArray == null) {
          continue;
        }
        List<Puff.Token> tokenList = new ArrayList<>();
        for (int j = 0; j < orderArray.length(); j++) {
          String elem = orderArray.optString(j);
          // Each name in "order" looks up a sibling object in the same element, and names with no
          // object are skipped. This keeps the tokens in the order the server listed.
          JSONObject obj = neb.optJSONObject(elem);
          if (obj != null) {
            final Puff.Token token = new Puff.Token();
            token.key = obj.optString("key");
            // A "token" string wins. Otherwise a "credentials" object becomes S3Credentials, and
            // if neither is present both fields stay unset.
            if (obj.has("token")) {
              token.token = obj.getString("token");
            } else {
              JSONObject credentialsObj = obj.optJSONObject("credentials");
              if (credentialsObj != null) {
                String access_key = credentialsObj.optString("access_key");
                String secret_key = credentialsObj.optString("secret_key");
                String session_token = credentialsObj.optString("session_token");
                S3Credentials credentials = new S3Credentials(access_key, secret_key, session_token);
                token.credentials = credentials;
              }
            }
            token.accessUrl = obj.optString("access_url");
            token.bucket = obj.optString("bucket");
            long now = System.currentTimeMillis();
            // ttl is in seconds: ttl 3600 gives now + 3,600,000 ms. A missing ttl reads as 0, so
            // the token expires at the moment it is created.
            token.expireTimeMillis = now + obj.optLong("ttl") * 1000L;
            String url1 = obj.optString("url");
            String backup_url = obj.optString("backup_url");
            String quicUrl = obj.optString("quic_url");
            String fopUrl = obj.optString("fop_url");
            String data = obj.optString("data");
            Puff.Server server = new Puff.Server(elem, quicUrl, url1, backup_url, fopUrl);
            // These are read as int and then widened. Zero or negative values fall back below to
            // chunk 262144, threshold 524288 and concurrency 4.
            long chunkSize = obj.optInt("chunk_size", 0);
            long thresholdSize = obj.optInt("threshold_size", 0);
            int concurrency = obj.optInt("thread_num", 0);
            boolean isPublic = obj.optBoolean("is_public", false);
            String region = obj.optString("region");
            // Virtual-host addressing is on unless the server sends use_virtual_host false.
            boolean isUseVirtualHost = obj.optBoolean("use_virtual_host", true);
            server.label = data;
            // Custom headers are copied only for "gcs" and "azure" entries; any other server name
            // ignores a "header" object.
            if (elem.equals("gcs") || elem.equals("azure")) {
              JSONObject headerObj = obj.optJSONObject("header");
              if (headerObj != null) {
                HashMap<String, String> headerMap = new HashMap<>(6);
                Iterator<String> headerKeys = headerObj.keys();
                while (headerKeys.hasNext()) {
                  String headerKey = headerKeys.next();
                  String headerValue = headerObj.optString(headerKey);
                  headerMap.put(headerKey, headerValue);
                }
                server.headers = headerMap;
              }
            }
            // QUIC use follows is_public, not whether quic_url is present.
            server.useQuic = isPublic;
            server.hostName = region;
            server.chunkSize = chunkSize > 0 ? chunkSize : 262144L;
            server.thresholdSize = thresholdSize > 0 ? thresholdSize : 524288L;
            server.concurrency = concurrency > 0 ? concurrency : 4;
            server.useVirtualHost = isUseVirtualHost;
            // Seconds are converted to milliseconds, with defaults of 5000 ms for connect and
            // 30000 ms for write. socket_timeout feeds writeTimeoutMillis.
            long connect_timeout = obj.optLong("connect_timeout") * 1000;
            long socket_timeout = obj.optLong("socket_timeout") * 1000;
            server.connectTimeoutMillis =
                connect_timeout > 0 ? connect_timeout : 5000L;
            server.writeTimeoutMillis =
                socket_timeout > 0 ? socket_timeout : 30000L;
            token.server = server;
            tokenList.add(token);
          }
        }
        final Puff.Token[] tokenArray = tokenList.toArray(new Puff.Token[tokenList.size()]);
        TokenManager.TokenItem item = new TokenManager.TokenItem(tokenArray);
        // Every item is tagged with the config's test-server flag, whichever host was actually
        // used.
        item.isTest = puffConfig.isTestServer;
        array.add(item);
      }
    } catch (Throwable e) {
      PuffLog.error(e);
      throw e;
    }
    PuffLog.debugFormat("请求获得token 数量: %d", array.size());
    return array;
  }

  /** Policy host that replaces the built-in ones when set (ends with "/"); the stand-in server's
   * address in tests and the start command. */
  public static volatile String policyHostOverride;

  /**
   * Returns a new builder each call, and every host ends in "/" so the caller can append the path.
   * A non-empty override wins. Otherwise ordinal 1 picks region-a (test or production), ordinal 2
   * always picks region-b, and any other ordinal picks the default host.
   */
  public final StringBuilder buildStrategyUrl(PuffConfig puffConfig) {
    if (!TextUtils.isEmpty(policyHostOverride)) {
      return new StringBuilder(policyHostOverride);
    }
    StringBuilder builder = null;
    // the ordinal of the global API environment selects the regional host
    switch (PuffConfig.GLOBAL_API_ENV.ordinal()) {
      case 1:
        if (puffConfig.isTestServer) {
          builder = new StringBuilder("https://policy-test.region-a.example/");
        } else {
          builder = new StringBuilder("https://policy.region-a.example/");
        }
        break;
      case 2:
        builder = new StringBuilder("https://policy.region-b.example/");
        break;
      default:
        if (puffConfig.isTestServer) {
          builder = new StringBuilder("https://policy-test.upload.example/");
        } else {
          builder = new StringBuilder("https://policy.upload.example/");
        }
        break;
    }

    PuffLog.debug("getApiEnvString = " + builder.toString());
    return builder;
  }

  @Override
  public String getName() {
    // This name matches the prefix written into the requestStrategy trace tags above.
    return "MTPrepareToken";
  }
}
