package com.tencent.commonsdk.http;

import android.content.SharedPreferences;
import android.os.Handler;
import android.os.HandlerThread;
import android.preference.PreferenceManager;

import com.tencent.commonsdk.log.TvLog;
import com.tencent.commonsdk.threadpool.NetThreadPool;
import com.tencent.commonsdk.threadpool.TaskStateListener;
import com.tencent.commonsdk.util.ComponentContext;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.Socket;
import java.net.URI;
import java.net.URISyntaxException;
import java.net.URL;
import java.net.UnknownHostException;
import java.security.KeyManagementException;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.UnrecoverableKeyException;
import java.util.ArrayList;
import java.util.Date;
import java.util.Hashtable;
import java.util.List;

import javax.net.ssl.SSLContext;

import org.apache.http.HttpResponse;
import org.apache.http.HttpVersion;
import org.apache.http.NameValuePair;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.conn.ClientConnectionManager;
import org.apache.http.conn.params.ConnManagerParams;
import org.apache.http.conn.scheme.PlainSocketFactory;
import org.apache.http.conn.scheme.Scheme;
import org.apache.http.conn.scheme.SchemeRegistry;
import org.apache.http.conn.ssl.SSLSocketFactory;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.impl.conn.tsccm.ThreadSafeClientConnManager;
import org.apache.http.impl.cookie.DateUtils;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.params.HttpProtocolParams;

/**
 * Callers get the shared instance through getInstance for the instance methods; checkFileState and
 * setLastModified are static and need no instance.
 */
public class TvGameHallHttpClient{

    private static final String TAG = TvGameHallHttpClient.class.getSimpleName();
    /**
     * NotModified, WrongResult and HTTP_OK are the only values getNetDataWithModifyCheck returns,
     * so a checkFileState listener can compare its argument against these constants.
     */
    public final static String NotModified = "NotModified";
    public final static String WrongResult = "WrongResult";
    public final static String HTTP_OK = "HTTP_OK";
    /**
     * Prefix of the preference key; the full URL is appended, so each distinct URL string gets its
     * own stored timestamp and the same file under two spellings gets two.
     */
    private static final String LAST_MODIFIED = "LastModified";
    private static TvGameHallHttpClient mInstance = null;
    /**
     * Maps each URL to the Last-Modified value from its last HTTP 200 in
     * getNetDataWithModifyCheck. It lives only in memory, so a value is lost when the process ends
     * unless setLastModified has copied it to preferences first.
     */
    private static Hashtable<String, Long> mLastModifiedTable = new Hashtable<String, Long>();
    private HandlerThread mHandlerThread = new HandlerThread("SendMsg");
    private Handler mSendMsgHandler = null;

    /**
     * str is a response body, one of the three status constants, or null, depending on which
     * request method delivered it.
     */
    public interface OnResponseListener {

        public void onResponse(String str);
    }

    /**
     * Every task posted to NetThreadPool gets a fresh instance of this listener, whose callbacks
     * do nothing, so begin, stop and finish events are dropped.
     */
    public class GetTaskStateListener implements TaskStateListener {

        @Override
        public void onTaskBegin(Object userData) {

        }

        @Override
        public void onTaskStop(Object userData, Throwable t) {

        }

        @Override
        public void onTaskFinish(Object userData) {
        }
    }

    /**
     * The thread must be started before getLooper is called, because HandlerThread returns no
     * looper for a thread that is not alive, and the Handler needs that looper.
     */
    private TvGameHallHttpClient() {
        mHandlerThread = new HandlerThread("SendMsg");
        mHandlerThread.setPriority(Thread.MAX_PRIORITY);
        mHandlerThread.start();
        mSendMsgHandler = new Handler(mHandlerThread.getLooper());
    }

    /**
     * Creates the instance on the first call and returns the same object on every later call.
     */
    public static TvGameHallHttpClient getInstance() {
        if (mInstance == null) {
            mInstance = new TvGameHallHttpClient();
        }
        return mInstance;
    }

