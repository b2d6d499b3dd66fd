/*
 * Subclass of PreferActivity that binds three text views, makes three row layouts clickable, and
 * routes three request codes to their result handlers. It has no init_ step: onCreate registers
 * the activity with its private notifier directly, runs the parent's onCreate, then sets the
 * layout. Setting the layout makes onViewChanged bind the views and call afterViews. Its launch
 * builder takes no extras and has no fragment support.
 */
package com.belnevia.msc.activities;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.belnevia.msc.R;

import org.androidannotations.api.builder.ActivityIntentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class PreferActivity_
    extends PreferActivity
    implements HasViews, OnViewChangedListener
{

    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        // Registration must happen while this notifier is current; placed after the restore below,
        // it would attach to whatever notifier was active before.
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
        // Setting the layout after the parent's onCreate triggers binding and afterViews.
        setContentView(R.layout.activity_prefer);
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        // Each setContentView call rebinds the fields and reruns afterViews.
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

    public static PreferActivity_.IntentBuilder_ intent(Context context) {
        return new PreferActivity_.IntentBuilder_(context);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // A missing id leaves the field null; a view of another class throws ClassCastException.
        ptText = ((TextView) hasViews.findViewById(R.id.ptText));
        ptAreaText = ((TextView) hasViews.findViewById(R.id.ptAreaText));
        prText = ((TextView) hasViews.findViewById(R.id.prText));
        {
            // Clicks go to the row layouts, not the text views inside them; a row missing from the
            // layout just gets no handler.
            View view = hasViews.findViewById(R.id.ptLayout);
            if (view!= null) {
                view.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View view) {
                        PreferActivity_.this.ptLayoutClick();
                    }

                });
            }
        }
        {
            View view = hasViews.findViewById(R.id.prLayout);
            if (view!= null) {
                view.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View view) {
                        PreferActivity_.this.prLayoutClick();
                    }

                });
            }
        }
        {
            View view = hasViews.findViewById(R.id.ptAreaLayout);
            if (view!= null) {
                view.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View view) {
                        PreferActivity_.this.ptAreaLayoutClick();
                    }

                });
            }
        }
        // afterViews comes last, so all three text fields are bound when it runs.
        afterViews();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The checks are separate ifs, but a request code has one value, so at most one handler
        // runs: 1 goes to onCategoriesResult, 2 to onCategoryAreaResult, 3 to
        // activityPreferResult, and any other code stops at super.
        if (requestCode == 1) {
            onCategoriesResult(resultCode, data);
        }
        if (requestCode == 2) {
            onCategoryAreaResult(resultCode, data);
        }
        if (requestCode == 3) {
            activityPreferResult(resultCode, data);
        }
    }

    public static class IntentBuilder_
        extends ActivityIntentBuilder<PreferActivity_.IntentBuilder_>
    {

        /**
         * startForResult is left to the base builder, which starts from the given context.
         */
        public IntentBuilder_(Context context) {
            super(context, PreferActivity_.class);
        }

    }

}
