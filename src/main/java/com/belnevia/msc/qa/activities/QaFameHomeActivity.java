/*
 * Hosts one user's answer list in the container and, while resumed, opens the tag screen when a
 * tag pair arrives on EventBus.
 */
package com.belnevia.msc.qa.activities;

import com.belnevia.msc.R;
import com.belnevia.msc.activities.BaseActivity;
import com.belnevia.msc.openapi.type.TNPair;
import com.belnevia.msc.qa.fragments.QaFameAnswersFragment;
import com.belnevia.msc.qa.fragments.QaFameAnswersFragment_;
import com.belnevia.msc.views.TitleBar;

import de.greenrobot.event.EventBus;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.Extra;

@EActivity(R.layout.activity_qa_fame_home)
public class QaFameHomeActivity extends BaseActivity {

	@Extra
	long userId;

	QaFameAnswersFragment qaFameAnswersFragment;

	@Override
	protected void onResume() {
		super.onResume();
		EventBus.getDefault().register(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		EventBus.getDefault().unregister(this);
	}

	@Override
	protected void initTitleBar(final TitleBar titleBar) {
		super.initTitleBar(titleBar);
		titleBar.setMode(3);
		titleBar.setTitleName(R.string.app_name_fame_home);
	}

	@AfterViews
	void afterViews() {
		// The fragment is built from the userId extra and replaces whatever the container
		// currently holds.
		qaFameAnswersFragment = QaFameAnswersFragment_.builder().userId(userId).build();
		getSupportFragmentManager().beginTransaction().replace(R.id.container, qaFameAnswersFragment).commit();
	}

	public void onEvent(TNPair model) {
		// Only the tag id is passed; no boardId extra is set on the screen that starts.
		QaCategoryQuestionsActivity_.intent(this).tagId(model.getKey().intValue()).start();
	}
}