    /**
     * Starts a new max-priority thread on every call, and the listener runs on that thread. The
     * method returns true at once, before the request is even sent, so the return value says
     * nothing about the outcome.
     */
    public static boolean checkFileState(final OnResponseListener mResponseListener, final String mUrl, final String referer) {
        TvLog.log("wraith", "wraith checkFileState1", false);
        class MyThread extends Thread {
            @Override
            public void run() {
                super.run();
                TvLog.log("wraith", "wraith checkFileState2", false);
                // Never null here: getNetDataWithModifyCheck answers NotModified, HTTP_OK or
                // WrongResult, including when it throws internally.
                String serverData = getNetDataWithModifyCheck(mUrl, referer);

                if (mResponseListener != null) {
                    mResponseListener.onResponse(serverData);
                }
            }
        }
        MyThread myThread = new MyThread();
        myThread.setPriority(Thread.MAX_PRIORITY);
        myThread.start();
        return true;
    }

    /**
     * Queues getNetData on NetThreadPool and returns true without waiting. The listener gets the
     * decoded body on HTTP 200, or null for any other status or any exception.
     */
    public boolean executeGetStaticFile(final OnResponseListener mResponseListener, final String mUrl, final String referer) {
        TvLog.log(TAG, "executeGetStaticFile mUrl = "  + mUrl, false);
        NetThreadPool.getInstance().post(new GetTaskStateListener(), new Runnable() {

            @Override
            public void run() {

                String serverData = getNetData(mUrl, referer);
                if (mResponseListener != null) {
                    mResponseListener.onResponse(serverData);
                }
            }
        }, null);
        return true;
    }

    /**
     * Copies the timestamp that getNetDataWithModifyCheck recorded for this exact URL string into
     * preferences. Example: checkFileState(u) gets a 200 with Last-Modified X, so the table holds
     * u→X; a later getNetData(u) that also gets a 200 calls this and stores X, and the next
     * checkFileState(u) sends If-Modified-Since X. If the table has no entry for u, only a log
     * line is written.
     */
    public static void setLastModified(String url){
        SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(ComponentContext.getContext());
        if(mLastModifiedTable.containsKey(url)){
            // commit writes synchronously, so the value is on disk before the request thread goes
            // on to read the body.
            sp.edit().putLong(LAST_MODIFIED + url, mLastModifiedTable.get(url)).commit();
            TvLog.log("wraith","wraith edit lastmodified " + String.valueOf(mLastModifiedTable.get(url)), false);
        }else {
            TvLog.log("wraith","wraith Modified table do not contain " + url, false);
        }
    }

