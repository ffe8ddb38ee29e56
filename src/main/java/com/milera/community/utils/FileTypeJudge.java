package com.milera.community.utils;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

/** Tells a file's type from its first bytes. */
public final class FileTypeJudge {

    private FileTypeJudge() {
    }

    /** The type whose first bytes the file starts with, or null for none of them. */
    public static FileType getType(String filePath) throws IOException {
        byte[] head = new byte[28];
        int read;
        InputStream in = new FileInputStream(filePath);
        try {
            read = in.read(head);
        } finally {
            in.close();
        }
        StringBuilder hex = new StringBuilder();
        for (int i = 0; i < Math.max(read, 0); i++) {
            hex.append(String.format("%02X", head[i] & 0xff));
        }
        for (FileType type : FileType.values()) {
            if (hex.toString().startsWith(type.getValue())) {
                return type;
            }
        }
        return null;
    }
}
