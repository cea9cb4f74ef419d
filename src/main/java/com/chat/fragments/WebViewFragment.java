/*
 * Shows a web page in a WebView with JavaScript enabled. onCreateView sets up the view with
 * WebPageClient and WebChromeClientImpl. onResume sets the title and, if the arguments hold a url,
 * loads it through showPage, which shows a spinner dialog while the page loads. progressDialog and
 * webView are package fields so that WebPageClient can reach them.
 */
package com.chat.fragments;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.norvinor.R;
import com.norvinor.activities.MainActivity;

public class WebViewFragment extends Fragment {

    private MainActivity activity;

    ProgressDialog progressDialog;

    String url;

    WebView webView;

    public View onCreateView(LayoutInflater inflater,
                             ViewGroup container, Bundle savedInstanceState) {
        this.activity = (MainActivity) getActivity();
        View rootView = inflater.inflate(R.layout.fragment_web_view, null);
        initWebView(rootView);
        return rootView;
    }

    @SuppressLint("SetJavaScriptEnabled")
    private void initWebView(View rootView) {
        // webView must be set before onResume calls showPage, which is why this runs in
        // onCreateView.
        this.webView = ((WebView) rootView.findViewById(R.id.web_view));
        this.webView.getSettings().setJavaScriptEnabled(true);
        this.webView.getSettings().setLoadsImagesAutomatically(true);
        this.webView.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);
        this.webView.setWebViewClient(new WebPageClient(this));
        this.webView.setWebChromeClient(new WebChromeClientImpl(this));
    }

    public void onResume() {
        super.onResume();
        this.activity.setActionIcon(0);
        this.activity.setButtonRes(0);
        this.activity.setTitleRes(R.string.terms_of_service);
        // Runs on every resume, so returning to the screen loads the page again; getArguments()
        // must be non-null.
        this.url = getArguments().getString("url");
        if (this.url != null)
            showPage(this.url);
    }

    public void showPage(String url) {
        // Each call dismisses the previous dialog and creates a new one. WebPageClient dismisses it
        // when the page finishes.
        if (this.progressDialog != null)
            this.progressDialog.dismiss();
        this.progressDialog = new ProgressDialog(this.activity);
        this.progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        this.progressDialog.setMessage(getString(R.string.loading));
        this.progressDialog.show();
        // Made visible again here because WebPageClient hides the view after a load error.
        this.webView.setVisibility(View.VISIBLE);
        this.webView.loadUrl(url);
    }
}
