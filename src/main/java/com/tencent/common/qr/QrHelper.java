/*
 * Builds and reads the QR code that pairs a TV with a scanning device. generateQrContent packs the
 * TV's IP address and optional port into Base64 and appends position, channel, version, MAC and
 * network-name parameters to a portal URL; createQRImage or a loadQRImageToImageView overload
 * renders that text as a bitmap. parseQrContent splits a scanned URL's query back into fields and
 * returns an Intent whose extras use the BUNDLE_KEY constants, and getABG keeps only the address
 * and position pairs. getS2L asks a remote service to shorten a URL. Writer and reader share the
 * parameter keys and byte layout, so both must change together.
 */
package com.tencent.common.qr;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Base64;
import android.widget.ImageView;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.tencent.common.tlog.TLogReporter;
import com.tencent.commonsdk.http.TvGameHallHttpClient;
import com.tencent.commonsdk.log.TvLog;
import com.tencent.commonsdk.util.ComponentContext;
import com.tencent.commonsdk.util.NetHelper;
import com.tencent.commonsdk.util.Util;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.InetAddress;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Holds only static helpers and constants; no instance state is kept between calls.
 */
public class QrHelper {
    public static final String TAG = QrHelper.class.getSimpleName();

    /**
     * Side length in pixels of the bitmaps made by createQRImage and the Handler-based loader; the
     * matrix is encoded at this size directly.
     */
    private static final int QR_WIDTH = 300;
    private static final int QR_HEIGHT = 300;


    /**
     * Query keys written by generateQrContent and matched by parseQrContent and getABG as exact,
     * case-sensitive strings.
     */
    public static final String URL_PARAM_TV_ADDRESS = "a";
    /**
     * Read by parseQrContent and getABG but never written by generateQrContent, so a code from
     * that method carries no Bluetooth address.
     */
    public static final String URL_PARAM_TV_BLUETOOTH_ADDRESS = "b";
    public static final String URL_PARAM_FOR_POSITION = "p";
    public static final String URL_PARAM_FOR_CHANNEL = "c";
    public static final String URL_PARAM_FOR_VERSIONCODE = "v";
    public static final String URL_PARAM_FOR_MAC = "m";
    public static final String URL_PARAM_FOR_WIFINAME = "w";

    /**
     * Placed between the six hex fields that parseQrContent builds from the decoded Bluetooth
     * bytes.
     */
    public static final String BLUETOOTH_ADDRESS_DELIMITER = ":";
    public static final int BLUETOOTH_ADDRESS_FIELD_COUNT = 6;

    /**
     * Extras keys of the Intent returned by parseQrContent; each key is set only when its
     * parameter was found and parsed, and the port only when it is above zero.
     */
    public static final String BUNDLE_KEY_TV_IP = "tvIP";
    public static final String BUNDLE_KEY_TV_PORT = "tvPort";
    public static final String BUNDLE_KEY_TV_BLUETOOTH_ADDRESS = "tvBluetoothAddress";
    public static final String BUNDLE_KEY_FOR_GUIDE = "forGuide";
    public static final String BUNDLE_KEY_TV_WIFI = "wifiName";

    public static final String TVGAMEURL = "http://tvgame.example/";
    /**
     * Sent as the network name when the active connection is Ethernet rather than Wi‑Fi.
     */
    public static final String ETHERNET = "etherNet";

    /**
     * 长链/短链地址转换配置
     */
    public static interface L2S {
        /**
         * Form field names and the cmd value that getS2L posts; RETURL below is the JSON field it
         * reads back.
         */
        public static final String URL = "url";
        public static final String CMD = "cmd";
        public static final String CMDL2S = "1";
        public static final String CMDS2l = "2";

        public static final String RETURL = "retUrl";
        public static final String RESULT = "result";
        public static final String RESULTSTR = "resultstr";
        public static final String URLL2STEST = "http://urltrans.example/TVGameUrlTrans";
        public static final String URLCOM = "http://shorturl.example/";

