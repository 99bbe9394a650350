/*
 * Records one received chunk as a pair of data size and receive time, both public mutable longs.
 */
package com.tencent.commonsdk.download.multiplex.download;

public class DownloadSpeedData {
    public long mDataSize = 0;
    public long mReceiveTime = 0;

    public DownloadSpeedData(long size, long receiveTime) {
        this.mDataSize = size;
        this.mReceiveTime = receiveTime;
    }

}
