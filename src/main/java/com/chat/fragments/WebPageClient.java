package com.chat.fragments;

import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;

class WebPageClient extends WebViewClient {

    final WebViewFragment owner;

    WebPageClient(WebViewFragment paramWebViewFragment) {
        this.owner = paramWebViewFragment;
    }

    /**
     * dismiss() releases the dialog's window; the next showPage makes a new one.
     */
    public void onPageFinished(WebView paramWebView, String paramString) {
        if (this.owner.progressDialog != null)
            this.owner.progressDialog.dismiss();
    }

    public void onReceivedError(WebView paramWebView, int paramInt,
                                String paramString1, String paramString2) {
        // On a load error the WebView is hidden until the next showPage. The spinner is still left
        // for onPageFinished to dismiss.
        this.owner.webView.setVisibility(View.GONE);
        super.onReceivedError(paramWebView, paramInt, paramString1, paramString2);
    }
}