        /**
         * Interface fields are implicitly static and final, so this is a constant, not a switch
         * that can be changed at run time.
         */
        boolean isL2s = true;

        public static interface Value {
            public static final String SUC = "0"; //转换成功
            public static final String FAIL = "1";//转换失败
        }
    }

    public static boolean isUseL2S = true;

    /**
     * Tells parseQrContent who is calling; only MainActivity triggers the scan report.
     */
    public enum CallPosition {
        MainActivity,
        QrCaptureActivity,
    }

    /**
     * Where on the TV the code was shown; the int value goes into the p parameter and is mapped
     * back with getCodePosition.
     */
    public enum CodePosition {
        ClickHeaderLogin(1),
        HomePageRightUpCorner(2),
        FirstInstallAnimation(3),
        ControllerVersionError(4),
        Wrong(-1);

        public int value = -1;

        CodePosition(int value) {
            this.value = value;
        }

        public int getValue() {
            return this.value;
        }

        /**
         * 通过数值获取对应的枚举
         *
         * @param value
         * @return
         */
        public static CodePosition getCodePosition(int value) {
            // Any number other than 1 to 4, including the -1 that parseQrContent keeps when no
            // valid p arrives, maps to Wrong.
            if (value == 1) {
                return ClickHeaderLogin;
            } else if (value == 2) {
                return HomePageRightUpCorner;
            } else if (value == 3) {
                return FirstInstallAnimation;
            } else if (value == 4) {
                return ControllerVersionError;
            }
            return Wrong;
        }
    }

