/*
 * Shows one web page as a list item and reports on it through EventBus. bindView loads the model's
 * URL with cookies. When a page finishes, a Bundle with its title and numeric id is posted.
 * Injected JavaScript then hands the page HTML to the "HtmlViewer" bridge, and getMetaData parses
 * it into a WebShareBean and posts that too. webView must be assigned and afterViews run before
 * bindView, canGoBack or goBack, since each uses webView directly.
 */
package com.belnevia.msc.customitemview;

import android.app.DownloadManager;
import android.content.Context;
import android.net.Uri;
import android.os.Bundle;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.belnevia.msc.beans.WebShareBean;
import com.belnevia.msc.core.MscGuice;
import com.belnevia.msc.launcher.LauncherHandler;
import com.belnevia.msc.launcher.MscUriMatch;
import com.belnevia.msc.listhelper.BaseItemModel;
import com.belnevia.msc.utils.HtmlParserUtil;
import com.belnevia.msc.utils.WebViewUtil;

import de.greenrobot.event.EventBus;

public class WebViewItemView extends BaseItemModel<String> {

	WebView webView;
	
	LauncherHandler handler;
	HtmlParserUtil htmlParserUtil;
	WebViewUtil webViewUtil;
	MscUriMatch mscUriMatch;
	
    @SuppressWarnings("unused")
    DownloadManager manager;

    public WebViewItemView(Context context) {
        super(context);
        MscGuice.getInjector().injectMembers(this);
    }

    public boolean canGoBack() {
    	return webView.canGoBack();
    }

    public void goBack() {
    	webView.goBack();
    }

    //WebView资源的加载
    void afterViews() {
    	// The bridge must be added before a page loads, or the script run in onPageFinished finds
    	// no HtmlViewer object.
    	webView.addJavascriptInterface(new WbJavaScriptInterface(), "HtmlViewer");
    	webView.setWebViewClient(new WebViewClient() {
    		@Override
    		public void onPageFinished(WebView view, String url) {
    			super.onPageFinished(view, url);
    			Bundle data = new Bundle();
    			if(view.getTitle() != null) {
        			data.putString("title", view.getTitle());
    			}
    			try {
    				data.putLong("id", getUrlId(url));
    			} catch (NumberFormatException e) {
    				// No numeric id in this URL; the bundle is posted without an id.
    			} catch (IndexOutOfBoundsException e) {
    				// No id part in this URL; the bundle is posted without an id.
    			}
    	    	EventBus.getDefault().post(data);

    	    	WebViewItemView.this.webView.loadUrl("javascript:window.HtmlViewer.showHTML" +
    	    			"(document.getElementsByTagName('html')[0].innerHTML);");
    		}
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
            	// Returning true keeps the WebView from loading any URL by itself. Only same-host
            	// links containing "/p/post/" are loaded here; all others open through the
            	// launcher handler.
            	if(url.contains("/p/post/") && isSameHost(url)) {
            		view.loadUrl(url);
            	} else {
            		handler.start(getContext(), url);
            	}
                return true;
            }
    	});
    }

    private boolean isSameHost(String url) {
    	if(model == null || model.getContent() == null) {
    		return false;
    	}
    	// The result is false when the model has no URL or either host is null, so a relative link
    	// is never treated as same-host.
    	String baseHost = Uri.parse(model.getContent()).getHost();
    	String host = Uri.parse(url).getHost();
    	return baseHost != null && baseHost.equalsIgnoreCase(host);
    }

    private long getUrlId(String url) {
		long id;
		Uri uri = Uri.parse(url);
		if(mscUriMatch.match(uri) == 65) {
			id = Long.valueOf(uri.getPathSegments().get(0));
		} else {
			String url1 = uri.toString();
			int len = 0;
			if(url1.lastIndexOf("?") == -1) 
				len = url1.length();
			else 
				len = url1.lastIndexOf("?");
			id = Long.valueOf(url1.substring(url1.lastIndexOf("/") + 1, len));
		}
		return id;
    }

	@Override
	public void bindView() {
		String url = model.getContent();
		webViewUtil.loadCookieUrl(getContext(), webView, url);
	}

    //WebView获取Html,获取Html Meta信息
    class WbJavaScriptInterface
    {
        @SuppressWarnings("unused")
		@JavascriptInterface
        public void showHTML(String html)
        {
        	getMetaData(html);
        }
    }

    void getMetaData(String html) {
    	WebShareBean shareBean = htmlParserUtil.parseShareBeanByHtml(html);
        EventBus.getDefault().post(shareBean);
    }
}
