/*
 * Hosts a WebView and adapts the title bar to markers in the page URL: "__noshare", "__noheader",
 * "__exitbrowser" and "__refresh". After each page finishes, injected JavaScript sends the page
 * HTML back through the "HtmlViewer" bridge, where it is parsed into share metadata for the share
 * dialog. Navigation is routed through LauncherHandler, which calls back into onRedictMscUri or
 * onRedictWebUri because this class is its WebCallback. A second bridge lets the page start a
 * payment, set a right-hand title link, or close the browser. Downloads are handed to
 * DownloadManager.
 */
package com.belnevia.msc.activities;

import android.app.Activity;
import android.app.DownloadManager;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.webkit.DownloadListener;
import android.webkit.JavascriptInterface;
import android.webkit.URLUtil;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.belnevia.msc.beans.WebShareBean;
import com.belnevia.msc.launcher.LauncherHandler;
import com.belnevia.msc.launcher.MscUriMatch;
import com.belnevia.msc.utils.HtmlParserUtil;
import com.belnevia.msc.utils.ThirdPartyOnShareSelectedListener;
import com.belnevia.msc.utils.Visitor;
import com.belnevia.msc.utils.WebViewUtil;
import com.belnevia.msc.views.TitleBar;
import com.belnevia.share.ShareManager;
import com.belnevia.share.dialog.ShareDialog;
import com.belnevia.widget.R;
import com.belnevia.widget.common.WebCallback;
import com.belnevia.widget.utils.EnviromentUtils;
import com.belnevia.widget.utils.StringUtils;
import com.belnevia.widget.utils.ToastUtils;
import com.belnevia.widget.views.DynamicEmptyView;

public class WebBroswerActivity extends BaseActivity implements WebCallback {
    /**
     * Taken from the intent data in onCreate and overwritten by each finished non-msc page. It is
     * reused as the fallback share URL and as the reload target in onResume.
     */
    String webUrl;
    /**
     * Starts empty and is replaced whenever a page's HTML is parsed. Any blank field falls back to
     * the page title or webUrl.
     */
    private WebShareBean bean = new WebShareBean();
    DynamicEmptyView dynamicEmptyView;
    WebView webview;

    LauncherHandler launcherHandler;

    String title;
    MscUriMatch mscUriMatch;

    HtmlParserUtil htmlParserUtil;
    DownloadManager manager;

    Visitor visitor;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Cleared again in onDestroy so that visitor stops calling back into a destroyed activity.
        visitor.registerWebCallback(this);
        Uri data = getIntent().getData();
        if (data != null) {
            webUrl = data.toString();
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        // Only replaces the stored intent; it neither reloads the page nor rereads webUrl.
        setIntent(intent);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        visitor.registerWebCallback(null);
    }

    /**
     * Reached through the JavaScript bridge, so it runs off the UI thread.
     */
    void getMetaData(String html) {
        bean = htmlParserUtil.parseShareBeanByHtml(html);
        Log.v("devlog", "WebShareBean:" + bean);
    }

    /**
     * When true, both back and the secondary right action open the launcher and finish, instead of
     * walking the WebView history.
     */
    boolean blAD;

    @Override
    protected void initTitleBar(TitleBar titleBar) {
        super.initTitleBar(titleBar);
    }

    void refreshTitleBar(String button) {
        getTitleBar().showRightText();
        getTitleBar().setRightButtonText(button);
    }

    /**
     * Runs at every page start, so a link set by the previous page never carries over.
     */
    void resetRightAction() {
        urlString = "";
        getTitleBar().hideRightText();
    }

    /**
     * Set by the page through setTopRightLink. When empty, the right action opens the share
     * dialog; otherwise the link is passed to launcherHandler.
     */
    private String urlString;

    @Override
    public void onRightActionChanged() {
        super.onRightActionChanged();
        if (StringUtils.isEmpty(urlString)) {
            ShareDialog shareDialog = new ShareDialog(this, R.style.ShareDialogTheme);
            shareDialog.setOwnerActivity(this);
            shareDialog.setOnShareSelectedListener(getThirdPartyOnShareSelectedListener());
            shareDialog.show();
        } else {
            launcherHandler.start(this, urlString);
        }
    }

    @Override
    public void onRightSecondryAction() {
        if (blAD) {
            MscLauncherActivity_.intent(this).start();
            finish();
        } else {
            finish();
        }
    }

