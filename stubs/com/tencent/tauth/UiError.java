/*
 * Stand-in for the QQ Open SDK (com.tencent.tauth), which is not published on any registry;
 * QQ sharing is not rebuilt here. A share is handed to the QQ app as a plain send intent.
 */
package com.tencent.tauth;

public class UiError {
    public int errorCode;
    public String errorMessage;
    public String errorDetail;

    public UiError(int errorCode, String errorMessage, String errorDetail) {
        this.errorCode = errorCode;
        this.errorMessage = errorMessage;
        this.errorDetail = errorDetail;
    }
}
