// Stands in for KOOM's Java OOM monitor (com.kwai.koom:koom-java-leak, not served): the host's
// receiver of a dumped heap.
package com.kwai.koom.javaoom.monitor;

import java.io.File;

public interface OOMHprofUploader {
    enum HprofType {
        ORIGIN, STRIPPED
    }

    void upload(File file, HprofType type);
}
