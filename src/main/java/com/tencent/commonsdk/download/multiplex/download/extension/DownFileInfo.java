package com.tencent.commonsdk.download.multiplex.download.extension;

/**
 * File info
 *
 */
public class DownFileInfo {

    /**
     * Plain holder whose public fields are set and read directly, with no checks.
     */
    public String  mUrl;     // url
    public String  mName;    // name
    public long  mSize;    // size

}
