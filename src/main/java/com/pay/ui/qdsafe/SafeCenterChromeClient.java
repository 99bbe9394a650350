package com.pay.ui.qdsafe;

import android.os.Message;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

/**
 * Opens pages that script or a link asks to show in a new window inside a fresh WebView with the
 * same setup, instead of refusing them.
 */
final class SafeCenterChromeClient extends WebChromeClient
{
  private APSafeCenterWebActivity activity;

  SafeCenterChromeClient(APSafeCenterWebActivity paramAPSafeCenterWebActivity)
  {
    this.activity = paramAPSafeCenterWebActivity;
  }

  public final boolean onCreateWindow(WebView paramWebView, boolean isDialog, boolean isUserGesture, Message paramMessage)
  {
    WebView localWebView = new WebView(paramWebView.getContext());
    // The new view gets the activity's usual setup before script and this chrome client are turned
    // on for it.
    APSafeCenterWebActivity.access$3800(this.activity, localWebView);
    localWebView.getSettings().setJavaScriptEnabled(true);
    localWebView.setWebChromeClient(this);
    localWebView.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
    ((WebView.WebViewTransport)paramMessage.obj).setWebView(localWebView);
    paramMessage.sendToTarget();
    return true;
  }

  public final void onReceivedTitle(WebView paramWebView, String paramString)
  {
    // Shows the view's own title, not the passed string.
    this.activity.SetTitle(paramWebView.getTitle().toString());
  }
}
