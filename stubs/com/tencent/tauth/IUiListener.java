/*
 * Stand-in for the QQ Open SDK (com.tencent.tauth), which is not published on any registry;
 * QQ sharing is not rebuilt here. A share is handed to the QQ app as a plain send intent.
 */
package com.tencent.tauth;

public interface IUiListener {
    void onComplete(Object response);

    void onError(UiError error);

    void onCancel();
}