    @Override
    public void onBackPressed() {
        if (blAD) {
            MscLauncherActivity_.intent(this).start();
            finish();
        } else {
            if (webview.canGoBack()) {
                webview.goBack();
            } else {
                finish();
            }
        }
    }

    void afterViews() {
        dynamicEmptyView.setDynamicView(R.drawable.loading_load);
        configureWebView();

        //用于html获取源码
        webview.addJavascriptInterface(new MyJavaScriptInterface(), "HtmlViewer");

        webViewUtil.loadCookieUrl(this, webview, webUrl);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reloads on each resume only when the URL carries the "__refresh" marker.
        if (webUrl.contains("__refresh")) {
            webViewUtil.loadCookieUrl(this, webview, webUrl);
        }
    }

    class MyJavaScriptInterface {
        @JavascriptInterface
        public void showHTML(String html) {
            getMetaData(html);
        }
    }

    WebViewUtil webViewUtil;

    private void configureWebView() {
        WebSettings settings = webview.getSettings();
        final PackageManager pm = getPackageManager();
        boolean supportsMultiTouch =
                pm.hasSystemFeature(PackageManager.FEATURE_TOUCHSCREEN_MULTITOUCH) ||
                        pm.hasSystemFeature(PackageManager.FEATURE_FAKETOUCH_MULTITOUCH_DISTINCT);
        // On-screen zoom buttons appear only on devices that report no multitouch support.
        settings.setDisplayZoomControls(!supportsMultiTouch);
        webview.setOverScrollMode(View.OVER_SCROLL_NEVER);
        webview.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
                resetRightAction();
                if (url.contains("__noshare")) {
                    mTitleBar.setMode(3);
                } else {
                    mTitleBar.setMode(7);
                    mTitleBar.setRightActionImage(R.drawable.ic_title_more);
                }
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                if (view.canGoBack()) {
                    mTitleBar.showRightSecondryButton(View.VISIBLE);
                } else {
                    mTitleBar.showRightSecondryButton(View.GONE);
                }
                title = view.getTitle();
                // 记录当前网页地址，用作分享地址
                if (!url.startsWith("msc://")) {
                    webUrl = url;
                }

                if (url.contains("__noheader")) {
                    getTitleBar().setVisibility(View.GONE);
                }
                mTitleBar.setTitleName(title);
                dynamicEmptyView.setVisibility(View.GONE);
                // Passes the innerHTML of the html element (the markup without the outer tag) to
                // HtmlViewer.showHTML, which feeds getMetaData.
                webview.loadUrl("javascript:window.HtmlViewer.showHTML(" +
                        "document.getElementsByTagName('html')[0].innerHTML);");
            }

