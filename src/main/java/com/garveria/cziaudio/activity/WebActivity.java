/*
 * Shows a web page whose address and title arrive as the url and title extras of the starting
 * Intent. When the title contains the cancellation-instructions string, a confirm button appears.
 * It stays disabled through a six-second countdown, then opens LogoutUserActivity and closes this
 * screen. A progress bar follows page loading, links the page follows are handed to other apps,
 * and a main-frame load error hides the confirm button; onDestroy tears the WebView down and
 * cancels the countdown.
 */
package com.garveria.cziaudio.activity;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.ProgressBar;

import com.garveria.audio.R;
import com.garveria.cziaudio.BaseActivity;

public class WebActivity extends BaseActivity {
    public WebView webView;
    public Button confirmBtn;
    public ProgressBar progressBar;
    /**
     * Counts down 6000 ms in 1000 ms ticks; it is created for every instance but started only on
     * the cancellation page.
     */
    public ReadCountDownTimer readTimer = new ReadCountDownTimer(6000, 1000);

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_web);
        webView = findViewById(R.id.webView);
        confirmBtn = findViewById(R.id.btn);
        progressBar = findViewById(R.id.progressBar);
        Intent intent = getIntent();
        setTitle(intent.getStringExtra("title"));
        // The match is a substring test, so any title containing the cancellation-instructions
        // text shows the button, not only an exact match.
        if (intent.getStringExtra("title").contains(getString(R.string.cancellation_instructions))) {
            confirmBtn.setVisibility(View.VISIBLE);
            readTimer.start();
            confirmBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(WebActivity.this, LogoutUserActivity.class);
                    startActivity(intent);
                    finish();
                }
            });
        } else {
            confirmBtn.setVisibility(View.GONE);
        }
        WebSettings settings = webView.getSettings();
        // JavaScript runs in the page and file: access is allowed, while the next two lines bar
        // file: pages from reading other file: URLs or content from any other origin.
        settings.setJavaScriptEnabled(true);
        settings.setAllowFileAccess(true);
        settings.setAllowFileAccessFromFileURLs(false);
        settings.setAllowUniversalAccessFromFileURLs(false);
        webView.loadUrl(intent.getStringExtra("url"));
        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                super.onProgressChanged(view, newProgress);
                // Each progress report makes the bar visible again, so it reappears for every new
                // load until onPageFinished or an error hides it.
                progressBar.setVisibility(View.VISIBLE);
                progressBar.setProgress(newProgress);
            }
        });
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                progressBar.setVisibility(View.GONE);
            }

            // Links are opened in an external browser
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                Intent intent = new Intent(Intent.ACTION_VIEW);
                intent.setData(Uri.parse(url));
                // A link that no app can open is ignored.
                try {
                    startActivity(intent);
                } catch (ActivityNotFoundException e) {
                    e.printStackTrace();
                }
                // Returning true tells the WebView not to load the URL itself, so a link followed
                // from the page is not loaded inside this screen.
                return true;
            }

            @Override
            public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
                super.onReceivedError(view, request, error);
                progressBar.setVisibility(View.GONE);
                // When the page itself fails to load the confirm button is hidden, so cancellation
                // cannot go ahead on it; a failed image or script of a loaded page keeps it.
                if (request.isForMainFrame()) {
                    confirmBtn.setVisibility(View.GONE);
                }
            }
        });
    }

    @Override
    public void onDestroy() {
        if (webView != null) {
            // The page is blanked and its history cleared. The view is then removed from its
            // parent before destroy, which WebView requires of a view being destroyed, and the
            // field is nulled afterwards.
            webView.loadDataWithBaseURL(null, "", "text/html", "utf-8", null);
            webView.clearHistory();
            ((ViewGroup) webView.getParent()).removeView(webView);
            webView.destroy();
            webView = null;
        }
        // Cancelling stops further ticks from touching the button after the screen is gone.
        readTimer.cancel();
        super.onDestroy();
    }

    // Keeps the confirm button disabled until the countdown has finished
    public class ReadCountDownTimer extends CountDownTimer {

        public ReadCountDownTimer(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        @Override
        public void onTick(long millisUntilFinished) {
            if (confirmBtn != null) {
                confirmBtn.setEnabled(false);
                // Integer division truncates the remaining time, so with 5400 ms left the button
                // shows (5s) after the has-read text.
                confirmBtn.setText(getString(R.string.has_read_note) + "(" + millisUntilFinished / 1000 + "s)");
            }
        }

        @Override
        public void onFinish() {
            if (confirmBtn != null) {
                confirmBtn.setText(getString(R.string.has_read_note));
                confirmBtn.setEnabled(true);
            }
        }
    }
}
