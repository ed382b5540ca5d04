package com.u2020.sdk.logging.model;

/**
 * 采样数据包
 */
public class MetricsInfo {

    //进程（线程）名
    private String processName;
    //开始采样时间
    private long startTime;
    //结束采样时间
    private long endTime;
    //采样时间内使用CPU时长
    private long cpuTime;
    //平均内存使用量
    private long memoryUsage;
    //采样总次数
    private long sampleCount;

    /**
     * Values are stored exactly as set, with no unit conversion or checks. The sampling span is
     * endTime - startTime, in whatever unit the caller used.
     */
    public String getProcessName() {
        return processName;
    }

    public void setProcessName(String processName) {
        this.processName = processName;
    }

    public long getStartTime() {
        return startTime;
    }

    public void setStartTime(long startTime) {
        this.startTime = startTime;
    }

    public long getSampleCount() {
        return sampleCount;
    }

    public void setSampleCount(long sampleCount) {
        this.sampleCount = sampleCount;
    }

    public long getCpuTime() {
        return cpuTime;
    }

    public void setCpuTime(long cpuTime) {
        this.cpuTime = cpuTime;
    }

    /**
     * Holds the average as supplied. This class never divides by sampleCount itself.
     */
    public long getMemoryUsage() {
        return memoryUsage;
    }

    public void setMemoryUsage(long memoryUsage) {
        this.memoryUsage = memoryUsage;
    }

    public long getEndTime() {
        return endTime;
    }

    public void setEndTime(long endTime) {
        this.endTime = endTime;
    }
}