    /**
     * Returns the full URL text to put in the QR code, or null if the local address can't be
     * resolved or written. With tvPort zero or negative the port bytes are left out, and the
     * reader then sets no port extra.
     */
    public static String generateQrContent(int tvPort, CodePosition cp, int versionCode, int channel) {
        StringBuilder qrContent = new StringBuilder();
        qrContent.append(TVGAMEURL + "portal.html?");

        //get ip
        String tvIp = Util.getLocalAddress(ComponentContext.getContext());
        byte[] tvIpBytes;
        try {
            // For an IPv4 address this yields 4 bytes, which is the length parseQrContent reads
            // back before the port.
            tvIpBytes = InetAddress.getByName(tvIp).getAddress();
        } catch (UnknownHostException e) {
            TvLog.logErr(TAG, "generateQrContent: get InetAddress error, e=" + e.toString(), true);
            return null;
        }

        //set ip/port to byte stream
        ByteArrayOutputStream bos = new ByteArrayOutputStream();
        DataOutputStream dos = new DataOutputStream(bos);
        byte[] tvAddrBuff;
        try {
            dos.write(tvIpBytes);
            // The port goes out big-endian in two bytes after the IP. Example: 8080 is 0x1F90, so
            // the bytes are 0x1F then 0x90 (stored as the signed byte -112); ports above 65535
            // lose their upper bits.
            if (tvPort > 0) {
                byte tvPortHighbyte = (byte) (tvPort >> 8);
                byte tvPortLowbyte = (byte) (tvPort & 0xFF);
                dos.writeByte(tvPortHighbyte);
                dos.writeByte(tvPortLowbyte);
            }
            tvAddrBuff = bos.toByteArray();
        } catch (IOException e) {
            TvLog.logErr(TAG, "generateQrContent: write ip/port error e=" + e.toString(), false);
            return null;
        }

        // Example: an IPv4 address with port 8080 gives six bytes, which encode to eight Base64
        // characters; with no port, four bytes give six characters where padding would have added
        // '=='. Leaving out padding keeps '=' out of the value, which matters because the parser
        // splits each pair on '='. Without NO_WRAP, Android's encoder ends the output with a
        // newline, which trim() removes.
        String tvAddrEncoded = Base64.encodeToString(tvAddrBuff, Base64.NO_PADDING);
        qrContent.append(URL_PARAM_TV_ADDRESS).append("=").append(tvAddrEncoded.trim());
        qrContent.append("&").append(URL_PARAM_FOR_POSITION).append("=" + cp.getValue());
        qrContent.append("&").append(URL_PARAM_FOR_CHANNEL).append("=").append(channel);
        qrContent.append("&").append(URL_PARAM_FOR_VERSIONCODE).append("=").append(versionCode);
        // The MAC from Util.getMac is appended as is, without URL encoding.
        qrContent.append("&").append(URL_PARAM_FOR_MAC).append("=").append(Util.getMac(ComponentContext.getContext()));

        //wifiname
        String wifiName = "";
        String wifi = "";
        ConnectivityManager connect = (ConnectivityManager) ComponentContext.getContext().getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo netInfo = connect.getActiveNetworkInfo();
        // The network name stays empty when there is no connected network or the type is neither
        // Wi‑Fi nor Ethernet.
        if (netInfo != null && netInfo.isConnected()) {
            if (netInfo.getType() == ConnectivityManager.TYPE_WIFI) {
                WifiManager wifiManager = (WifiManager) ComponentContext.getContext().getSystemService(Context.WIFI_SERVICE);
                WifiInfo info = wifiManager.getConnectionInfo();
                if ((info != null)) {
                    wifi = info.getSSID() == null ? "" : info.getSSID();
                    // Android returns a UTF-8 SSID wrapped in double quotes, so the quotes are
                    // removed before encoding.
                    wifi = wifi.trim().replace("\"", "");                }
            } else if (netInfo.getType() == ConnectivityManager.TYPE_ETHERNET) {
                wifi = ETHERNET;
            }

        }
        try {
            // URL encoding keeps characters such as '&', '=' or spaces in the name from breaking
            // the query; parseQrContent decodes it with the same charset.
            wifiName = URLEncoder.encode(wifi, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }

        // The w pair is always appended, even with an empty value; the parser then skips it
        // because splitting 'w=' leaves no value element.
        qrContent.append("&").append(URL_PARAM_FOR_WIFINAME).append("=").append(wifiName);

        TvLog.log(TAG, "generateQrContent: tvIp=" + tvIp + ", tvPort=" + tvPort + ", bluetoothAddr=" + ", position="
                + cp + ", generated url: " + qrContent.toString() + ", wifiName=" + wifi
                , true);
        return qrContent.toString();
    }

    /**
     * 通过二维码扫描得到内容，解析发送intent
     *
     * @param qrContent
     * @param callPosition
     * @return
     */
    @SuppressLint("DefaultLocale")
    public static Intent parseQrContent(String qrContent, CallPosition callPosition) {
        // Everything after the first '?' is treated as the query; a string without '?' yields
        // null.
        int spPos = qrContent.indexOf('?');
        if (spPos < 0) {
            TvLog.logErr(TAG, "parseQrContent: not contain param", false);
        } else {
            String queryString = qrContent.substring(spPos + 1);

            TvLog.log(TAG, "parseQrContent: queryString=" + queryString, true);

            if (queryString != null) {

                InetAddress ia;
                // These single-space defaults, and cp's -1, are what the scan report receives for
                // any parameter the query lacks.
                String tvMac = " ";
                String tvVersion = " ";
                String tvChannel = " ";
                Integer cp = -1;

                Intent intent;
                Bundle b = new Bundle();
                String tvIp = " ";

                // Pairs are split on every '&' and then on every '='. A pair with an empty value,
                // such as 'c=', yields one element because split drops trailing empty strings, so
                // it is skipped; a value containing '=' keeps only its text up to the next '='. A
                // repeated key overwrites the earlier value.
                String[] paraArray = queryString.split("&");
                for (String param : paraArray) {
                    String[] t = param.split("=");
                    if (t.length < 2 || t[0] == null || t[1] == null) {
                        continue;
                    }
                    TvLog.log(TAG, "parseQrContent: key=" + t[0] + ", value=" + t[1], true);
                    if (t[0].equals(URL_PARAM_TV_ADDRESS)) {
                        // A malformed address value fails the whole parse and returns null, unlike
                        // a malformed Bluetooth value, which is only skipped.
                        byte[] tvAddrBuff = decodeBase64(t[1], Base64.NO_PADDING);
                        if (tvAddrBuff == null) {
                            return null;
                        }

                        ByteArrayInputStream bis = new ByteArrayInputStream(tvAddrBuff);
                        DataInputStream dis = new DataInputStream(bis);

                        //get ip
                        byte[] tvIpBytes = new byte[4];
                        int tvPort = 0;
                        try {
                            // Only the first 4 bytes are taken as the IP; if the buffer is
                            // shorter, the unread positions stay zero.
                            dis.read(tvIpBytes, 0, 4);
                            // Two or more remaining bytes are read as the big-endian port; read()
                            // returns each byte as 0 to 255, so 0x1F and 0x90 give 31*256+144 =
                            // 8080.
                            if (dis.available() >= 2) {
                                int tvPortHighbyte = dis.read();
                                int tvPortLowbyte = dis.read();
                                tvPort = (tvPortHighbyte << 8) + tvPortLowbyte;
                            }
                        } catch (IOException e) {
                            TvLog.logErr(TAG, "parseQrContent: read stream error e=" + e.toString(), false);
                            return null;

                        }
                        try {
                            // A 4-byte array makes an IPv4 address without any network lookup.
                            ia = InetAddress.getByAddress(tvIpBytes);
                            tvIp = ia.getHostAddress();
                        } catch (UnknownHostException e) {
                            TvLog.logErr(TAG, "parseQrContent: get InetAddress error, e=" + e.toString(), false);
                            return null;
                        }

                        TvLog.log(TAG, "parseQrContent: tvIp: " + tvIp + ", tvPort=" + tvPort, false);
                        b.putString(BUNDLE_KEY_TV_IP, tvIp);
                        // A port of zero, as when the code carried no port bytes, leaves the port
                        // extra unset.
                        if (tvPort > 0) {
                            b.putInt(BUNDLE_KEY_TV_PORT, tvPort);
                        }
                    } else if (t[0].equals(URL_PARAM_TV_BLUETOOTH_ADDRESS)) {
                        byte[] tvAddrBuff = decodeBase64(t[1], Base64.NO_PADDING);
                        if (tvAddrBuff != null) {
                            StringBuilder bluetoothAddr = new StringBuilder();

                            ByteArrayInputStream bis = new ByteArrayInputStream(tvAddrBuff);
                            DataInputStream dis = new DataInputStream(bis);
                            // Reads six single bytes, turns each into hex with a ':' after all but
                            // the last, then upper-cases the result. If the buffer holds fewer
                            // bytes, read returns -1 and b2 keeps its zero, so missing fields come
                            // out as the hex of a zero byte.
                            for (int i = 0; i < BLUETOOTH_ADDRESS_FIELD_COUNT; i++) {
                                byte[] b2 = new byte[1];
                                try {
                                    dis.read(b2, 0, 1);
                                    bluetoothAddr.append(Util.convertByteArrayToHexArray(b2));
                                    if (i < 5) {
                                        bluetoothAddr.append(BLUETOOTH_ADDRESS_DELIMITER);
                                    }
                                } catch (IOException e) {
                                    TvLog.logErr(TAG, "parseQrContent: read stream error e=" + e.toString(), false);
                                    return null;
                                }
                            }
                            TvLog.log(TAG, "parseQrContent: bluetoothAddr: " + bluetoothAddr.toString().toUpperCase(), false);
                            b.putString(BUNDLE_KEY_TV_BLUETOOTH_ADDRESS, bluetoothAddr.toString().toUpperCase());
                        }
                    } else if (t[0].equals(URL_PARAM_FOR_POSITION)) {
                        // The position value is parsed as a decimal int. It is kept both for the
                        // guide flag and for the scan report below; any other value is skipped.
                        try {
                            cp = Integer.valueOf(t[1]);
                            b.putInt(BUNDLE_KEY_FOR_GUIDE, cp);
                        } catch (NumberFormatException e) {
                            TvLog.logErr(TAG, "parseQrContent: bad position " + t[1], false);
                        }
                    } else if (t[0].equals(URL_PARAM_FOR_CHANNEL)) {
                        // Channel, version and MAC are kept as raw strings only for the scan
                        // report and do not go into the extras.
                        tvChannel = t[1];
                    } else if (t[0].equals(URL_PARAM_FOR_VERSIONCODE)) {
                        tvVersion = t[1];
                    } else if (t[0].equals(URL_PARAM_FOR_MAC)) {
                        tvMac = t[1];

                    } else if (t[0].equals(URL_PARAM_FOR_WIFINAME)) {
                        // The w pair always sets the Wi‑Fi extra; it falls back to an empty string
                        // if the charset is unsupported.
                        String wifiName = "";
                        try {
                            wifiName = URLDecoder.decode(t[1], "UTF-8");
                        } catch (UnsupportedEncodingException e) {
                            e.printStackTrace();
                        }
                        b.putString(BUNDLE_KEY_TV_WIFI, wifiName);
                    }
                }

                //TLog 上报扫二维码操作
                if(callPosition.equals(CallPosition.MainActivity)){
                    // The report receives the last value seen for each parameter, or the defaults
                    // above when a parameter was absent.
                    TLogReporter.reportScanCode(tvVersion, tvChannel, tvIp, tvMac, 1, CodePosition.getCodePosition(cp));
                }

                // No action or component is set here; the returned Intent carries only the
                // collected extras.
                intent = new Intent();
                intent.putExtras(b);
                return intent;

            }
        }
        return null;

    }

    /**
     * Returns null instead of throwing when the text is not valid Base64, so callers must test for
     * null.
     */
    private static byte[] decodeBase64(String str, int flags) {
        byte[] buff = null;
        try {
            buff = Base64.decode(str, flags);
        } catch (IllegalArgumentException e) {
            TvLog.logErr(TAG, "decodeBase64: IllegalArgumentException, "
                    + "str=" + str + ", e=" + e.toString(), true);
        }
        return buff;
    }

    /**
     * Renders on the calling thread and returns a 300x300 bitmap, or null for null or empty text
     * or when ZXing can't encode it.
     */
    public static Bitmap createQRImage(String text) {
        Bitmap bitmap = null;
        try {
            TvLog.log(TAG, "createQRImage, text: " + text, true);
            if (text == null || "".equals(text) || text.length() < 1) {
                return null;
            }

            // 生成二维矩阵,编码时指定大小,不要生成了图片以后再进行缩放,这样会模糊导致识别失败
            Hashtable<EncodeHintType, Object> hints = new Hashtable<EncodeHintType, Object>();
            hints.put(EncodeHintType.CHARACTER_SET, "utf-8");
            hints.put(EncodeHintType.MARGIN, 1); // 二维码内容距离边框的白边
            BitMatrix matrix = new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE,
                    QR_WIDTH, QR_HEIGHT, hints);

            // 二维矩阵转为一维像素数组,也就是一直横着排了
            int[] pixels = new int[QR_WIDTH * QR_HEIGHT];
            // Row-major fill: pixel (x, y) lands at y*300+x, so (5, 2) is index 605; set modules
            // become opaque black and the rest opaque white.
            for (int y = 0; y < QR_HEIGHT; y++) {
                for (int x = 0; x < QR_WIDTH; x++) {
                    if (matrix.get(x, y)) {
                        pixels[y * QR_WIDTH + x] = 0xff000000;
                    } else {
                        pixels[y * QR_WIDTH + x] = 0xffffffff;
                    }
                }
            }

            // The stride passed to setPixels below equals the width because each row in pixels is
            // exactly QR_WIDTH entries long.
            bitmap = Bitmap.createBitmap(QR_WIDTH, QR_HEIGHT, Bitmap.Config.ARGB_8888);
            // 通过像素数组生成bitmap,具体参考api
            bitmap.setPixels(pixels, 0, QR_WIDTH, 0, 0, QR_WIDTH, QR_HEIGHT);
        } catch (WriterException e) {
            e.printStackTrace();
        }
        return bitmap;
    }