            @Override
            public void onReceivedError(WebView view, int errorCode, String description,
                                        String failingUrl) {
                super.onReceivedError(view, errorCode, description, failingUrl);
                dynamicEmptyView.setVisibility(View.GONE);
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                boolean pass = true;
                if ((url.startsWith("http") || url.startsWith("https")) && url.contains("__exitbrowser")) {
                    // 关闭浏览器
                    finish();
                } else if (url != null && url.startsWith("uppay://")) {
                    view.getContext().startActivity(new Intent("android.intent.action.VIEW", Uri.parse(url)));
                } else if (url.startsWith("msc://") && url.contains("__exitbrowser")) {
                    String before = StringUtils.substringBefore(url, "?__exitbrowser");
                    launcherHandler.start(WebBroswerActivity.this, before, WebBroswerActivity.this);
                    finish();
                } else {
                    pass = launcherHandler.start(WebBroswerActivity.this, url, WebBroswerActivity.this);
                }
                return pass;
            }

        });

        webview.setDownloadListener(new DownloadListener() {
            @Override
            public void onDownloadStart(String url, String userAgent, String contentDisposition,
                                        String mimetype, long contentLength) {
                Log.v("WebBroswerActivity", "mimetype:" + mimetype + "  url:" + url + " contentDisposition:" +
                        contentDisposition);
                try {
                    // The target file is the app's download directory plus a name guessed from the
                    // URL, disposition and MIME type. Any failure is printed and dropped.
                    java.io.File dir = EnviromentUtils.getDownloadDirectory(getApplicationContext());
                    Uri uri = Uri.parse(url);
                    DownloadManager.Request request = new DownloadManager.Request(uri);
                    request.setMimeType(mimetype);
                    request.setVisibleInDownloadsUi(true);
                    request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);
                    request.setDestinationUri(Uri.fromFile(new java.io.File(dir, URLUtil
                            .guessFileName(url, contentDisposition, mimetype))));
                    manager.enqueue(request);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
        // Second bridge, exposed to pages as TXBB_ANDROID_SDK.
        webview.addJavascriptInterface(new JSInterface(), "TXBB_ANDROID_SDK");
    }

    class JSInterface {

        @JavascriptInterface
        public void callPay(String url, String success_url, String cancel_url) {
            successUrl = success_url;
            cancelUrl = cancel_url;
            Intent intent = new Intent();
            String packageName = getPackageName();
            ComponentName componentName = new ComponentName(packageName, packageName + ".wxapi.WXPayEntryActivity");
            intent.setComponent(componentName);
            intent.putExtra("com.pingplusplus.android.PaymentActivity.CHARGE", url);
            startActivityForResult(intent, 1);
        }

        @JavascriptInterface
        public void setTopRightLink(final String button, String link) {
            if (!StringUtils.isEmpty(button)) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        getTitleBar().setMode(7);
                        refreshTitleBar(button);
                    }
                });
            }
            urlString = link;
        }

        @JavascriptInterface
        public void closeBrowser() {
            finish();
        }
    }

    private String successUrl;
    private String cancelUrl;

    /**
     * "success" opens a new browser on successUrl and "fail" opens one on cancelUrl; both close
     * this one. "invalid" with "wx_app_not_installed" only shows a toast. Any other result leaves
     * the page as it is.
     */
    void onPayResult(int resultCode, Intent data) {
        if (resultCode == Activity.RESULT_OK) {
            String result = data.getExtras().getString("pay_result");
            String errorMsg = data.getExtras().getString("error_msg"); // 错误信息
            if ("success".equalsIgnoreCase(result)) {
                // 支付成功后，打开成功页面
                WebBroswerActivity_.intent(this).webUrl(successUrl).start();
                finish();
            } else if ("fail".equalsIgnoreCase(result)) {
                // 支付失败，打开取消页面
                WebBroswerActivity_.intent(this).webUrl(cancelUrl).start();
                finish();
            } else if ("invalid".equalsIgnoreCase(result)) {
                if ("wx_app_not_installed".equalsIgnoreCase(errorMsg)) {
                    ToastUtils.show(getApplicationContext(), "没有检测到您安装了微信客户端，无法通过微信支付");
                }
            }
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Forwards every result to ShareManager so share flows started from the dialog can
        // complete.
        ShareManager.getInstance(this).onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public boolean onRedictMscUri(Uri uri) {
        boolean pass = true;
        int mode = mscUriMatch.match(uri);
        if (mode == 129) {
            onRightActionChanged();
        } else if (mode == 130) {
            getThirdPartyOnShareSelectedListener().onShareSelected(ShareManager.getInstance(WebBroswerActivity.this)
                    .getThirdParty(2));
        } else if (mode == 131) {
            getThirdPartyOnShareSelectedListener().onShareSelected(ShareManager.getInstance(WebBroswerActivity.this)
                    .getThirdParty(8));
        } else if (mode == 132) {
            getThirdPartyOnShareSelectedListener().onShareSelected(ShareManager.getInstance(WebBroswerActivity.this)
                    .getThirdParty(32));
        } else if (mode == 133) {
            // 点击调用返回
            onBackPressed();
        } else {
            // 未知
            pass = false;
        }
        return pass;
    }

    @Override
    public boolean onRedictWebUri(Uri uri) {
        String s = uri.toString();
        webview.loadUrl(s);
        return false;
    }

    /**
     * Each blank share field has its own fallback: title and body use the page title, the icon
     * becomes "", and the URL becomes webUrl.
     */
    private ThirdPartyOnShareSelectedListener getThirdPartyOnShareSelectedListener() {
        String title;
        String content;
        String iconUrl;
        String url;
        if (TextUtils.isEmpty(bean.getShareTitle())) {
            title = this.title;
        } else {
            title = bean.getShareTitle();
        }
        if (TextUtils.isEmpty(bean.getShareBody())) {
            content = this.title;
        } else {
            content = bean.getShareBody();
        }
        if (TextUtils.isEmpty(bean.getShareIconUrl())) {
            iconUrl = "";
        } else {
            iconUrl = bean.getShareIconUrl();
        }
        if (TextUtils.isEmpty(bean.getShareUrl())) {
            url = webUrl;
        } else {
            url = bean.getShareUrl();
        }
        return new ThirdPartyOnShareSelectedListener(this, title, content, "", 0, iconUrl, url);
    }
}
