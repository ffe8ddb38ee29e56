// Stands in for KOOM's Java OOM monitor (com.kwai.koom:koom-java-leak, not served): the host's
// receiver of a leak analysis report.
package com.kwai.koom.javaoom.monitor;

import java.io.File;

public interface OOMReportUploader {
    void upload(File file, String content);
}