    /**
     * Sends a conditional GET and reduces the answer to a status string without reading any body.
     * The stored timestamp from preferences goes into If-Modified-Since. The result is NotModified
     * when the server's Last-Modified equals the stored value or the server answers 304, HTTP_OK
     * on 200 (after recording Last-Modified in the table), and WrongResult on any other status or
     * any IOException.
     */
    private static String getNetDataWithModifyCheck(String sendUrl, String referer) {
        String errResult = WrongResult;

        HttpURLConnection httpurlconnection = null;

        try {
            URL url = new URL(sendUrl);
            try {
                httpurlconnection = (HttpURLConnection) url.openConnection();
                httpurlconnection.setConnectTimeout(10000);
                httpurlconnection.setReadTimeout(10000);

                httpurlconnection.setUseCaches(false);
                httpurlconnection.setRequestProperty("Accept-Charset", "UTF-8");
                httpurlconnection.setRequestProperty("Content-Type", "text/html; charset=utf-8");
                httpurlconnection.setRequestProperty("User-Agent", "Mozilla/4.0");
                httpurlconnection.setRequestProperty("Referer", referer);
                httpurlconnection.setRequestMethod("GET");

                SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(ComponentContext.getContext());
                // Defaults to 0 when nothing is stored, so a URL never saved sends the Unix epoch
                // as If-Modified-Since, which any real file is newer than.
                long setIfModifiedLong =sp.getLong(LAST_MODIFIED + sendUrl,0);
                TvLog.log("wraith","wraith setIfModifiedSince " + setIfModifiedLong, false);
                // Builds the HTTP date form the header expects; the pattern already ends in a
                // literal GMT, and DateUtils formats in GMT.
                String setIfModifiedSinceString = DateUtils.formatDate(new Date(setIfModifiedLong),"EEE, d MMM yyyy HH:mm:ss 'GMT'");
                httpurlconnection.addRequestProperty("If-Modified-Since", setIfModifiedSinceString);
                // getResponseCode sends the request, so every header has to be set above this
                // line; setting one afterwards would have no effect on this exchange.
                int rtn_code = httpurlconnection.getResponseCode();

                // Same Last-Modified as the stored one means the file is unchanged
                if(setIfModifiedLong != 0 && setIfModifiedLong == httpurlconnection.getLastModified()){
                    TvLog.log("wraith","wraith not modified!", false);
                    return NotModified;
                }
                long time = httpurlconnection.getLastModified();
                TvLog.log("wraith","wraith time " + time, false);
                if (rtn_code == HttpURLConnection.HTTP_NOT_MODIFIED) {
                    TvLog.log("wraith", "wraith not modified!", false);
                    return NotModified;
                } else if (rtn_code == HttpURLConnection.HTTP_OK) {
                    TvLog.log("wraith", "wraith" + sendUrl + " response code is ok!" + httpurlconnection.getLastModified(), false);
                    // Only the in-memory table is updated here; preferences change only when
                    // setLastModified runs. A 200 without a Last-Modified header records 0 for
                    // this URL.
                    mLastModifiedTable.put(sendUrl,httpurlconnection.getLastModified());
                    return HTTP_OK;
                } else {
                    TvLog.log("wraith", "wraith responseCode is " + rtn_code, true);
                    return WrongResult;
                }

            } catch (IOException e) {
                // An IOException while connecting or reading the status falls through to the
                // WrongResult return below; the finally block still disconnects.
                e.printStackTrace();
            } finally {
                // This finally block also runs after each return inside the try block, so every
                // path that opened a connection releases it.
                if(httpurlconnection != null){
                    httpurlconnection.disconnect();
                }
            }

        } catch (IOException e) {
            // Reached when new URL rejects sendUrl, since MalformedURLException is an IOException.
            e.printStackTrace();
        }
        return errResult;
    }

    /**
     * Plain GET that returns the whole body on HTTP 200 and null for any other status or any
     * exception. A 200 also calls setLastModified to persist the timestamp that checkFileState
     * recorded for this URL.
     */
    private String getNetData(String sendUrl, String referer) {
        String errResult = null;
        HttpURLConnection httpurlconnection = null;

        try {
            URL url = new URL(sendUrl);
            try {
                httpurlconnection = (HttpURLConnection) url.openConnection();
                httpurlconnection.setConnectTimeout(10000);
                httpurlconnection.setReadTimeout(10000);

                httpurlconnection.setUseCaches(false);
                httpurlconnection.setRequestProperty("Accept-Charset", "UTF-8");
                httpurlconnection.setRequestProperty("Content-Type", "text/html; charset=utf-8");
                httpurlconnection.setRequestProperty("User-Agent", "Mozilla/4.0");
                httpurlconnection.setRequestProperty("Referer", referer);
                httpurlconnection.setRequestMethod("GET");
                if (httpurlconnection.getResponseCode() == HttpURLConnection.HTTP_OK) {
                    // Runs before the body is read, so the timestamp is saved even if reading the
                    // body then fails and null is returned.
                    setLastModified(sendUrl);
                    InputStream in = httpurlconnection.getInputStream();
                    ByteArrayOutputStream swapStream = new ByteArrayOutputStream();
                    byte[] buff = new byte[1024];
                    int len = 0;
                    // Copies in 1024-byte chunks until read returns -1 at end of stream; the whole
                    // body is held in memory.
                    while ((len = in.read(buff, 0, 1024)) > 0) {
                        swapStream.write(buff, 0, len);
                    }
                    byte[] getserverdata = swapStream.toByteArray();
                    // Decodes with the platform default charset, not the UTF-8 asked for in
                    // Accept-Charset.
                    return new String(getserverdata);
                }

            } catch (IOException e) {
                e.printStackTrace();
            } catch (Exception e) {

            } finally {
                if(httpurlconnection != null){
                    httpurlconnection.disconnect();
                }
            }

        } catch (IOException e) {
            e.printStackTrace();
        } catch (Exception e) {

        }
        return errResult;
    }

