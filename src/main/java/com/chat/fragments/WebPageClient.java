package com.chat.fragments;

import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;

class WebPageClient extends WebViewClient {

    final WebViewFragment owner;

    WebPageClient(WebViewFragment owner) {
        this.owner = owner;
    }

    /**
     * dismiss() releases the dialog's window; the next showPage makes a new one.
     */
    public void onPageFinished(WebView view, String url) {
        if (this.owner.progressDialog != null)
            this.owner.progressDialog.dismiss();
    }

    public void onReceivedError(WebView view, int errorCode,
                                String description, String failingUrl) {
        // On a load error the WebView is hidden until the next showPage. The spinner is still left
        // for onPageFinished to dismiss.
        this.owner.webView.setVisibility(View.GONE);
        super.onReceivedError(view, errorCode, description, failingUrl);
    }
}