    /**
     * Returns only the a, b and p pairs of a URL's query, joined by '&' in their original order,
     * with values kept as written. Example: 'x?a=AB&c=5&p=2' gives 'a=AB&p=2'. Returns null when
     * there is no '?', and an empty string when none of those keys is present.
     */
    public static String getABG(String qrContent) {
        String returnStr = null;
        int spPos = qrContent.indexOf('?');
        if (spPos < 0) {
            TvLog.logErr(TAG, "parseQrContent: not contain param", false);
        } else {
            String queryString = qrContent.substring(spPos + 1);

            TvLog.log(TAG, "parseQrContent: queryString=" + queryString, true);

            if (queryString != null) {
                String[] paraArray = queryString.split("&");
                returnStr = "";
                for (String param : paraArray) {
                    String[] t = param.split("=");
                    if (t.length < 2 || t[0] == null || t[1] == null) {
                        continue;
                    }
                    TvLog.log(TAG, "parseQrContent: key=" + t[0] + ", value=" + t[1], true);
                    if (t[0].equals(URL_PARAM_TV_ADDRESS)) {
                        returnStr += URL_PARAM_TV_ADDRESS + "=" + t[1] + "&";
                    } else if (t[0].equals(URL_PARAM_TV_BLUETOOTH_ADDRESS)) {
                        returnStr += URL_PARAM_TV_BLUETOOTH_ADDRESS + "=" + t[1] + "&";
                    } else if (t[0].equals(URL_PARAM_FOR_POSITION)) {
                        returnStr += URL_PARAM_FOR_POSITION + "=" + t[1] + "&";
                    }
                }
                // Removes the single '&' appended after the last kept pair.
                if (returnStr.length() > 2 && returnStr.endsWith("&")) {
                    returnStr = returnStr.substring(0, returnStr.length() - 1);
                }
            }
        }

        return returnStr;

    }