    /**
     * Queues a GET on NetThreadPool and returns true without waiting. The body is delivered
     * whatever the HTTP status, and the listener gets null when the URI can't be built or an
     * IOException occurs.
     */
    public boolean executeGet(final OnResponseListener mResponseListener, final String mUrl, final String referer) {

        NetThreadPool.getInstance().post(new GetTaskStateListener(), new Runnable() {

            @Override
            public void run() {

                BufferedReader mBufferedReader = null;
                try {
                    HttpClient client = null;
                    // https URLs use getNewHttpsClient and its timeouts (2 s connect, 4 s read);
                    // other URLs use 5 s for both connect and read.
                    if(mUrl.startsWith("https://")){
                        client = getNewHttpsClient();
                    } else{
                        BasicHttpParams httpParams = new BasicHttpParams();
                        HttpConnectionParams.setConnectionTimeout(httpParams, 5000);
                        HttpConnectionParams.setSoTimeout(httpParams, 5000);
                        httpParams.setParameter("Cache-Control", "no-cache");
                        client = new DefaultHttpClient(httpParams);
                    }

                    HttpGet mHttpGet = new HttpGet();
                    try {
                        URL url = new URL(mUrl);

                        // Rebuilding from the URL's scheme, host, path and query lets the
                        // multi-argument URI constructor percent-encode illegal characters, so a
                        // space in the path becomes %20; no fragment is passed.
                        URI uri = new URI(url.getProtocol(), url.getHost(), url.getPath(),
                                url.getQuery(), null);
                        mHttpGet.setURI(uri);
                    } catch (URISyntaxException e) {
                        e.printStackTrace();
                        if (mResponseListener != null) {
                            mResponseListener.onResponse(null);
                        }
                        return;
                    }

                    HttpResponse mHttpResponse = client.execute(mHttpGet);
                    // Decodes the entity with the platform default charset.
                    mBufferedReader = new BufferedReader(new InputStreamReader(mHttpResponse
                            .getEntity().getContent()));

                    StringBuffer strBuffer = new StringBuffer("");
                    String line = null;
                    // readLine strips each line ending and "\n\r" is appended after every line,
                    // including the last, so "a\nb" arrives as "a\n\rb\n\r".
                    while ((line = mBufferedReader.readLine()) != null) {
                        strBuffer.append(line);
                        strBuffer.append("\n\r");
                    }
                    String result = strBuffer.toString();

                    if (mResponseListener != null) {
                        mResponseListener.onResponse(result);
                    }

                } catch (IOException ioe) {
                    // Covers network failures and malformed URLs alike; the listener gets null,
                    // never a partial body.
                    ioe.printStackTrace();
                    if (mResponseListener != null) {
                        mResponseListener.onResponse(null);
                    }
                } finally {
                    if (mBufferedReader != null) {
                        try {
                            mBufferedReader.close();
                        } catch (IOException ioe) {
                            ioe.printStackTrace();
                        }
                    }
                }
            }
        }, null);
        return true;
    }

