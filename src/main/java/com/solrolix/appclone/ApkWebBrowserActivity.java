package com.solrolix.appclone;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.webkit.CookieManager;
import android.webkit.DownloadListener;
import android.webkit.URLUtil;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;
import android.widget.Toast;

import org.apache.commons.io.FileUtils;

import java.io.File;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * A browser on an APK site's search (extras "mode": "apkmirror", "apkpure" or "web", and
 * "search_query", may be null). When a page starts the download of an APK file, the file is
 * downloaded and its Uri returned as the result.
 */
public class ApkWebBrowserActivity extends BaseActivity {
    private static final String TAG = "ApkWebBrowserActivity";
    private static final String APK_MIME_TYPE = "application/vnd.android.package-archive";

    private WebView webView;
    private ProgressBar progressBar;
    private boolean downloading;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.tabs_web_browser);
        progressBar = (ProgressBar) findViewById(R.id.tabs_web_progress);
        webView = (WebView) findViewById(R.id.tabs_web_view);
        WebSettings settings = webView.getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setDomStorageEnabled(true);
        webView.setWebViewClient(new WebViewClient());
        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                // During a download the bar is indeterminate and visible. Page progress must not
                // overwrite it or hide it at 100.
                if (!downloading) {
                    progressBar.setProgress(newProgress);
                    progressBar.setVisibility(newProgress < 100 ? View.VISIBLE : View.GONE);
                }
            }
        });
        webView.setDownloadListener(new DownloadListener() {
            @Override
            public void onDownloadStart(String url, String userAgent, String contentDisposition, String mimeType, long contentLength) {
                download(url, userAgent, contentDisposition, mimeType);
            }
        });
        webView.loadUrl(getStartUrl(getIntent().getStringExtra("mode"), getIntent().getStringExtra("search_query")));
    }

    /**
     * A null, empty or whitespace-only query counts as no query and opens the site's start page. A
     * null or unknown mode falls back to a web search, so "maps" searches for "maps apk".
     */
    private static String getStartUrl(String mode, String query) {
        boolean hasQuery = query != null && !query.trim().isEmpty();
        if ("apkmirror".equals(mode)) {
            return hasQuery ? "https://www.apkmirror.com/?post_type=app_release&searchtype=apk&s=" + Uri.encode(query)
                    : "https://www.apkmirror.com/";
        }
        if ("apkpure".equals(mode)) {
            return hasQuery ? "https://apkpure.com/search?q=" + Uri.encode(query) : "https://apkpure.com/";
        }
        return "https://www.google.com/search?q=" + Uri.encode(hasQuery ? query + " apk" : "apk");
    }

    private void download(final String url, final String userAgent, String contentDisposition, String mimeType) {
        final String fileName = URLUtil.guessFileName(url, contentDisposition, mimeType);
        // Either signal is enough. A file named "x.apk" served with another MIME type still
        // passes.
        if (!APK_MIME_TYPE.equals(mimeType) && !fileName.toLowerCase().endsWith(".apk")) {
            Toast.makeText(this, R.string.tabs_web_not_apk, Toast.LENGTH_SHORT).show();
            return;
        }
        // Only one download runs at a time, and later starts are dropped. The check comes after
        // the APK test, so non-APK links still show their message.
        if (downloading) return;
        downloading = true;
        progressBar.setIndeterminate(true);
        progressBar.setVisibility(View.VISIBLE);
        Toast.makeText(this, getString(R.string.tabs_web_downloading, fileName), Toast.LENGTH_SHORT).show();
        // The page's cookies and user agent are sent with the request, so a server that ties the
        // file to the browsing session answers as it did to the WebView.
        final String cookies = CookieManager.getInstance().getCookie(url);
        // The file is saved in cache/downloads, and ".apk" is appended when the guessed name lacks
        // it. For example "app.bin" becomes "app.bin.apk".
        final File file = new File(new File(getCacheDir(), "downloads"), fileName.toLowerCase().endsWith(".apk") ? fileName : fileName + ".apk");
        new Thread() {
            @Override
            public void run() {
                try {
                    HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
                    if (userAgent != null) connection.setRequestProperty("User-Agent", userAgent);
                    if (cookies != null) connection.setRequestProperty("Cookie", cookies);
                    // The connection is disconnected whether or not the copy succeeds.
                    try (InputStream in = connection.getInputStream()) {
                        FileUtils.copyInputStreamToFile(in, file);
                    } finally {
                        connection.disconnect();
                    }
                    // setResult, finish and the view changes below must run on the UI thread, not
                    // this download thread.
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            setResult(RESULT_OK, new Intent().setData(Uri.fromFile(file)));
                            finish();
                        }
                    });
                } catch (Exception e) {
                    Log.w(TAG, e);
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // Clearing the flag lets the user start another download after a
                            // failure.
                            downloading = false;
                            progressBar.setIndeterminate(false);
                            progressBar.setVisibility(View.GONE);
                            Toast.makeText(ApkWebBrowserActivity.this, R.string.tabs_web_download_failed, Toast.LENGTH_SHORT).show();
                        }
                    });
                }
            }
        }.start();
    }

    @Override
    public void onBackPressed() {
        if (webView.canGoBack()) {
            webView.goBack();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    protected void onDestroy() {
        // The WebView is destroyed before the activity's own teardown.
        webView.destroy();
        super.onDestroy();
    }
}
