/*
 * Implements Requester with one HttpURLConnection per execute call, kept in a field for the later
 * getters and close.
 */
package com.tencent.commonsdk.download.multiplex.http;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Requester over HttpURLConnection.
 */
public class HttpRequester implements Requester {
    private static final int TIMEOUT = 10000;

    private HttpURLConnection mConnection = null;

    public HttpRequester() {
    }

    @Override
    public int execute(String url, long from) throws IOException {
        // Each call replaces the previous connection, so the getters read the latest response.
        mConnection = (HttpURLConnection) new URL(url).openConnection();
        mConnection.setConnectTimeout(TIMEOUT);
        mConnection.setReadTimeout(TIMEOUT);
        mConnection.setUseCaches(false);
        if (from > 0) {
            // An open-ended range: from 1000 sends "bytes=1000-", asking for byte 1000 to the end.
            mConnection.setRequestProperty("Range", "bytes=" + from + "-");
        }
        // getResponseCode sends the request and waits for the status line, within the 10-second
        // timeouts.
        return mConnection.getResponseCode();
    }

    @Override
    public long getContentLength() {
        return mConnection.getContentLengthLong();
    }

    @Override
    public String getETag() {
        return mConnection.getHeaderField("ETag");
    }

    @Override
    public MttInputStream getInputStream() throws IOException {
        return new MttInputStream(mConnection.getInputStream());
    }

    @Override
    public void close() {
        if (mConnection != null) {
            mConnection.disconnect();
        }
    }
}