    /**
     * Queues a form POST and returns true without waiting. Unlike the other POSTs, mUrl is given
     * to the URI constructor as is, so it must already be percent-encoded or the listener gets
     * null.
     */
    public boolean executePostWithUINCheck(final OnResponseListener mResponseListener, final String mUrl,
                                           final String referer, final List<ParamsPair> postParameters,
                                           final long uin, final String skey){
        NetThreadPool.getInstance().post(new GetTaskStateListener(), new Runnable() {
            @Override
            public void run() {
                BufferedReader mBufferedReader = null;

                try {
                    DefaultHttpClient client = null;
                    if (mUrl.startsWith("https://")) {
                        client = getNewHttpsClient();
                    } else {
                        client = new DefaultHttpClient();
                    }

                    HttpPost mHttpPost = new HttpPost();
                    mHttpPost.setHeader("Referer", referer);

                    URI uri = null;
                    try {
                        uri = new URI(mUrl);
                        mHttpPost.setURI(uri);
                    } catch (URISyntaxException e) {
                        e.printStackTrace();
                        if (mResponseListener != null) {
                            mResponseListener.onResponse(null);
                        }
                        return;
                    }

                    // A null parameter list sends a POST with no body; otherwise the pairs go out
                    // form-encoded in UTF-8, in list order.
                    if (postParameters != null) {
                        List<NameValuePair> valuePairList = new ArrayList<NameValuePair>();
                        for (ParamsPair pair : postParameters) {
                            valuePairList.add(new BasicNameValuePair(pair.key, pair.value));
                        }
                        UrlEncodedFormEntity formEntity = new UrlEncodedFormEntity(valuePairList, "utf-8");
                        mHttpPost.setEntity(formEntity);
                    }

                    HttpResponse mHttpResponse = client.execute(mHttpPost);

                    // On a 301 or 302 the Location is fetched with executeGet, and the listener
                    // gets that GET's result later from another task; the form body is not sent
                    // again.
                    if (mHttpResponse.getStatusLine().getStatusCode() == HttpURLConnection.HTTP_MOVED_TEMP ||
                            mHttpResponse.getStatusLine().getStatusCode() == HttpURLConnection.HTTP_MOVED_PERM) {
                        String location = mHttpResponse.getLastHeader("Location").getValue();
                        executeGet(mResponseListener, location, referer);
                        return;
                    }

                    mBufferedReader = new BufferedReader(new InputStreamReader(mHttpResponse
                            .getEntity().getContent()));

                    StringBuffer strBuffer = new StringBuffer("");
                    String line = null;
                    // Lines are joined with no separator at all, unlike executeGet, so a
                    // multi-line body comes back as one line.
                    while ((line = mBufferedReader.readLine()) != null) {
                        strBuffer.append(line);

                    }
                    String result = strBuffer.toString();
                    // The full response body is written to the log.
                    TvLog.log(TAG,result, true);

                    if (mResponseListener != null) {
                        mResponseListener.onResponse(result);
                    }
                } catch (IOException ioe) {
                    ioe.printStackTrace();
                    if (mResponseListener != null) {
                        mResponseListener.onResponse(null);
                    }
                } finally {
                    if (mBufferedReader != null) {
                        try {
                            mBufferedReader.close();
                        } catch (IOException ioe) {
                            ioe.printStackTrace();
                        }
                    }
                }
            }
        }, null);
        return true;
    }


