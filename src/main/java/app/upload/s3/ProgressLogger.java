/*
 * Logs each AWS SDK progress event's transferred byte count and event code at debug level; the
 * constructor's uploader argument is not kept.
 */
package app.upload.s3;

import com.amazonaws.event.ProgressEvent;
import com.amazonaws.event.ProgressListener;

import puff.log.PuffLog;

public class ProgressLogger implements ProgressListener {
	public ProgressLogger(S3UploaderImpl uploader) {
	}

	@Override
	public void progressChanged(ProgressEvent progressEvent) {
		PuffLog.debug("CompleteProgressListener#" + progressEvent
				.getBytesTransferred() + " -EventCode = " + progressEvent
				.getEventCode());
	}
}
