// Stands in for the maker's device-grading library (com.renvozo.labdeviceinfo, not served): grades
// the device from what Android itself reports (CPU cores, memory class), which is what the data
// finder's DeviceGrader writes into each record.
package com.renvozo.labdeviceinfo;

import android.app.ActivityManager;
import android.content.Context;

public class LabDeviceMaker {
    private final Context context;

    public LabDeviceMaker(Context context) {
        this.context = context;
    }

    /** The library loads its grading tables by class name; missing ones surface as this exception. */
    public LabDeviceModel infoMake() throws ClassNotFoundException {
        int cores = Runtime.getRuntime().availableProcessors();
        int cpuGrade = cores >= 8 ? 3 : cores >= 4 ? 2 : 1;
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        int memoryClass = am != null ? am.getMemoryClass() : 0;
        int gpuGrade = memoryClass >= 256 ? 3 : memoryClass >= 128 ? 2 : 1;
        return new LabDeviceModel(cpuGrade, gpuGrade);
    }
}
