/*
 * Lets the user pick resume tags from a server-side dictionary, one tab per category. afterViews
 * fetches the user's resume first if tRealUser was not supplied, then the "resume.tag" dictionary,
 * and only then builds the pager. The dictionary callbacks or any error hide the progress
 * indicator shown at the start. While the screen is resumed, EventBus delivers each toggled
 * CheckBox to onEvent, which caps the selection at 15 tags. The right title-bar action gathers
 * every tab's selection and writes it back to the resume; what happens after a successful save
 * depends on the Type.
 */
package com.belnevia.msc.activities;

import com.belnevia.msc.R;
import android.app.Activity;
import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.CheckBox;

import com.google.inject.Inject;
import com.viewpagerindicator.TabPageIndicator;
import com.belnevia.msc.core.client.Callback;
import com.belnevia.msc.fragments.UserTagFragment;
import com.belnevia.msc.listhelper.pager.SimplePagerAdapter;
import com.belnevia.msc.openapi.dict.TDict;
import com.belnevia.msc.openapi.dict.TDictService;
import com.belnevia.msc.openapi.dict.TItem;
import com.belnevia.msc.openapi.user.TRealUser;
import com.belnevia.msc.openapi.user.TUserConfService;
import com.belnevia.msc.service.UserTagService;
import com.belnevia.msc.views.TitleBar;
import com.belnevia.widget.utils.ProgressUtils;
import com.belnevia.widget.utils.ToastUtils;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

public class UserTagActivity extends BaseActivity {
    /**
     * Chooses the title bar's right control (text button or done image) and what happens after a
     * successful save.
     */
    public enum Type {
        register,
        edit
    }

    ViewPager viewPager;
    TabPageIndicator tabPageIndicator;

    UserTagService userTagService;
    @Inject
    TDictService.AsyncIface tDictService;
    @Inject
    TUserConfService.AsyncIface tUserConfService;

    private SimplePagerAdapter adapter;


    /**
     * May be supplied before afterViews; if it is null, netGetUser fills it. setupViewPager reads
     * its tags, so it must be set before the dictionary arrives.
     */
    TRealUser tRealUser;

    Type type = Type.edit;

    void afterViews() {
        ProgressUtils.showProgress(this);
        if (tRealUser == null) {
            netGetUser();
        } else {
            netGetDict();
        }
    }

    /**
     * Chained call: on success the user is stored and the dictionary is loaded next. The progress
     * indicator stays visible until that second request ends.
     */
    void netGetUser() {
        tUserConfService.getResume(new Callback<TRealUser>() {
            @Override
            public void onComplete(TRealUser result) {
                super.onComplete(result);

                tRealUser = result;
                netGetDict();
            }

            @Override
            public void onError(Exception ex) {
                super.onError(ex);
                ProgressUtils.hideProgress();
            }
        });
    }

    private void netGetDict() {
        tDictService.getDict("resume.tag", 0l, new Callback<TDict>() {
            @Override
            public void onComplete(TDict result) {
                super.onComplete(result);
                ProgressUtils.hideProgress();
                setupViewPager(result);
            }

            @Override
            public void onError(Exception ex) {
                super.onError(ex);
                ProgressUtils.hideProgress();
            }
        });
    }

    /**
     * titleList must be built first because dataList and extraList are derived from it. extraList
     * is sized to the tab count and seeded from the user's current tags. The cast requires
     * getTags() to hold an ArrayList at runtime.
     */
    private void setupViewPager(TDict result) {
        titleList = userTagService.getTitleList(result);
        dataList = userTagService.getDataList(result, titleList);
        extraList = userTagService.getExtraDataList((ArrayList<String>) tRealUser.getTags(), titleList.size());
        adapter = new SimplePagerAdapter(getSupportFragmentManager(), userTagService.getFactory(titleList, dataList,
                extraList));
        viewPager.setAdapter(adapter);
        // The indicator is shown only once there is data to page through.
        tabPageIndicator.setVisibility(View.VISIBLE);
        tabPageIndicator.setViewPager(viewPager);
    }

