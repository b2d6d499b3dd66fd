/*
 * Header for a topic that shows its name, post and member counts, and its image. It also opens the
 * post composer already filled with that topic. bindView needs the view fields and displayOption
 * already set, and btn_post_tweet reads the name stored by bindView.
 */
package com.belnevia.msc.views;

import com.belnevia.msc.R;
import android.content.Context;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.belnevia.msc.activities.PostTwitterActivity;
import com.belnevia.msc.activities.PostTwitterActivity_;
import com.belnevia.msc.display.DisplayOption;
import com.belnevia.msc.openapi.topic.TTopic;
import com.belnevia.msc.utils.Visitor;

public class TopicHeadView extends LinearLayout {

    Button btn_post_tweet;

    TextView tv_topic;
    TextView tv_stat_tweet;
    TextView tv_stat_join;
    ImageView iv_topic_image;
    DisplayOption displayOption;
    Visitor visitor;
    TTopic mTopic;
    String mTopicName;

    public TopicHeadView(Context context) {
        super(context);
    }

    public void bindView(TTopic topic) {
        mTopic = topic;
        tv_topic.setText(topic.getName());
        // Kept so btn_post_tweet can prefill the composer with this topic.
        mTopicName = topic.getName();
        tv_stat_tweet.setText(getResources().getString(R.string.topic_stat_tweet, topic.getFeedCount()));
        tv_stat_join.setText(getResources().getString(R.string.topic_stat_join, topic.getUserCount()));
        ImageLoader.getInstance().displayImage(topic.getImgUrl(), iv_topic_image, displayOption.mTopicImageOptions);
    }

    void btn_post_tweet() {
        // The composer opens only when checkVisitor returns false. It starts with request code 1,
        // so a result comes back under that code.
        if (!visitor.checkVisitor(getContext())) {
            PostTwitterActivity_.intent(getContext()).operationType(PostTwitterActivity.OperationType.POST)
                .topic(mTopicName).startForResult(1);
        }
    }

}
