/*
 * Binds the me-tab row of the user's jobs. onFinishInflate finds the hint view and makes the whole
 * row track the tap and open the jobs screen. bindView then fills the hint from the model, falling
 * back to a fixed string.
 */
package com.belnevia.msc.customitemview;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.belnevia.msc.R;
import com.belnevia.msc.job.JobMineActivity_;
import com.belnevia.msc.listhelper.BaseItemModel;
import com.belnevia.msc.openapi.parttime.TPtMyStat;

/** The me tab's row of the user's jobs: the server's hint on the jobs to check in; a tap opens them. */
public class PtMenusView extends BaseItemModel<TPtMyStat> {

    private TextView checkHintView;

    public PtMenusView(Context context) {
        super(context);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // Found after super.onFinishInflate, so the layout must already be inflated into this
        // view, as PtMenusView_ does.
        checkHintView = (TextView) findViewById(R.id.tv_check_hint);
        // The listener is set on the row itself, so a tap anywhere on it opens the jobs screen.
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                appTrackService.track("个人中心", "我的兼职");
                JobMineActivity_.intent(getContext()).start();
            }
        });
    }

    @Override
    public void bindView() {
        // A null content leaves the hint null, and then the fallback is used.
        String hint = model.getContent() == null ? null : model.getContent().getCheckHint();
        // TextUtils.isEmpty covers both null and "". So a null content, a null hint or an empty
        // hint all show R.string.check_job, and any other hint is shown as given.
        checkHintView.setText(TextUtils.isEmpty(hint) ? getContext().getString(R.string.check_job) : hint);
    }
}
