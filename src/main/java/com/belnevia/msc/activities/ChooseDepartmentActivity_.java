/*
 * Adds the AndroidAnnotations wiring to ChooseDepartmentActivity. Before the superclass onCreate,
 * it injects the department list service and the tSchool, schoolCode and lastDepartment extras.
 * Setting the layout then fires onViewChanged, which binds the list and the empty-state view and
 * calls afterViews. IntentBuilder_ stores each extra under the key that injectExtras_ expects.
 */
package com.belnevia.msc.activities;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.belnevia.msc.R;
import com.belnevia.msc.openapi.dict.TItem;
import com.belnevia.msc.service.DepartmentListDataService_;
import com.belnevia.widget.views.DynamicEmptyView;

import java.io.Serializable;

import org.androidannotations.api.SdkVersionHelper;
import org.androidannotations.api.builder.ActivityIntentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class ChooseDepartmentActivity_
    extends ChooseDepartmentActivity
    implements HasViews, OnViewChangedListener
{

    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The listener registered in init_ must land on this activity's notifier, so that notifier
        // is made current around init_ and super.onCreate and restored afterwards.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
        // Binding and afterViews happen inside this call, through the setContentView override.
        setContentView(R.layout.activity_choose_department);
    }

    private void init_(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        // Assigned before the extras and before super.onCreate, so both are ready when the
        // superclass starts.
        departmentListDataService = DepartmentListDataService_.getInstance_(this);
        injectExtras_();
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        // Every overload notifies after super, so replacing the content rebinds the views.
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    @Override
    public void setContentView(View view, ViewGroup.LayoutParams params) {
        super.setContentView(view, params);
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    @Override
    public void setContentView(View view) {
        super.setContentView(view);
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    public static ChooseDepartmentActivity_.IntentBuilder_ intent(Context context) {
        return new ChooseDepartmentActivity_.IntentBuilder_(context);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // A first, non-repeated back press below API level 5 is forwarded to onBackPressed and
        // still passed to super.
        if (SdkVersionHelper.getSdkInt() < 5 && keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
            onBackPressed();
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // There are no click bindings here. afterViews is called only after both views are
        // assigned.
        list_view = ((ListView) hasViews.findViewById(R.id.list_view));
        dynamicEmptyView = ((DynamicEmptyView) hasViews.findViewById(R.id.dynamicEmptyView));
        afterViews();
    }

    private void injectExtras_() {
        // getExtras is null when no extras were sent. Fields whose keys are absent keep their
        // current values.
        Bundle extras_ = getIntent().getExtras();
        if (extras_!= null) {
            if (extras_.containsKey("tSchool")) {
                tSchool = ((TItem) extras_.getSerializable("tSchool"));
            }
            if (extras_.containsKey("schoolCode")) {
                schoolCode = extras_.getString("schoolCode");
            }
            if (extras_.containsKey("lastDepartment")) {
                lastDepartment = extras_.getString("lastDepartment");
            }
        }
    }

    @Override
    public void setIntent(Intent newIntent) {
        super.setIntent(newIntent);
        // Extras are read again so the fields match the replacing intent.
        injectExtras_();
    }

    public static class IntentBuilder_
        extends ActivityIntentBuilder<ChooseDepartmentActivity_.IntentBuilder_>
    {

        private android.app.Fragment fragment_;
        private Fragment fragmentSupport_;

        public IntentBuilder_(Context context) {
            super(context, ChooseDepartmentActivity_.class);
        }

        @Override
        public void startForResult(int requestCode) {
            // Order of preference: support fragment, platform fragment, then the builder's
            // context.
            if (fragmentSupport_!= null) {
                fragmentSupport_.startActivityForResult(intent, requestCode);
            } else {
                if (fragment_!= null) {
                    fragment_.startActivityForResult(intent, requestCode);
                } else {
                    super.startForResult(requestCode);
                }
            }
        }

        public ChooseDepartmentActivity_.IntentBuilder_ tSchool(TItem tSchool) {
            // The cast chooses the Serializable overload of extra, under the tSchool key.
            return super.extra("tSchool", (Serializable) tSchool);
        }

        public ChooseDepartmentActivity_.IntentBuilder_ schoolCode(String schoolCode) {
            return super.extra("schoolCode", schoolCode);
        }

        public ChooseDepartmentActivity_.IntentBuilder_ lastDepartment(String lastDepartment) {
            return super.extra("lastDepartment", lastDepartment);
        }

    }

}
