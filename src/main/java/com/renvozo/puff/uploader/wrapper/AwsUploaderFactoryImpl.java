/*
 * A keep-annotated factory that returns a new S3UploaderImpl as the UploadTask.
 */
package com.renvozo.puff.uploader.wrapper;

import androidx.annotation.Keep;

import app.upload.s3.S3UploaderImpl;
import app.upload.s3.UploadTask;

@Keep
public class AwsUploaderFactoryImpl {

    public static UploadTask create() {
        return new S3UploaderImpl();
    }
}