    /**
     * Same flow as executePost, plus a Cookie header carrying key as tvGameKey. Redirects are
     * followed by executeGet, which does not send this cookie.
     */
    public boolean executePostWithKeyStore(final OnResponseListener mResponseListener, final String mUrl,
                             final String referer, final List<ParamsPair> postParameters, final String key) {

        TvLog.log(TAG, "wraith executePost", false);
        NetThreadPool.getInstance().post(new GetTaskStateListener(), new Runnable() {

            @Override
            public void run() {
                TvLog.log(TAG, "wraith executePost run", false);
                BufferedReader mBufferedReader = null;

                try {
                    DefaultHttpClient client = null;
                    if(mUrl.startsWith("https://")){
                        client = getNewHttpsClient();
                    } else{
                        client = new DefaultHttpClient();
                    }

                    HttpPost mHttpPost = new HttpPost();
                    mHttpPost.setHeader("Referer", referer);
                    // This header replaces any cookie the client would add; key is appended
                    // without encoding.
                    mHttpPost.setHeader("Cookie", "tvGameKey=" + key);

                    try {
                        URL url = new URL(mUrl);

                        URI uri = new URI(url.getProtocol(), url.getHost(), url.getPath(),
                                url.getQuery(), null);
                        mHttpPost.setURI(uri);
                    } catch (URISyntaxException e) {
                        e.printStackTrace();
                        if (mResponseListener != null) {
                            mResponseListener.onResponse(null);
                        }
                        return;
                    }

                    if (postParameters != null) {
                        List<NameValuePair> valuePairList = new ArrayList<NameValuePair>();
                        for (ParamsPair pair : postParameters) {
                            valuePairList.add(new BasicNameValuePair(pair.key, pair.value));
                        }
                        UrlEncodedFormEntity formEntity = new UrlEncodedFormEntity(valuePairList, "utf-8");
                        mHttpPost.setEntity(formEntity);
                    }

                    HttpResponse mHttpResponse = client.execute(mHttpPost);
                    // The status is only logged. Any status other than 301 or 302 has its body
                    // delivered to the listener as a normal result.
                    TvLog.log(TAG, "HttpResponse result " + mHttpResponse.getStatusLine().getStatusCode(), true);

                    if (mHttpResponse.getStatusLine().getStatusCode() == HttpURLConnection.HTTP_MOVED_TEMP ||
                            mHttpResponse.getStatusLine().getStatusCode() == HttpURLConnection.HTTP_MOVED_PERM) {
                        String location = mHttpResponse.getLastHeader("Location").getValue();
                        executeGet(mResponseListener, location, referer);
                        return;
                    }

                    mBufferedReader = new BufferedReader(new InputStreamReader(mHttpResponse
                            .getEntity().getContent()));

                    StringBuffer strBuffer = new StringBuffer("");
                    String line = null;
                    while ((line = mBufferedReader.readLine()) != null) {
                        strBuffer.append(line);

                    }
                    String result = strBuffer.toString();

                    if (mResponseListener != null) {
                        mResponseListener.onResponse(result);
                    }
                } catch (IOException ioe) {
                    ioe.printStackTrace();
                    if (mResponseListener != null) {
                        mResponseListener.onResponse(null);
                    }
                } finally {
                    if (mBufferedReader != null) {
                        try {
                            mBufferedReader.close();
                        } catch (IOException ioe) {
                            ioe.printStackTrace();
                        }
                    }
                }
            }
        }, null);
        return true;
    }

