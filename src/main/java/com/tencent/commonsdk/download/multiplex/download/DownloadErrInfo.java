/*
 * Maps an integer download error code to a fixed message string through one static lookup, with no
 * state of its own and no setup needed before calling it.
 */
package com.tencent.commonsdk.download.multiplex.download;

public class DownloadErrInfo {

    /**
     * Several of these constants hold equal text, so comparing a returned string with equals
     * cannot tell which code produced it.
     */
    public static final String ERRORCODE_NONE_MSG = "无错误信息";
    public static final String ERRORCODE_UNKOWN_MSG = "未知错误";
    public static final String ERRORCODE_NO_SDCARD_MSG = "无SDcard";
    public static final String ERRORCODE_NO_SPACE_MSG = "空间不足";
    public static final String ERRORCODE_NETWORK_ERROR_MSG = "网络错误";
    public static final String ERRORCODE_FILE_DELETED_MSG = "文件被删除，请重新下载";
    public static final String ERRORCODE_WRITE_EXCEPTION_MSG = "文件存储失败";
    public static final String ERRORCODE_RESPONSE_ERROR_MSG = "网络请求错误";
    public static final String ERRORCODE_RANGE_NOT_SUPPORTED_MSG = "下载错误";
    public static final String ERRORCODE_ERROR_ETAG_CHANGED_MSG = "下载错误";
    public static final String ERRORCODE_CHECK_DIFF_FILE_ERROR_MSG = "下载错误";
    public static final String ERRORCODE_PARSE_M3U8_ERROR_MSG = "下载错误";
    public static final String ERRORCODE_ERROR_RENAME_FAILED_MSG = "重命名错误";
    public static final String ERRORCODE_UNEXPECTED_ERROR_MSG = "下载错误";
    public static final String ERROR_CODE_DEVICE_BUSY = "设备繁忙";

    /**
     * Chooses the message with a switch on errcode and returns it without changing anything; every
     * branch assigns a constant, so the result is never null.
     */
    public static String getErrInfo(int errcode) {
        String errInfo;

        switch (errcode) {
            case 0:
                errInfo = ERRORCODE_NONE_MSG;
                break;
            case 1:
                errInfo = ERRORCODE_NO_SDCARD_MSG;
                break;
            case 2:
                errInfo = ERRORCODE_NO_SPACE_MSG;
                break;
            case 3:
                errInfo = ERRORCODE_NETWORK_ERROR_MSG;
                break;
            case 4:
                errInfo = ERRORCODE_FILE_DELETED_MSG;
                break;
            case 5:
                errInfo = ERRORCODE_WRITE_EXCEPTION_MSG;
                break;
            case 6:
                errInfo = ERRORCODE_RESPONSE_ERROR_MSG;
                break;
            // Codes 7, 8, 10, 11 and 12 all return ERRORCODE_RANGE_NOT_SUPPORTED_MSG, so those
            // causes share one message.
            case 7:
                errInfo = ERRORCODE_RANGE_NOT_SUPPORTED_MSG;
                break;
            case 8:
                errInfo = ERRORCODE_RANGE_NOT_SUPPORTED_MSG;
                break;
            // For example, getErrInfo(9) returns ERRORCODE_ERROR_RENAME_FAILED_MSG.
            case 9:
                errInfo = ERRORCODE_ERROR_RENAME_FAILED_MSG;
                break;
            case 10:
                errInfo = ERRORCODE_RANGE_NOT_SUPPORTED_MSG;
                break;
            case 11:
                errInfo = ERRORCODE_RANGE_NOT_SUPPORTED_MSG;
                break;
            case 12:
                errInfo = ERRORCODE_RANGE_NOT_SUPPORTED_MSG;
                break;
            case 13:
                errInfo = ERROR_CODE_DEVICE_BUSY;
                break;
            // Any code outside 0 to 13 lands here, including negatives; for example,
            // getErrInfo(14) and getErrInfo(-1) both return ERRORCODE_UNKOWN_MSG.
            default:
                errInfo = ERRORCODE_UNKOWN_MSG;
                break;
        }
        return errInfo;
    }
}
