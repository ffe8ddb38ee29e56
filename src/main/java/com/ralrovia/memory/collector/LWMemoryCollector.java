package com.ralrovia.memory.collector;

import java.io.BufferedReader;
import java.io.FileReader;

/**
 * Reads this process's memory from /proc/self without Debug.getMemoryInfo (which some devices
 * answer slowly): virtual size and resident pages from statm, PSS by kind from smaps_rollup.
 */
public final class LWMemoryCollector {
    private static final long PAGE_SIZE = 4096L;

    /** Virtual memory size in bytes; -1 when statm can't be read. */
    public long getVMMemoryInByte() {
        long[] statm = readStatm();
        return statm == null ? -1L : statm[0] * PAGE_SIZE;
    }

    /** Resident set size in pages; -1 when statm can't be read. */
    public long getVMRSSMemoryInPage() {
        long[] statm = readStatm();
        return statm == null ? -1L : statm[1];
    }

    /** Fills total, anonymous (native and Dalvik heap) and file-backed (code) PSS, in bytes. */
    public void getLWMemoryInfo(LWMemoryInfo info) {
        try (BufferedReader reader = new BufferedReader(new FileReader("/proc/self/smaps_rollup"))) {
            String line;
            while ((line = reader.readLine()) != null) {
                String[] parts = line.trim().split("\\s+");
                if (parts.length < 2) {
                    continue;
                }
                long bytes = Long.parseLong(parts[1]) * 1024L;
                switch (parts[0]) {
                    case "Pss:":
                        info.setTotalPss(bytes);
                        break;
                    case "Pss_Anon:":
                        info.setNativePss(bytes);
                        break;
                    case "Pss_File:":
                        info.setCodeSize(bytes);
                        break;
                    default:
                        break;
                }
            }
        } catch (Exception ignored) {
            // values stay as they were
        }
    }

    private static long[] readStatm() {
        try (BufferedReader reader = new BufferedReader(new FileReader("/proc/self/statm"))) {
            String[] parts = reader.readLine().trim().split("\\s+");
            return new long[]{Long.parseLong(parts[0]), Long.parseLong(parts[1])};
        } catch (Exception e) {
            return null;
        }
    }
}
