/*
 * A row that loads the content URL into a non-scrolling web view through the cookie-aware loader.
 * It shows the "career" attribute as a label, or the placeholder 未选择 ("not selected") when that is
 * empty. Tapping opens the in-app browser at the /m/growth page.
 */
package com.belnevia.msc.customitemview.resume;

import android.content.Context;
import android.widget.TextView;

import com.belnevia.msc.activities.WebBroswerActivity_;
import com.belnevia.msc.core.util.AppUtils;
import com.belnevia.msc.listhelper.BaseItemModel;
import com.belnevia.msc.utils.WebViewUtil;
import com.belnevia.msc.views.UnscrollWebView;
import com.belnevia.widget.utils.StringUtils;

public class ResumeGrownAtlasView extends BaseItemModel<String> {

    WebViewUtil webViewUtil;

    UnscrollWebView atlasView;

    TextView tvPtType;

    public ResumeGrownAtlasView(Context context) {
        super(context);
    }

    @Override
    public void bindView() {
        // Each bind starts a new page load, so rebinding a recycled row fetches the page again.
        webViewUtil.loadCookieUrl(getContext(), atlasView, model.getContent());
        String career = model.getAttr("career", String.class) ;
        if (StringUtils.isEmpty(career)) {
            tvPtType.setText("未选择");
        } else {
            tvPtType.setText(career);
        }
    }


    void clickGrowth(){
        // AppUtils.getWebUrl turns the path into the full address using the current context.
        WebBroswerActivity_.intent(getContext())
                .webUrl(AppUtils.getWebUrl(getContext(), "/m/growth"))
                .start();
    }

}
