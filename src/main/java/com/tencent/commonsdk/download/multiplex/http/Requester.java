package com.tencent.commonsdk.download.multiplex.http;

import java.io.IOException;

/**
 * One HTTP GET of a file, from a byte offset on.
 */
public interface Requester {

    /** Asks for url from byte from on (a Range request when from is above 0); the HTTP status. */
    int execute(String url, long from) throws IOException;

    /** The length of this response's body, -1 when unknown. */
    long getContentLength();

    /** The file's ETag, null when the server gives none. */
    String getETag();

    /**
     * Only after execute.
     */
    MttInputStream getInputStream() throws IOException;

    /**
     * Called after every execute, also one that threw.
     */
    void close();
}