    /**
     * Encodes the bitmap on a new thread and posts setImageBitmap through mHandler, so the view is
     * touched only on that handler's thread. Returns at once; null or empty text does nothing, and
     * an encode failure leaves the view unchanged.
     */
    public static void loadQRImageToImageView(final String text, final Handler mHandler, final ImageView imageView) {
        TvLog.log(TAG, "createQRImage, text: " + text, true);
        if (text == null || "".equals(text) || text.length() < 1) {
            return;
        }
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    // 生成二维矩阵,编码时指定大小,不要生成了图片以后再进行缩放,这样会模糊导致识别失败
                    Hashtable<EncodeHintType, Object> hints = new Hashtable<EncodeHintType, Object>();
                    hints.put(EncodeHintType.CHARACTER_SET, "utf-8");
                    hints.put(EncodeHintType.MARGIN, 1); // 二维码内容距离边框的白边
                    BitMatrix matrix = new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE,
                            QR_WIDTH, QR_HEIGHT, hints);

                    // 二维矩阵转为一维像素数组,也就是一直横着排了
                    int[] pixels = new int[QR_WIDTH * QR_HEIGHT];
                    for (int y = 0; y < QR_HEIGHT; y++) {
                        for (int x = 0; x < QR_WIDTH; x++) {
                            if (matrix.get(x, y)) {
                                pixels[y * QR_WIDTH + x] = 0xff000000;
                            } else {
                                pixels[y * QR_WIDTH + x] = 0xffffffff;
                            }
                        }
                    }
                    final Bitmap bitmap = Bitmap.createBitmap(QR_WIDTH, QR_HEIGHT, Bitmap.Config.ARGB_8888);
                    // 通过像素数组生成bitmap,具体参考api
                    bitmap.setPixels(pixels, 0, QR_WIDTH, 0, 0, QR_WIDTH, QR_HEIGHT);

