package com.belnevia.widget.activity;

import roboguice.activity.RoboFragmentActivity;

/**
 * Base of the app's activities: a support FragmentActivity whose @Inject and @InjectView fields
 * RoboGuice fills from the application's injector (RoboGuice.getInjector(this)) in onCreate and
 * setContentView.
 */
public class CommonActivity extends RoboFragmentActivity {
}
