// Stands in for the maker's device-grading library (com.renvozo.labdeviceinfo, not served): the
// grades LabDeviceMaker works out.
package com.renvozo.labdeviceinfo;

public class LabDeviceModel {
    private final int cpuGrade;
    private final int gpuGrade;

    public LabDeviceModel(int cpuGrade, int gpuGrade) {
        this.cpuGrade = cpuGrade;
        this.gpuGrade = gpuGrade;
    }

    public int getCpuGrade() {
        return cpuGrade;
    }

    public int getGpuGrade() {
        return gpuGrade;
    }
}
