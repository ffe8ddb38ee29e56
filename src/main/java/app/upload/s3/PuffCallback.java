/*
 * Adds to the upload task contract a hook that receives the finished PuffBean.
 */
package app.upload.s3;

import com.renvozo.puff.PuffBean;

public interface PuffCallback extends UploadTask {
    void onComplete(PuffBean puffBean);
}
