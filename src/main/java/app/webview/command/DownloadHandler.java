/*
 * Contract for allowing and starting downloads, keyed by app key and file path; startDownload
 * takes a four-argument Kotlin callback and may throw any Exception.
 */
package app.webview.command;

import kotlin.Unit;
import kotlin.jvm.functions.Function4;

public interface DownloadHandler {
  public boolean isDownloadAllowed(String appKey, String filePath);

  public void startDownload(
      String appKey,
      String filePath,
      String type,
      String extension,
      Function4<? super Integer, ? super Long, ? super Integer, ? super String, Unit> callback)
      throws Exception;
}
