/*
 * Uploader-preparation step that hands every upload one shared listener object, which overrides no
 * listener methods.
 */
package puff.impl;

import app.upload.s3.UploadTask;

import puff.upload.interceptor.PrepareUploaderInterceptor;

public class UploadPrepareTask extends PrepareUploaderInterceptor {


  public static final UploadTask.UploadListener emptyCallback = new UploadTask.UploadListener() {
  };
  @Override
  public UploadTask.UploadListener getUploaderOption() {
    return emptyCallback;
  }

  @Override
  public String getName() {
    return "MTPrepareUploader";
  }
}
