/*
 * Turns an incoming URI into the screen it names and then closes itself without showing a layout.
 * MscUriMatch maps the URI to an integer code, and a chain of comparisons picks the activity. Most
 * branches pass the URI's last path segment along, parsed as a long, an int or kept as text. For
 * one code the order is first fetched from the part-time service, and the next screen is chosen
 * from its status after this activity has already called finish. A URI that matches no branch
 * shows an unknown-URI toast.
 */
package com.belnevia.msc.activities;

import com.belnevia.msc.R;
import android.net.Uri;
import android.os.Bundle;

import com.google.inject.Inject;
import com.belnevia.msc.core.client.Callback;
import com.belnevia.msc.groupchat.GroupChatActivity_;
import com.belnevia.msc.groupchat.GroupListActivity_;
import com.belnevia.msc.job.JobListActivity_;
import com.belnevia.msc.job.JobMineActivity_;
import com.belnevia.msc.job.JobPointListActivity_;
import com.belnevia.msc.job.JobRatingActivity_;
import com.belnevia.msc.job.ParttimeGeniusListActivity_;
import com.belnevia.msc.job.ParttimeOrderActivity_;
import com.belnevia.msc.job.ParttimePreferenceActivity_;
import com.belnevia.msc.job.PtCommentsActivity_;
import com.belnevia.msc.job.PtMerchantHomePageActivity_;
import com.belnevia.msc.launcher.MscUriMatch;
import com.belnevia.msc.openapi.parttime.TParttimeService;
import com.belnevia.msc.openapi.parttime.TPtOrder;
import com.belnevia.msc.openapi.parttime.TPtOrderStatus;
import com.belnevia.widget.utils.ToastUtils;

import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.EActivity;

@EActivity
public class ParttimeWrapperActivity extends BaseActivity {
    @Bean
    MscUriMatch mscUriMatch;

    @Inject
    TParttimeService.AsyncIface parttimeService;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // dispatch the incoming uri to the screen it names, then close
        final Uri uri = getIntent().getData();
        int mscMatch = mscUriMatch.match(uri);
        if (mscMatch == 195) {
            // The request is asynchronous, so finish below runs before onComplete. The callback
            // still starts the next screen with this activity as its context. No onError is
            // overridden here, so a failed fetch opens no screen.
            parttimeService.getPtOrder(Long.valueOf(uri.getLastPathSegment()),
                    new Callback<TPtOrder>() {
                        @Override
                        public void onComplete(TPtOrder result) {
                            // Only an order in WORKING status leads to the rating screen, and the
                            // order id is parsed again from the same segment. Any other status
                            // opens the user's own job list.
                            if (result.getStatus() == TPtOrderStatus.WORKING) {
                                JobRatingActivity_
                                        .intent(ParttimeWrapperActivity.this)
                                        .ptOrderId(
                                                Long.valueOf(uri.getLastPathSegment()))
                                        .start();
                            } else {
                                JobMineActivity_
                                        .intent(ParttimeWrapperActivity.this)
                                        .start();
                            }
                        }
                    });
        } else if (mscMatch == 193) {
            // For example, a URI whose last segment is "42" opens the partners list with
            // parttimeId 42.
            PartenersActivity_
                    .intent(this)
                    .parttimeId(Long.valueOf(uri.getLastPathSegment()))
                    .start();
        } else if (mscMatch == 194) {
            PtCommentsActivity_
                    .intent(this)
                    .parttimeId(Long.valueOf(uri.getLastPathSegment()))
                    .start();
        } else if (mscMatch == 196) {
            // This branch, like the job-list tab branches below, uses no path segment.
            ParttimePreferenceActivity_.intent(this).start();
        } else if (mscMatch == 197) {
            ParttimeGeniusListActivity_
                    .intent(this)
                    .timeStamp(Long.valueOf(uri.getLastPathSegment()))
                    .start();
        } else if (mscMatch == 198) {
            ParttimeOrderActivity_
                    .intent(this)
                    .orderId(Long.valueOf(uri.getLastPathSegment())).start();
        } else if (mscMatch == 199) {
            PtMerchantHomePageActivity_
                    .intent(this)
                    .empId(Long.valueOf(uri.getLastPathSegment())).start();
        } else if (mscMatch == 200) {
            JobPointListActivity_
                    .intent(this)
                    .id(Long.valueOf(uri.getLastPathSegment())).start();
        } else if(mscMatch == 201){
            PtCommentsActivity_.intent(this)
                    .parttimeId(Long.valueOf(uri.getLastPathSegment()))
                    .blDirectComment(true).start();
        } else if (mscMatch == 3088) {
            // Codes 3088 to 3093 open the same job list at different tab positions, not in code
            // order: 3088→0, 3089→3, 3090→1, 3091→5, 3092→2, 3093→4.
            JobListActivity_.intent(this).position(0).start();
        } else if (mscMatch == 3089) {
            JobListActivity_.intent(this).position(3).start();
        } else if (mscMatch == 3090) {
            JobListActivity_.intent(this).position(1).start();
        } else if (mscMatch == 3091) {
            JobListActivity_.intent(this).position(5).start();
        } else if (mscMatch == 3092) {
            JobListActivity_.intent(this).position(2).start();
        } else if (mscMatch == 3093) {
            JobListActivity_.intent(this).position(4).start();
        } else if (mscMatch == 3094) {
            // Here the segment is parsed as an Integer category id rather than a long.
            JobListActivity_.intent(this)
                    .catId(Integer.valueOf(uri.getLastPathSegment())).start();
        } else if(mscMatch == 3095){
        	AbilityZoneActivity_.intent(this).start();
        } else if(uri.toString().startsWith("msc://conversations/")){
            GroupChatActivity_.intent(this).conversationId(uri.getLastPathSegment()).start();
        } else if(mscMatch == 227){
        	GroupListActivity_.intent(this).start();
        } else if (mscMatch == 3097) {
        	// Same tab as 3088, with the practice flag added.
        	JobListActivity_.intent(this).position(0).blPractice(true).start();
        } else {
            ToastUtils.show(this, R.string.uri_unknown);
        }

        // Reached after every branch, including the unknown-URI toast and the asynchronous order
        // lookup.
        finish();
    }
}
