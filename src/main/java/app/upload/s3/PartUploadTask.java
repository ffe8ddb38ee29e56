/*
 * Uploads one part of an S3 multipart upload as a Runnable: the partSize bytes at fileOffset of
 * the bean's content. Content comes from a content-resolver stream when the resource is a
 * PuffResourceUri with a non-null Uri, and from the bean's file path otherwise. Results go into
 * caller-supplied shared state: a PartETag per success, an error text per failure, and one latch
 * count per run whether the part succeeded, failed or was skipped. A thread waiting on the latch
 * therefore wakes once all parts are done.
 */
package app.upload.s3;

import com.amazonaws.services.s3.internal.InputSubstream;
import com.amazonaws.services.s3.model.PartETag;
import com.amazonaws.services.s3.model.UploadPartRequest;
import com.amazonaws.services.s3.model.UploadPartResult;
import com.renvozo.puff.Puff;
import com.renvozo.puff.PuffBean;
import com.renvozo.puff.PuffResourceUri;

import java.io.File;
import java.util.List;
import java.util.concurrent.CountDownLatch;

import app.pay.CommonUtils;
import puff.upload.PuffCall;
import puff.upload.TraceTag;
import app.puff.cache.PuffCacheUtils;
import app.puff.cache.PuffStatics;
import puff.log.PuffLog;

public class PartUploadTask implements Runnable {
	public final PuffCall context;
	public final CountDownLatch latch;
	public final PuffBean bean;
	public final long fileOffset;
	public final long partSize;
	public final Puff.Token uploadInfo;
	public final S3UploaderImpl.UploadState listener;
	public final String objectKey;
	public final int partNumber;
	public final String uploadId;
	public final List<PartETag> partETags;
	public final List<String> errors;
	public final PuffStatics statistics;
	public final S3UploaderImpl uploader;

	public PartUploadTask(S3UploaderImpl uploader, PuffCall context, CountDownLatch latch, PuffBean bean, long fileOffset, long partSize, Puff.Token uploadInfo, String objectKey, int partNumber, String uploadId, S3UploaderImpl.UploadState listener, List<PartETag> partETags, List<String> errors, PuffStatics statistics) {
		this.uploader = uploader;
		this.context = context;
		this.latch = latch;
		this.bean = bean;
		this.fileOffset = fileOffset;
		this.partSize = partSize;
		this.uploadInfo = uploadInfo;
		this.objectKey = objectKey;
		this.partNumber = partNumber;
		this.uploadId = uploadId;
		this.listener = listener;
		this.partETags = partETags;
		this.errors = errors;
		this.statistics = statistics;
	}

	@Override
	public void run() {
		// A cancelled call skips the upload but still falls through to the countdown.
		if (!this.context.cancelled) {
			try {
				if ((this.bean.getPuffResource() instanceof PuffResourceUri) && this.bean.getUri() != null) {
					// The substream exposes partSize bytes starting at fileOffset of the resolver
					// stream; its last argument makes closing the substream also close that
					// underlying stream.
					InputSubstream in = new InputSubstream(CommonUtils.packageContext.getContentResolver().openInputStream(this.bean.getUri()), this.fileOffset, this.partSize, true);

					UploadPartResult uploadPartResult = this.uploader.s3Client.uploadPart(new UploadPartRequest().withBucketName(this.uploadInfo.bucket).withInputStream(in).withFileOffset(this.fileOffset).withKey(this.objectKey).withPartNumber(this.partNumber).withPartSize(this.partSize).withUploadId(this.uploadId).withGeneralProgressListener(new S3UploaderImpl.PartProgressListener(this.partNumber, this.listener, null)));
					// Part number and ETag are kept for completing the multipart upload; entries
					// are added in finish order, not part order.
					this.partETags.add(new PartETag(uploadPartResult.getPartNumber(), uploadPartResult.getETag()));
					PuffLog.debugFormat("uploadPartResult partNumber = %d, etag = %s, threadId = %d", uploadPartResult.getPartNumber(), uploadPartResult.getETag(), Thread.currentThread().getId());
				} else {
					UploadPartResult uploadPartResult = this.uploader.s3Client.uploadPart(new UploadPartRequest().withBucketName(this.uploadInfo.bucket).withFile(new File(this.bean.getFilePath())).withFileOffset(this.fileOffset).withKey(this.objectKey).withPartNumber(this.partNumber).withPartSize(this.partSize).withUploadId(this.uploadId).withGeneralProgressListener(new S3UploaderImpl.PartProgressListener(this.partNumber, this.listener, null)));
					this.partETags.add(new PartETag(uploadPartResult.getPartNumber(), uploadPartResult.getETag()));
					PuffLog.debugFormat("uploadPartResult partNumber = %d, etag = %s, threadId = %d", uploadPartResult.getPartNumber(), uploadPartResult.getETag(), Thread.currentThread().getId());
				}
			} catch (Exception e) {
				PuffLog.log(5, e, "uploadPart failed");
				// Each error entry is the message, a newline, then the formatted exception; the
				// exception is not rethrown, so failures surface only through this list and the
				// trace step.
				this.errors.add(e.getMessage() + "\n" + PuffCacheUtils.formatException(e));
				this.statistics.addStep(new TraceTag("S3UploaderImpl partUpload failed."));
			}
		}
		// Sits outside the try so that cancelled, failed and successful runs all release one latch
		// count.
		this.latch.countDown();
	}
}
