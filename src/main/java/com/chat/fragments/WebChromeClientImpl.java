/*
 * A WebChromeClient that keeps a reference to its WebViewFragment and overrides nothing.
 */
package com.chat.fragments;

import android.webkit.WebChromeClient;

class WebChromeClientImpl extends WebChromeClient {

    final WebViewFragment owner;

    WebChromeClientImpl(WebViewFragment owner) {
        this.owner = owner;
    }
}
