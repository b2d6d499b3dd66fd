/*
 * Hosts the life tab fragment with its own title hidden, while the inherited title bar shows the
 * life title and forwards its actions to this activity.
 */
package com.belnevia.msc.activities;

import android.os.Bundle;

import com.belnevia.msc.R;
import com.belnevia.msc.fragments.TabLifeFragment;
import com.belnevia.msc.fragments.TabLifeFragment_;
import com.belnevia.msc.views.TitleBar;

public class LifeActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Built with the title disabled because the activity's title bar already shows the name.
        TabLifeFragment tabLifeFragment = TabLifeFragment_.builder().enableShowTitle(false).build();

        getSupportFragmentManager().beginTransaction()
                .replace(R.id.fragment_container, tabLifeFragment)
                .commit();
    }

    @Override
    protected void initTitleBar(TitleBar titleBar) {
        super.initTitleBar(titleBar);

        titleBar.setTitleName(R.string.life_title);
        titleBar.setMode(3);
        titleBar.setOnActionChangedListener(this);
    }
}