    private List<String> titleList; // tab的title数据
    private List<ArrayList<String>> extraList; // tab页中CheckBox的状态

    private List<ArrayList<TItem>> dataList; // 总的数据

    /**
     * Shared buffer rebuilt from all fragments on every checkbox event and before saving. The same
     * list instance is handed to setTags and to the result intent.
     */
    private ArrayList<String> resultList = new ArrayList<>();

    @Override
    protected void initTitleBar(TitleBar titleBar) {
        super.initTitleBar(titleBar);

        getTitleBar().setMode(7);
        if (type == Type.register) {
            getTitleBar().showRightText();
            getTitleBar().setRightButtonText(R.string.tag_manage);
        } else {
            getTitleBar().setRightActionImage(R.drawable.ic_title_done);
        }

        getTitleBar().setTitleName(getString(R.string.user_tag_title));
        // Starts dimmed; onEvent brightens it once at least one tag is selected.
        getTitleBar().toggleRightButtonTextColor(false);
    }

    @Override
    public void onRightActionChanged() {
        super.onRightActionChanged();
        // The adapter exists only after the dictionary has loaded, so pressing the action earlier
        // does nothing.
        if (adapter == null) {
            return;
        }
        resultList.clear();
        // Concatenates selections in tab order; a tag selected in two tabs appears twice.
        for (int i = 0; i < titleList.size(); i++) {
            List<String> result = ((UserTagFragment) adapter.getItem(i)).getResult();
            resultList.addAll(result);
        }
        saveTags();
    }

    private void saveTags() {
        ProgressUtils.showProgress(this);
        tRealUser.setTags(resultList);
        tUserConfService.updateResume(tRealUser, new Callback<Void>() {
            @Override
            public void onComplete(Void aVoid) {
                ProgressUtils.hideProgress();
                // Register flow: broadcasts a refresh request and returns to the launcher with
                // CLEAR_TOP. Edit flow: returns the tags under the "data" extra.
                if (type == Type.register) {
                    LocalBroadcastManager.getInstance(UserTagActivity.this).sendBroadcast(new
                            Intent("com.belnevia.msc.action.broadcast.datachange.needrefresh"));
                    MscLauncherActivity_.intent(UserTagActivity.this).flags(Intent.FLAG_ACTIVITY_CLEAR_TOP).start();
                } else {
                    Intent intent = new Intent();
                    intent.putExtra("data", resultList);
                    setResult(Activity.RESULT_OK, intent);
                    finish();
                }

            }

            @Override
            public void onError(Exception e) {
                super.onError(e);
                ProgressUtils.hideProgress();
            }
        });
    }

    /**
     * Recounts the selection across all tabs. For example, checking a 16th tag gives a size of 16
     * (> 15): a toast is shown, the box is unchecked, and its label text is cancelled in every
     * tab.
     */
    public void onEvent(CheckBox checkBox) {
        resultList.clear();
        for (int i = 0; i < titleList.size(); i++) {
            List<String> result = ((UserTagFragment) adapter.getItem(i)).getResult();
            resultList.addAll(result);
        }
        if (resultList.size() > 15) {
            ToastUtils.show(this, getString(R.string.tag_max_count));
            checkBox.setChecked(false);
            for (int i = 0; i < titleList.size(); i++) {
                ((UserTagFragment) adapter.getItem(i)).cancelTag(String.valueOf(checkBox.getText()));
            }
        }
        if (resultList.size() == 0) {
            getTitleBar().toggleRightButtonTextColor(false);
        } else {
            getTitleBar().toggleRightButtonTextColor(true);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Registering in onResume and unregistering in onPause limits checkbox events to while the
        // screen is in the foreground.
        EventBus.getDefault().register(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        EventBus.getDefault().unregister(this);
    }

}
