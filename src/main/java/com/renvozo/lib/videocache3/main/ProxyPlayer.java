package com.renvozo.lib.videocache3.main;

/**
 * 代理播放内核
 */
public interface ProxyPlayer {

  /**
   * 播放内核的当前播放进度，单位毫秒。
   */
  long currentPosition();

  /**
   * 播放内核的资源总用时，单位毫秒。
   */
  long duration();

  /**
   * 当前缓冲的用时，单位毫秒，比{@link #currentPosition()}大。
   */
  long currentBufferedDuration();

  /**
   * 判断是否存活
   */
  boolean isActive();

  /**
   * 是否需要主线程请求播放器数据
   */
  boolean isRequireMainThread();

}
