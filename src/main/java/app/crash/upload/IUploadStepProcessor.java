package app.crash.upload;

/**
 * One step of the crash upload chain; each step hands on to the next one set here.
 */
public interface IUploadStepProcessor {
    void setNext(IUploadStepProcessor next);
}
