/*
 * Supplies the queued and failed parameter arrays for an upload.
 */
package analytics.upload;

import analytics.params.ParamEvent;

public interface UploadSource {

    ParamEvent.Param[] getQueued();

    ParamEvent.Param[] getFailed();
}