    /**
     * Queues a form POST on NetThreadPool and returns true without waiting. Besides IOException it
     * also catches any other Exception, so a runtime failure such as an illegal URI still reaches
     * the listener as null.
     */
    public boolean executePost(final OnResponseListener mResponseListener, final String mUrl,
            final String referer, final List<ParamsPair> postParameters) {

        TvLog.log(TAG, "wraith executePost", false);
        NetThreadPool.getInstance().post(new GetTaskStateListener(), new Runnable() {

            @Override
            public void run() {
                TvLog.log(TAG, "wraith executePost run", false);
                BufferedReader mBufferedReader = null;

                try {
                    DefaultHttpClient client = null;
                    if(mUrl.startsWith("https://")){
                        client = getNewHttpsClient();
                    } else{
                        client = new DefaultHttpClient();
                    }

                    HttpPost mHttpPost = new HttpPost();
                    mHttpPost.setHeader("Referer", referer);

                    try {
                        URL url = new URL(mUrl);
                        // Builds the URI the same way as executeGet, so unencoded characters in
                        // the path or query are percent-encoded.
                        URI uri = new URI(url.getProtocol(), url.getHost(), url.getPath(),
                                url.getQuery(), null);
                        mHttpPost.setURI(uri);
                    } catch (URISyntaxException e) {
                        e.printStackTrace();
                        if (mResponseListener != null) {
                            mResponseListener.onResponse(null);
                        }
                        return;
                    }

                    if (postParameters != null) {

                        List<NameValuePair> valuePairList = new ArrayList<NameValuePair>();
                        for (ParamsPair pair : postParameters) {
                            valuePairList.add(new BasicNameValuePair(pair.key, pair.value));
                        }
                        UrlEncodedFormEntity formEntity = new UrlEncodedFormEntity(valuePairList, "utf-8");
                        mHttpPost.setEntity(formEntity);
                    }

                    HttpResponse mHttpResponse = client.execute(mHttpPost);
                    TvLog.log(TAG,"HttpResponse result " + mHttpResponse.getStatusLine().getStatusCode(), true);

                    // A 301 or 302 hands the Location to executeGet, which delivers its own result
                    // to the same listener and keeps executeGet's "\n\r" line endings.
                    if (mHttpResponse.getStatusLine().getStatusCode() == HttpURLConnection.HTTP_MOVED_TEMP ||
                            mHttpResponse.getStatusLine().getStatusCode() == HttpURLConnection.HTTP_MOVED_PERM) {
                        String location = mHttpResponse.getLastHeader("Location").getValue();
                        executeGet(mResponseListener, location, referer);
                        return;
                    }

                    mBufferedReader = new BufferedReader(new InputStreamReader(mHttpResponse
                            .getEntity().getContent()));

                    StringBuffer strBuffer = new StringBuffer("");
                    String line = null;
                    while ((line = mBufferedReader.readLine()) != null) {
                        strBuffer.append(line);
                    }

                    String result = strBuffer.toString();

                    if (mResponseListener != null) {
                        mResponseListener.onResponse(result);
                    }
                } catch (IOException ioe) {
                    ioe.printStackTrace();
                    if (mResponseListener != null) {
                        mResponseListener.onResponse(null);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    if (mResponseListener != null) {
                        mResponseListener.onResponse(null);
                    }
                } finally {
                    if (mBufferedReader != null) {
                        try {
                            mBufferedReader.close();
                        } catch (IOException ioe) {
                            ioe.printStackTrace();
                        }
                    }
                }
            }
        }, null);
        return true;
    }


    /**
     * Runs the POST on the calling thread and blocks for the whole exchange, so it has to be
     * called off the Android main thread. It returns the body for any status, with lines joined
     * and no separator, or null on any exception; redirects are not followed.
     */
    public String executePostSync(final String mUrl,
                                    final String referer, final List<ParamsPair> postParameters) {

        TvLog.log(TAG, "wraith executePost", false);
        BufferedReader mBufferedReader = null;

        try {
            DefaultHttpClient client = null;
            if(mUrl.startsWith("https://")){
                client = getNewHttpsClient();
            } else{
                client = new DefaultHttpClient();
            }

            // Passing the string to HttpPost parses it directly; an unencoded character makes the
            // constructor throw, and the catch below turns that into a null result.
            HttpPost mHttpPost = new HttpPost(mUrl);
            mHttpPost.setHeader("Referer", referer);

            if (postParameters != null) {

                List<NameValuePair> valuePairList = new ArrayList<NameValuePair>();
                for (ParamsPair pair : postParameters) {
                    valuePairList.add(new BasicNameValuePair(pair.key, pair.value));
                }
                UrlEncodedFormEntity formEntity = new UrlEncodedFormEntity(valuePairList, "utf-8");
                mHttpPost.setEntity(formEntity);
            }

            HttpResponse mHttpResponse = client.execute(mHttpPost);
            TvLog.log(TAG,"HttpResponse result " + mHttpResponse.getStatusLine().getStatusCode(), true);

            mBufferedReader = new BufferedReader(new InputStreamReader(mHttpResponse
                    .getEntity().getContent()));

            StringBuffer strBuffer = new StringBuffer("");
            String line = null;
            while ((line = mBufferedReader.readLine()) != null) {
                strBuffer.append(line);
            }

            String result = strBuffer.toString();
            TvLog.log(TAG,"result" + result, true);

            return result;
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (mBufferedReader != null) {
                try {
                    mBufferedReader.close();
                } catch (IOException ioe) {
                    ioe.printStackTrace();
                }
            }
        }
        return null;
    }

    /**
     * Builds an HttpClient that serves both http on port 80 and https on port 443. It waits 1 s
     * for a pooled connection, 2 s to connect and 4 s for data, and sends HTTP/1.1 with UTF-8
     * content. Any exception while setting up the key store or SSL falls back to a
     * DefaultHttpClient with library defaults and no custom timeouts.
     */
    private DefaultHttpClient getNewHttpsClient() {
        DefaultHttpClient ret = null;
        try {
            KeyStore trustStore = KeyStore.getInstance(KeyStore.getDefaultType());
            // Loading with a null stream sets up an empty store; KeyStore rejects use of a store
            // that was never loaded.
            trustStore.load(null, null);
            SSLSocketFactory sf = new EasySSLSocketFactory(trustStore);
            sf.setHostnameVerifier(SSLSocketFactory.BROWSER_COMPATIBLE_HOSTNAME_VERIFIER);
            HttpParams params = new BasicHttpParams();
            HttpProtocolParams.setVersion(params, HttpVersion.HTTP_1_1);
            HttpProtocolParams.setContentCharset(params, "UTF-8");
            ConnManagerParams.setTimeout(params, 1000L);
            HttpConnectionParams.setConnectionTimeout(params, 2000);
            HttpConnectionParams.setSoTimeout(params, 4000);
            SchemeRegistry registry = new SchemeRegistry();
            registry.register(new Scheme("http", PlainSocketFactory.getSocketFactory(), 80));
            registry.register(new Scheme("https", sf, 443));
            // A thread-safe connection manager lets one client serve several requests at the same
            // time.
            ClientConnectionManager ccm = new ThreadSafeClientConnManager(params, registry);
            ret = new DefaultHttpClient(ccm, params);
        } catch (Exception e) {
            TvLog.logErr(TAG, "getNewHttpsClient: exception: " + e.toString(), true);
            ret = new DefaultHttpClient();
        }
        return ret;
    }

    /**
     * Hands out sockets from its own TLS SSLContext instead of from the truststore given to the
     * superclass. The field initializer runs after super returns and before the rest of the
     * constructor, so sslContext exists when init is called. A NoSuchAlgorithmException from
     * getInstance surfaces through the constructor's throws clause and lands in
     * getNewHttpsClient's fallback.
     */
    class EasySSLSocketFactory extends SSLSocketFactory {
        SSLContext sslContext = SSLContext.getInstance("TLS");

        public EasySSLSocketFactory(KeyStore truststore) throws NoSuchAlgorithmException, KeyManagementException, KeyStoreException,
                UnrecoverableKeyException {
            super(truststore);

            // Platform default trust managers verify the server certificate chain
            sslContext.init(null, null, null);
        }

        @Override
        public Socket createSocket(Socket socket, String host, int port, boolean autoClose) throws IOException, UnknownHostException {
            return sslContext.getSocketFactory().createSocket(socket, host, port, autoClose);
        }

        @Override
        public Socket createSocket() throws IOException {
            return sslContext.getSocketFactory().createSocket();
        }
    }

    /**
     * One form field, turned into a BasicNameValuePair when a POST body is built. Pairs with the
     * same key are all sent, in list order.
     */
    public static class ParamsPair {

        public String key;
        public String value;

        public ParamsPair(String key, String value) {
            this.key = key;
            this.value = value;
        }
    }

}
