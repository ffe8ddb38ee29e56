/*
 * Holds one lazily built OkHttpClient shared by the IM network calls, plus the bizName that
 * BizNameInterceptor reads. getClient builds the client on first use with double-checked locking.
 * It reads the product id and environment from IMClient's builder, so that builder must be set
 * before the first call. In environments other than RELEASE it also logs full request and response
 * bodies.
 */
package app.im.net;

import app.mqtt.dispatch.IMClient;

import com.renvozo.mqtt.constant.IMAPIEnv;
import com.renvozo.mqtt.manager.IMBuilder;

import java.util.concurrent.TimeUnit;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.logging.HttpLoggingInterceptor;

/**
 * IM网络相关请求
 */
public class ImHttp {
  /**
   * volatile makes a client built on one thread visible to others, which the unlocked first check
   * relies on.
   */
  public static volatile OkHttpClient client;
  /**
   * Set only when the client is first built, so it stays null until getClient has run once.
   */
  public static String bizName;

  static {
    MediaType.parse("application/json; charset=utf-8");
  }

  public static OkHttpClient getClient() {
    if (client == null) {
      synchronized (OkHttpClient.class) {
        if (client == null) {
          IMBuilder builder = IMClient.getInstance().imBuilder;
          bizName = builder.productId;

          // Interceptors run in the order added: RequestInterceptor, then bizName injection, then
          // body logging when enabled. Connect and read timeouts are 20 seconds each.
          OkHttpClient.Builder builders = new OkHttpClient.Builder()
              .addInterceptor(new RequestInterceptor())
              .addInterceptor(new BizNameInterceptor())
              .connectTimeout(20000L, TimeUnit.MILLISECONDS)
              .readTimeout(20000L, TimeUnit.MILLISECONDS);

          if (builder.env != IMAPIEnv.RELEASE) {
            HttpLoggingInterceptor loggingInterceptor = new HttpLoggingInterceptor();
            loggingInterceptor.setLevel(HttpLoggingInterceptor.Level.BODY);
            builders.addInterceptor(loggingInterceptor);
          }

          client = builders.build();
        }
      }
    }
    return client;
  }
}
