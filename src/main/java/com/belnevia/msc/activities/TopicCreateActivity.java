/*
 * Lets the user pick or type a topic and returns it to the caller. A search for topics matching
 * the text field runs once after the views are set up and again one second after the last text
 * change, filling the list with up to 15 names. Tapping a suggestion returns its content as the
 * "Topic" result extra, while the create button wraps the typed text in # marks. Either way the
 * activity sets RESULT_OK and finishes.
 */
package com.belnevia.msc.activities;

import com.belnevia.msc.R;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.google.inject.Inject;
import com.belnevia.msc.core.client.Callback;
import com.belnevia.msc.core.ex.AppException;
import com.belnevia.msc.listhelper.SimpleItemEntity;
import com.belnevia.msc.listhelper.SimpleModelAdapter;
import com.belnevia.msc.openapi.topic.TTopicService;
import com.belnevia.msc.service.MainListDataService;
import com.belnevia.msc.views.TitleBar;
import com.belnevia.widget.utils.ToastUtils;
import com.belnevia.widget.views.DynamicEmptyView;

import java.util.List;

/**
 * 发表话题
 */
public class TopicCreateActivity extends BaseActivity {

    EditText et_topic;
    Button bt_create;
    ListView listview;
    LinearLayout item_recommend;
    DynamicEmptyView dynamicEmptyView;
    @Inject
    TTopicService.AsyncIface topicService;
    MainListDataService mainListDataService;

    /**
     * Created in onCreate on the main thread, so the posted searches and their list updates run on
     * the UI thread.
     */
    private Handler handler;

    /**
     * Built lazily by the first successful search and reused for every later one.
     */
    private SimpleModelAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        handler = new Handler();
    }

    @Override
    protected void initTitleBar(TitleBar titleBar) {
        super.initTitleBar(titleBar);
        titleBar.setMode(3);
        titleBar.setTitleName(R.string.topic_create_title);
    }

    void afterViews() {
        listview.setEmptyView(dynamicEmptyView);

        // The first search runs at once with whatever the field holds, which may be empty.
        handler.post(searchTopicThread);
    }

    void AfterTextChange() {
        if (!et_topic.getText().toString().isEmpty()) {
            // Removing the pending run before reposting debounces typing: keystrokes at 0.3 s, 0.6
            // s and 0.9 s leave only one search, at 1.9 s. An emptied field posts nothing, so the
            // list keeps its last results.
            handler.removeCallbacks(searchTopicThread);
            handler.postDelayed(searchTopicThread, 1000);
        }
    }

    void bt_create() {
        if (et_topic.getText().toString().isEmpty()) {
            ToastUtils.show(this, R.string.topic_name_empty);
        } else {
            StringBuilder builder = new StringBuilder();
            // Typing abc returns #abc#.
            builder.append("#").append(et_topic.getText().toString()).append("#");
            Intent intent = new Intent();
            intent.putExtra("Topic", builder.toString());
            setResult(RESULT_OK, intent);
            finish();
        }
    }

    void onTopicItemClick(SimpleItemEntity<String> item) {
        Intent intent = new Intent();
        // The suggestion's content is returned as it is, with no # marks added here.
        intent.putExtra("Topic", item.getContent());
        setResult(RESULT_OK, intent);

        finish();
    }

    /**
     * Kept as a single Runnable instance so removeCallbacks can cancel exactly the pending search;
     * each run asks for at most 15 topics matching the current text.
     */
    private Runnable searchTopicThread = new Runnable() {
        @Override
        public void run() {
            // 根据文字搜索话题
            topicService.findTopics(et_topic.getText().toString(), 15, new Callback<List<String>>() {
                @Override
                public void onComplete(List<String> stringList) {
                    if (adapter == null) {
                        adapter = new SimpleModelAdapter(TopicCreateActivity.this,
                                mainListDataService.getMainListFactory());
                        listview.setAdapter(adapter);
                    }

                    // Each response replaces the earlier suggestions rather than adding to them.
                    adapter.clearList();

                    // A null or empty result shows the no-topic message and hides the
                    // recommendation header.
                    if (stringList == null || stringList.isEmpty()) {
                        dynamicEmptyView.setQuietView(R.string.topic_empty);
                        item_recommend.setVisibility(View.GONE);
                    } else {
                        item_recommend.setVisibility(View.VISIBLE);
                        adapter.addList(mainListDataService.getRecommendTopicList(stringList));
                    }

                    adapter.notifyDataSetChanged();
                }

                // Failures are ignored, leaving the previous suggestions on screen.
                @Override
                public void onError(AppException e) {

                }
            });

        }
    };

}
