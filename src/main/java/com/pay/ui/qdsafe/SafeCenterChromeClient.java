/*
 * Web chrome client that lets pages in APSafeCenterWebActivity open new windows and copies page
 * titles into the activity.
 */
package com.pay.ui.qdsafe;

import android.os.Message;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

final class SafeCenterChromeClient extends WebChromeClient
{
  private APSafeCenterWebActivity activity;

  SafeCenterChromeClient(APSafeCenterWebActivity activity)
  {
    this.activity = activity;
  }

  public final boolean onCreateWindow(WebView view, boolean isDialog, boolean isUserGesture, Message resultMsg)
  {
    // Each new window gets its own WebView with JavaScript on and this same client, so its pages
    // can open windows too; returning true after sendToTarget tells WebView the window was
    // supplied.
    WebView newView = new WebView(view.getContext());
    APSafeCenterWebActivity.access$3800(this.activity, newView);
    newView.getSettings().setJavaScriptEnabled(true);
    newView.setWebChromeClient(this);
    newView.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
    ((WebView.WebViewTransport)resultMsg.obj).setWebView(newView);
    resultMsg.sendToTarget();
    return true;
  }

  public final void onReceivedTitle(WebView view, String title)
  {
    this.activity.SetTitle(view.getTitle().toString());
  }
}
