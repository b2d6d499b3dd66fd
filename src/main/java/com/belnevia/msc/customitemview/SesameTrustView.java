/*
 * Row showing the user's credit status text and opening its web page: bindView reads the "zm"
 * attribute from the session user, and rlContent opens the browser activity on the app's web URL
 * for that page.
 */
package com.belnevia.msc.customitemview;

import android.content.Context;
import android.widget.TextView;

import com.google.inject.Inject;
import com.belnevia.msc.activities.WebBroswerActivity_;
import com.belnevia.msc.core.Session;
import com.belnevia.msc.core.util.AppUtils;
import com.belnevia.msc.listhelper.BaseItemModel;
import com.belnevia.widget.utils.StringUtils;

public class SesameTrustView extends BaseItemModel {

    TextView tvStats;

    @Inject
    Session session;

    public SesameTrustView(Context context) {
        super(context);
    }

    @Override
    public void bindView() {
        bindZmxy();
    }

    private void bindZmxy() {
        // The attribute is cast to String; an empty value shows empty text, otherwise the value is
        // shown as is.
        String zm = (String) session.getUser().getAttrs().get("zm");
        if (StringUtils.isEmpty(zm))
            tvStats.setText("");
        else
            tvStats.setText(zm);
    }

    void rlContent() {
        // The relative path is turned into a full URL by AppUtils.getWebUrl before the browser
        // activity is started.
        WebBroswerActivity_.intent(getContext()).webUrl(AppUtils.getWebUrl(getContext(), "/m/zmxy?__noshare")).start();
    }

}
