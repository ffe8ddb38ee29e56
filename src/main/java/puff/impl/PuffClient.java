/*
 * Upload client that builds the interceptor chain every call runs through, and helpers that create
 * upload beans and fire an upload. The chain runs in this order: request signing, fetching tokens
 * from the upload-policy endpoint, timeouts, uploader preparation, then the upload itself. The
 * access token and token URL are placed on the PuffOption, where TokenStrategyTask reads them
 * back. Three inherited entry points are closed off and always throw. create() also routes all
 * PuffLog output through DoggyLogger.
 */
package puff.impl;

import androidx.annotation.RestrictTo;

import app.pay.CommonUtils;

import com.renvozo.puff.PuffBean;
import com.renvozo.puff.PuffConfig;
import com.renvozo.puff.PuffFileType;
import com.renvozo.puff.PuffOption;
import com.renvozo.puff.interceptor.PuffCommand;
import com.renvozo.puff.meitu.MPuffBean;

import puff.log.PuffLog;
import puff.upload.PuffCall;
import puff.upload.PuffUploader;
import puff.upload.interceptor.ExecuteUploadInterceptor;
import puff.upload.interceptor.PuffInterceptor;
import puff.upload.interceptor.SignInterceptor;
import puff.upload.interceptor.TimeoutInterceptor;

import java.util.List;

public class PuffClient extends PuffUploader {

  public PuffClient(PuffConfig puffConfig) {
    super(puffConfig);

  }

  /**
   * Replaces the global PuffLog.sink on each call, so from here on every PuffLog message goes to
   * Doggy instead of android Log.
   */
  public static PuffClient create(PuffConfig config) {
    PuffLog.sink = new DoggyLogger();
    return new PuffClient(config);
  }

  /**
   * 创建自定义上传 Bean 对象
   *
   * @param module      上传的模块 module
   * @param fileName    上传的文件名
   * @param type        上传的文件属性
   * @param appVersion  应用版本号
   * @param accessToken 客户端 token
   * @return MPuffBean 上传 Bean 对象
   */
  @Deprecated
  public MPuffBean newUploadBean(String module, String fileName, PuffFileType type, String appVersion, String accessToken)
      {
    // A null token URL leaves the choice of policy host to TokenStrategyTask.buildStrategyUrl.
    return newUploadBeanWithTokenUrl(module, fileName, type, appVersion, accessToken, null);
  }

  /**
   * 创建自定义上传 Bean 对象
   *
   * @param module      上传的模块 module
   * @param fileName    上传的文件名
   * @param type        上传的文件属性
   * @param appVersion  应用版本号
   * @param accessToken 客户端 token
   * @return MPuffBean 上传 Bean 对象
   */
  @Deprecated
  public MPuffBean newUploadBeanWithTokenUrl(String module, String fileName, PuffFileType type, String appVersion, String accessToken, String tokenUrl){
    PuffOption puffOption = newPuffOption();
    // TokenStrategyTask reads this extra twice: once as a signed policy parameter and once as the
    // Access-Token request header.
    puffOption.putExtra("accessToken", accessToken);
    String userAgent = CommonUtils.buildUserAgent(module, appVersion);
    puffOption.setUserAgent(userAgent);
    puffOption.setRequestTokenUrl(tokenUrl);
    return new MPuffBean(module, fileName, type, puffOption);
  }


  @Override
  public List<PuffInterceptor> initInterceptors() {
    // Appends to the inherited list rather than building a new one. The token strategy step must
    // come before uploader preparation and execution, because those steps work from the tokens it
    // returns.
    interceptors.add(new SignInterceptor());
    interceptors.add(new TokenStrategyTask());
    interceptors.add(new TimeoutInterceptor());
    interceptors.add(new UploadPrepareTask());
    interceptors.add(new ExecuteUploadInterceptor());
    return interceptors;
  }

  @Deprecated
  @Override
  @RestrictTo(RestrictTo.Scope.LIBRARY)
  public void preloadTokens(String imageModule, PuffFileType type, String accessToken)
      {
    // These overrides always throw, so callers have to use newUploadBean,
    // newUploadBeanWithTokenUrl or uploadFile instead.
    throw new IllegalArgumentException();
  }

  @Deprecated
  @Override
  @RestrictTo(RestrictTo.Scope.LIBRARY)
  public PuffBean newPuffBean(String module, String filePath) {
    throw new IllegalArgumentException();
  }

  @Deprecated
  @Override
  @RestrictTo(RestrictTo.Scope.LIBRARY)
  public PuffBean newPuffBean(String module, String filePath, PuffFileType fileType) {
    throw new IllegalArgumentException();
  }

  public void uploadFile(String module, PuffFileType fileType, String accessToken, String extension)
      {
    // The base name is a constant and only the extension comes from the caller. keepSuffix is set
    // so that this extension is carried into the upload.
    String fileName = String.format("xxxxx.%s", extension);
    PuffOption option = newPuffOption();
    option.setKeepSuffix(true);
    // With no per-call token URL, TokenStrategyTask picks the policy host through
    // buildStrategyUrl.
    option.setRequestTokenUrl(null);
    final PuffCommand command = new PuffCommand(module, fileName, fileType, option);
    command.putCommandValue("accessToken", accessToken);
    final PuffCall call = (PuffCall) newCall(command);
    // The call is enqueued with no callback, so this method returns with no result or error from
    // the upload.
    call.enqueue(null);
  }
}
