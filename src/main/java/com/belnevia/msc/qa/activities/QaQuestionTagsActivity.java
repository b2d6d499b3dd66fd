/*
 * Shows a board's question tags in a grid, loaded from the dict service with the board's tag key.
 * The extra blMulti picks between two modes. In multi mode, several tags can be checked and
 * submitted from the title bar. In single mode, tapping one tag starts posting a question with it.
 * Tag taps arrive as EventBus events, handled in onEvent. A successful submit saves a per-user
 * flag that QaQuestionDelegate reads, then opens the board's main list.
 */
package com.belnevia.msc.qa.activities;

import android.view.View;
import android.widget.GridView;
import android.widget.TextView;

import com.google.inject.Inject;
import com.belnevia.msc.R;
import com.belnevia.msc.activities.BaseActivity;
import com.belnevia.msc.core.Session;
import com.belnevia.msc.core.client.Callback;
import com.belnevia.msc.core.ex.AppException;
import com.belnevia.msc.core.util.AppUtils;
import com.belnevia.msc.listhelper.SimpleItemEntity;
import com.belnevia.msc.listhelper.SimpleModelAdapter;
import com.belnevia.msc.openapi.board.TBoard;
import com.belnevia.msc.openapi.dict.TDict;
import com.belnevia.msc.openapi.dict.TDictService;
import com.belnevia.msc.openapi.dict.TItem;
import com.belnevia.msc.openapi.user.TRealUser;
import com.belnevia.msc.openapi.user.TUserConfService;
import com.belnevia.msc.service.CategoryService;
import com.belnevia.msc.utils.Visitor;
import com.belnevia.msc.views.TitleBar;
import com.belnevia.widget.utils.ProgressUtils;
import com.belnevia.widget.utils.ToastUtils;

import de.greenrobot.event.EventBus;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.Extra;
import org.androidannotations.annotations.RoboGuice;
import org.androidannotations.annotations.ViewById;

import java.util.ArrayList;
import java.util.List;

@EActivity(R.layout.activity_qa_question_tags)
@RoboGuice
public class QaQuestionTagsActivity extends BaseActivity {

    @ViewById
    GridView grid_view;

    /**
     * Required extra: getData reads its tag key, and both the submit and post flows pass it on.
     */
    @Extra
    TBoard board;

    @ViewById
    TextView titleView;

    @Inject
    Session session;

    @Bean
    CategoryService categoryService;

    @Inject
    TUserConfService.AsyncIface userConfService;

    @Inject
    TDictService.AsyncIface dictService;

    SimpleModelAdapter adapter;

    /**
     * Multi mode when true, single mode by default; it also sets the title bar layout.
     */
    @Extra
    boolean blMulti = false;

    @Override
    protected void initTitleBar(TitleBar titleBar) {
        super.initTitleBar(titleBar);
        if (blMulti) {
            titleBar.setMode(7);
            titleBar.setTitleName(getString(R.string.question_change_title));
            titleBar.showRightText();
            titleBar.setRightButtonText(R.string.qa_question_finish);
        } else {
            titleBar.setTitleName(R.string.qa_question_title1);
            titleBar.setMode(3);
            titleBar.setRightActionImage(R.drawable.public_done_round_btn);
        }
    }
    
    @Bean
    Visitor visitor;
    
    /**
     * Collects the codes of the checked items, and each code must parse as an integer. When
     * nothing is checked, the user gets a toast and no request is sent.
     */
    @Override
    public void onRightActionChanged() {
        
        if (visitor.checkVisitor(this))
            return;
        
        List<SimpleItemEntity> list = adapter.getList();
        List<Integer> ids = new ArrayList<Integer>();

        for (SimpleItemEntity<TItem> item : list) {
            if (item.isCheck())
                ids.add(Integer.parseInt(item.getContent().getCode()));
        }

        if (ids.isEmpty()) {
            ToastUtils.show(getApplicationContext(), getString(R.string.qa_choose_tags));
        } else {
            TRealUser user = new TRealUser();
            user.setQtags(ids);

            ProgressUtils.showProgress(this);
            userConfService.updateResume(user, new Callback<Void>() {

                @Override
                public void onComplete(Void result) {
                    ProgressUtils.hideProgress();
                    // Saving true under the user id makes QaQuestionDelegate skip this screen on
                    // later visits.
                    AppUtils.saveObjectToFile(getApplicationContext(), true, String.valueOf(session.getUser().getId()));
                    QaMainListActivity_.intent(QaQuestionTagsActivity.this).boardId(board.getId()).start();
                    finish();
                }

                @Override
                public void onError(AppException ex) {
                    super.onError(ex);
                    ProgressUtils.hideProgress();
                }
            });
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The register call here and the unregister in onPause mean tag events reach this activity
        // only while it is in the foreground.
        EventBus.getDefault().register(this);

        if (blMulti) {
            titleView.setText("选择您感兴趣的发展方向（可多选）");
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        EventBus.getDefault().unregister(this);
    }

    @AfterViews
    void afterViews() {
        titleView.setVisibility(View.VISIBLE);

        adapter = new SimpleModelAdapter(this, categoryService.getFactory());
        grid_view.setAdapter(adapter);

        getData();
    }

    private void getData() {
        ProgressUtils.showProgress(this);
        dictService.getDict(board.getTagKey(), 0l, new Callback<TDict>() {

            @Override
            public void onComplete(TDict result) {
                ProgressUtils.hideProgress();
                if (result != null) {
                    // The flag passed is the inverse of blMulti, so the factory builds rows for
                    // the current mode.
                    adapter.addList(categoryService.getQuestionTags(result.getItems(), !blMulti));
                    adapter.notifyDataSetChanged();
                }
            }

            @Override
            public void onError(AppException ex) {
                super.onError(ex);
                ProgressUtils.hideProgress();
            }
        });
    }

    /**
     * In single mode, the tapped item opens the question post screen and this screen closes. In
     * multi mode, the grid is just redrawn.
     */
    public void onEvent(TItem item) {
        if (!blMulti) {
            QaPostQuestionActivity_.intent(this).board(board).item(item).start();
            finish();
        } else {
            adapter.notifyDataSetChanged();
        }
    }
}