                    mHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            imageView.setImageBitmap(bitmap);
                        }
                    });
                } catch (WriterException e) {
                    e.printStackTrace();
                }
            }
        }).start();
    }

    /**
     * Same rendering at a caller-given w by h size, but the listener is called on the worker
     * thread, not through a handler, so a caller updating views must switch threads itself. A null
     * listener is skipped, and on an encode failure it is never called.
     */
    public static void loadQRImageToImageView(final String text, final int w, final int h, final OnQrImageLoadedListener listener) {
        TvLog.log(TAG, "createQRImage, text: " + text, true);
        if (text == null || "".equals(text) || text.length() < 1) {
            return;
        }
        new Thread(new Runnable() {
            @Override
            public void run() {

                try {
                    // 生成二维矩阵,编码时指定大小,不要生成了图片以后再进行缩放,这样会模糊导致识别失败
                    Hashtable<EncodeHintType, Object> hints = new Hashtable<EncodeHintType, Object>();
                    hints.put(EncodeHintType.CHARACTER_SET, "utf-8");
                    hints.put(EncodeHintType.MARGIN, 1); // 二维码内容距离边框的白边
                    BitMatrix matrix = new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE,
                            w, h, hints);

                    // 二维矩阵转为一维像素数组,也就是一直横着排了
                    int[] pixels = new int[w * h];
                    // Same row-major layout as above, with w as the row length: pixel (x, y) lands
                    // at y*w+x.
                    for (int y = 0; y < h; y++) {
                        for (int x = 0; x < w; x++) {
                            if (matrix.get(x, y)) {
                                pixels[y * w + x] = 0xff000000;
                            } else {
                                pixels[y * w + x] = 0xffffffff;
                            }
                        }
                    }
                    final Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
                    // 通过像素数组生成bitmap,具体参考api
                    bitmap.setPixels(pixels, 0, w, 0, 0, w, h);


                    if (null != listener) {
                        listener.onQrImageLoadcomplete(bitmap);
                    }
                } catch (WriterException e) {
                    e.printStackTrace();
                }
            }
        }).start();
    }

    /**
     * 获取长链转短链
     * @param text
     * @return
     */
    public static String getS2L(String text) {
        // Posts cmd=1 with the given URL as url to the endpoint chosen by NetHelper.pointAtServer,
        // takes the reply string, and returns its retUrl field. Returns null when the reply is
        // empty, is not JSON, lacks retUrl, or has an empty retUrl.
        TvLog.log(TAG, "URL2STEST=" + L2S.URLL2STEST, true);
        List<TvGameHallHttpClient.ParamsPair> list = new ArrayList<>();
        list.add(new TvGameHallHttpClient.ParamsPair(L2S.CMD, L2S.CMDL2S));
        list.add(new TvGameHallHttpClient.ParamsPair(L2S.URL, text));


        String jsonStr = TvGameHallHttpClient.getInstance().executePostSync(NetHelper.pointAtServer(L2S.URLL2STEST), "http://www.portal.example", list);
        String tempUrl = null;
        if (!TextUtils.isEmpty(jsonStr)) {
            try {
                JSONObject jsonObject = new JSONObject(jsonStr);
                // get throws JSONException when retUrl is missing, which the catch below turns
                // into a null result.
                tempUrl = (String) jsonObject.get(L2S.RETURL);
                if (!TextUtils.isEmpty(tempUrl)) {
                    TvLog.log(TAG, "retUrl=" + tempUrl, true);
                    return tempUrl;
                }
            } catch (JSONException e) {
            }
        }

        return null;
    }

    /**
     * Receives the bitmap from the w-by-h loadQRImageToImageView overload, on that overload's
     * worker thread.
     */
    public interface OnQrImageLoadedListener {
        void onQrImageLoadcomplete(Bitmap bitmap);
    }
}
