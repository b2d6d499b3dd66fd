/*
 * Hosts the job list fragment configured from filter and search extras, or forwards a deep link.
 * In onCreate, a data URI matched as 98 opens the user's jobs screen and one matched as 97 opens a
 * job detail page, and then the activity finishes; isFinish keeps afterViews from adding the
 * fragment in that case. The search action posts the keywords as a Bundle on EventBus, and Boolean
 * events update the title bar's refreshing state only while the activity is resumed.
 */
package com.belnevia.msc.job;

import android.net.Uri;
import android.os.Bundle;
import android.view.View;

import com.belnevia.msc.R;
import com.belnevia.msc.activities.BaseActivity;
import com.belnevia.msc.fragments.TabJobFragment;
import com.belnevia.msc.fragments.TabJobFragment_;
import com.belnevia.msc.launcher.MscUriMatch;
import com.belnevia.msc.openapi.dict.TDict;
import com.belnevia.msc.utils.Visitor;
import com.belnevia.msc.views.TitleBar;
import com.belnevia.widget.utils.DeviceUtil;

import de.greenrobot.event.EventBus;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.Extra;

import java.util.ArrayList;

@EActivity(R.layout.activity_base_tabmen)
public class JobListActivity extends BaseActivity {

  @Extra
  int position;
  @Extra
  int catId;
  @Extra
  boolean blPractice;
  @Extra
  boolean fromFilter;
  @Extra
  TDict dictCategory;
  @Extra
  TDict dictArea;
  @Extra
  int positionOther;
  @Extra
  int positionCategory;
  @Extra
  int positionArea;
  
  @Extra
  ArrayList<Long> filterDays;

  @Extra
  String keyWords;
  @Extra
  boolean blShowSearchBox;

  @Bean
  Visitor visitor;
  @Bean
  MscUriMatch mscUriMatch;

  @Override
  protected void initTitleBar(TitleBar titleBar) {
    super.initTitleBar(titleBar);
    titleBar.setMode(7);

    // The title is a fixed literal chosen by blPractice.
    if (blPractice) {
      titleBar.setTitleName("实习");
    } else {
      titleBar.setTitleName("兼职");
    }

    // The search box appears only when blShowSearchBox is set, with the passed keywords as its
    // hint.
    if (blShowSearchBox) {
      titleBar.setTitleSearchVisibility(View.VISIBLE);
      titleBar.setTitleSearchHint(keyWords);
      titleBar.setRightActionImage(R.drawable.ic_search_selector);
    }
  }

  /**
   * Relies on onCreate running before afterViews, so a forwarded deep link is known before the
   * fragment would be added.
   */
  private boolean isFinish = false;

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    // forward deep links to "my part-time jobs" or a job detail page
    Uri uri = getIntent().getData();
    if (uri != null) {
      int type = mscUriMatch.match(uri);
      if (type == 98) {
        JobMineActivity_.intent(this).start();
        isFinish = true;
        finish();
      } else if (type == 97) {
        // The job id is the URI's first path segment: "/123" gives 123, and a non-numeric segment
        // makes Long.valueOf throw.
        JobDetailActivity_.intent(this).parttimeId(Long.valueOf(uri.getPathSegments().get(0))).start();
        isFinish = true;
        finish();
      }
    }
  }

  @AfterViews
  void afterViews() {
    if (!isFinish) {
      // Every filter extra is passed to the fragment unchanged, and the fragment is told not to
      // show its own title.
      TabJobFragment fragment = TabJobFragment_.builder().optionPosition(position).catId(catId)
          .positionArea(positionArea).positionCategory(positionCategory)
          .positionOther(positionOther).fromFilter(fromFilter).dictArea(dictArea)
          .dictCategory(dictCategory).shouldShowTitle(false).filterDays(filterDays).keyWords(keyWords)
          .blPractice(blPractice).build();
      getSupportFragmentManager().beginTransaction().replace(R.id.content, fragment).commit();
    }
  }

  @Override
  public void onRightActionChanged() {
    // refresh search text
    Bundle bundle = new Bundle();
    // Any EventBus subscriber for Bundle gets the action name and the current search text; the
    // keyboard is hidden afterwards.
    bundle.putString("action", "actionRefreshKeywords");
    bundle.putString("keywords", getTitleBar().getSearchText());

    EventBus.getDefault().post(bundle);
    DeviceUtil.hideIME(this, getTitleBar().getSearchView());
  }

  /**
   * EventBus calls this by its onEvent name with each posted Boolean, toggling the title bar's
   * refreshing indicator.
   */
  @SuppressWarnings("unused")
  public void onEvent(Boolean refresh) {
    getTitleBar().setRefreshing(
        refresh);
  }

  @Override
  protected void onResume() {
    super.onResume();
    // Registration lasts from onResume to onPause, so events posted while the activity is paused
    // are not delivered here.
    EventBus.getDefault().register(this);
  }

  @Override
  protected void onPause() {
    super.onPause();
    EventBus.getDefault().unregister(this);
  }
}
