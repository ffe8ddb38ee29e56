/*
 * Base activity that binds to one sharing platform, chosen by the subclass, and turns the
 * platform's listener callbacks into abstract hooks. onCreate obtains the platform and registers
 * the listener. Later, onActivityResult forwards results to it and onDestroy calls cancel on it,
 * so both need onCreate to have run.
 */
package com.renvozo.libmtsns;

import android.content.Intent;
import android.os.Bundle;

import androidx.fragment.app.FragmentActivity;

import app.share.ShareResultMessage;
import app.utils.SdkUtilsKt;

import com.renvozo.libmtsns.framwork.i.Platform;
import com.renvozo.libmtsns.framwork.i.PlatformActionListener;

/**
 * SNS扩展类
 */
public abstract class SNSExtendsActivity extends FragmentActivity {

  public Platform platform;

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    Class<?> cls = getPlatformClass();
    if (cls == null) {
      // A subclass must return a non-null platform class.
      throw new RuntimeException("Use SNSExtendsActivity must choose a SNS Platfrom");
    }
    platform = SdkUtilsKt.getOrCreatePlatform(this, cls);
    platform.setPlatformActionListener(platformActionListener);
  }

  public abstract Class<?> getPlatformClass();

  public abstract void onAuthSuccess();

  public abstract void onAuthError(ShareResultMessage message);

  public abstract void onAuthCancel();

  public abstract void onSuccess(int action, Object... args);

  public abstract void onFailure(int action, ShareResultMessage message);

  public abstract void onProgress(int action, int number);

  public abstract void onUnavailable();

  @Override
  public void onActivityResult(int requestCode, int resultCode, Intent data) {
    super.onActivityResult(requestCode, resultCode, data);
    platform.onActivityResult(requestCode, resultCode, data);
  }

  public PlatformActionListener platformActionListener = new PlatformActionListener() {
    @Override
    public void onStatus(Platform platform, int action, ShareResultMessage message, Object... res) {
      // Action 65537 goes to the auth hooks, where code 0 means success, -1003 unavailable and
      // anything else an error. For other actions, code 0 means success and -1002 unavailable.
      // Code -1001 is dropped without any callback, and any other code is a failure.
      if (action == 65537) {
        if (message.code == 0) {
          onAuthSuccess();
        } else if (message.code == -1003) {
          onUnavailable();
        } else {
          onAuthError(message);
        }
      } else {
        if (message.code == 0) {
          onSuccess(action, res);
        } else if (message.code == -1002) {
          onUnavailable();
        } else if (message.code != -1001) {
          onFailure(action, message);
        }
      }
    }

    @Override
    public void onCancel(Platform platform, int action) {
      // Only a cancel of action 65537 reaches a hook, and cancels of other actions are ignored.
      if (action == 65537) {
        onAuthCancel();
      }
    }

    @Override
    public void onActionProgress(Platform platform, int action, int number) {
      onProgress(action, number);
    }
  };

  @Override
  public void onDestroy() {
    super.onDestroy();
    platform.cancel(65536);
  }

}
