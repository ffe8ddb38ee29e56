package app.logupload;

/**
 * What {@link LogUploader#prepareUpload} reports to: the zipped log file or why there is none.
 * Every observer is a {@link com.renvozo.pug.core.PugImplEnum.UploadJob.Callback}.
 */
public interface ReportObserver {
}
