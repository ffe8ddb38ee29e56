/*
 * Builds a PuffClient on demand from the uploader's application, with the test-server flag and
 * automatic APM upload taken from the constructor.
 */
package app.view

import com.renvozo.puff.PuffConfig
import puff.impl.PuffClient

class PuffConfigLambda(private val uploader: PuffUploader, private val test: Boolean, private val enableApm: Boolean) : () -> PuffClient {
    override fun invoke(): PuffClient {
        val builder = PuffConfig.Builder(uploader.application)
        // 开启灰度环境
        builder.config.apply {
            isTestServer = test
            enableAutoUploadAmp = enableApm
        }
        // Both token timeouts are five seconds.
        builder.setTokenTimeoutMillis(5000L, 5000L)
        return PuffClient.create(builder.config)
    }
}
