/*
 * Forwards progress after adding the bean's recorded write bytes to each reported count, e.g.
 * 8,388,608 recorded plus 1,000 new reports 8,389,608; with no outer listener, progress is
 * dropped.
 */
package app.upload.parallel;


public class ProgressForwarder implements app.upload.okhttp.BaseUploader.ProgressListener2 {
    public app.upload.okhttp.BaseUploader.ProgressListener2 outerListener;
    public UploadSession task;

    public ProgressForwarder(UploadSession task, app.upload.okhttp.BaseUploader.ProgressListener2 listener) {
        this.outerListener = listener;
        this.task = task;
    }

    @Override
    public void onProgress(long transferredBytes) {
        long sendBytes = task.puffBean.getWriteBytes() + transferredBytes;
        if (outerListener != null) {
            outerListener.onProgress(sendBytes);
        }
    }
}
