/*
 * Prepares the category picker for the CategoryActivity base class. The launching intent carries a
 * category type, two item lists and an update flag. init_ obtains the category service and reads
 * all four extras before the base onCreate runs. setContentView then fires onViewChanged, which
 * binds the grid and calls afterViews. The four IntentBuilder_ setters write exactly the keys that
 * injectExtras_ reads, so a new extra needs a setter and a matching read.
 */
package com.belnevia.msc.activities;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;

import com.belnevia.msc.R;
import com.belnevia.msc.openapi.dict.TItem;
import com.belnevia.msc.service.CategoryService_;

import java.io.Serializable;
import java.util.ArrayList;

import org.androidannotations.api.SdkVersionHelper;
import org.androidannotations.api.builder.ActivityIntentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class CategoryActivity_
    extends CategoryActivity
    implements HasViews, OnViewChangedListener
{

    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
        setContentView(R.layout.activity_category);
    }

    private void init_(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        categoryService = CategoryService_.getInstance_(this);
        // Extras are injected before super.onCreate so the base onCreate sees categoryType, both
        // lists and shouldUpdate.
        injectExtras_();
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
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

    public static CategoryActivity_.IntentBuilder_ intent(Context context) {
        return new CategoryActivity_.IntentBuilder_(context);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (SdkVersionHelper.getSdkInt() < 5 && keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
            onBackPressed();
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        grid_view = ((GridView) hasViews.findViewById(R.id.grid_view));
        // afterViews runs once grid_view is bound; grid_view is null if the layout lacks the id.
        afterViews();
    }

    private void injectExtras_() {
        Bundle extras_ = getIntent().getExtras();
        if (extras_!= null) {
            // Each extra is read only when its key is present, so a missing key leaves that field
            // at its earlier value.
            if (extras_.containsKey("categoryType")) {
                categoryType = ((CategoryType) extras_.getSerializable("categoryType"));
            }
            if (extras_.containsKey("categories")) {
                // The ArrayList cast is checked, but its TItem element type is not, so a wrong
                // element type surfaces only when an item is used.
                categories = ((ArrayList<TItem>) extras_.getSerializable("categories"));
            }
            if (extras_.containsKey("category_areas")) {
                category_areas = ((ArrayList<TItem>) extras_.getSerializable("category_areas"));
            }
            if (extras_.containsKey("shouldUpdate")) {
                // Bundle.getBoolean returns false, not an exception, when the stored value under
                // this key is not a boolean.
                shouldUpdate = extras_.getBoolean("shouldUpdate");
            }
        }
    }

    @Override
    public void setIntent(Intent newIntent) {
        super.setIntent(newIntent);
        // All four extras are read again, so fields follow any intent passed to setIntent.
        injectExtras_();
    }

    public static class IntentBuilder_
        extends ActivityIntentBuilder<CategoryActivity_.IntentBuilder_>
    {

        private android.app.Fragment fragment_;
        private Fragment fragmentSupport_;

        public IntentBuilder_(Context context) {
            super(context, CategoryActivity_.class);
        }

        @Override
        public void startForResult(int requestCode) {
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

        public CategoryActivity_.IntentBuilder_ categoryType(CategoryType categoryType) {
            return super.extra("categoryType", (Serializable) categoryType);
        }

        public CategoryActivity_.IntentBuilder_ categories(ArrayList<TItem> categories) {
            return super.extra("categories", (Serializable) categories);
        }

        public CategoryActivity_.IntentBuilder_ category_areas(ArrayList<TItem> category_areas) {
            return super.extra("category_areas", (Serializable) category_areas);
        }

        public CategoryActivity_.IntentBuilder_ shouldUpdate(boolean shouldUpdate) {
            // A primitive boolean uses the boolean extra overload, not the Serializable one, which
            // is what lets injectExtras_ read it back with getBoolean.
            return super.extra("shouldUpdate", shouldUpdate);
        }

    }

}
