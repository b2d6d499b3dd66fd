/*
 * Wraps the single- or multi-line choice screen so its service, intent extras and views are filled
 * in before its own setup runs. init_ registers this activity with the notifier that onCreate has
 * just made current, fetches the service and copies extras; the parent onCreate follows, then the
 * layout is set. Every setContentView notifies this instance, so onViewChanged binds the
 * pull-to-refresh list and empty view and then calls afterViews. IntentBuilder_ is the matching
 * launcher and stores extras under the keys injectExtras_ expects.
 */
package com.belnevia.msc.activities;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;

import com.belnevia.msc.R;
import com.belnevia.msc.service.MultiSingleLineChooseService_;
import com.belnevia.widget.views.DynamicEmptyView;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.io.Serializable;
import java.util.List;

import org.androidannotations.api.SdkVersionHelper;
import org.androidannotations.api.builder.ActivityIntentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class MultiSingleChooseActivity_
    extends MultiSingleChooseActivity
    implements HasViews, OnViewChangedListener
{

    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The previous notifier is kept and restored after the parent onCreate, so listeners
        // registered during init_ belong to this instance alone.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        // By this point service, title, dictConstant, singleChoose, maxChoose and selectedList
        // already hold their injected values.
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
        // Called after the notifier swap ends; binding still happens because setContentView
        // notifies onViewChangedNotifier_ itself.
        setContentView(R.layout.activity_multi_single_choose);
    }

    private void init_(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        service = MultiSingleLineChooseService_.getInstance_(this);
        injectExtras_();
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        // onViewChanged needs the views already attached, so the notification follows super; all
        // three overloads do the same, and each call runs afterViews again.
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

    public static MultiSingleChooseActivity_.IntentBuilder_ intent(Context context) {
        return new MultiSingleChooseActivity_.IntentBuilder_(context);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Platform levels below 5 lack automatic onBackPressed dispatch, so the first back press
        // (repeat count 0) calls it here before normal key handling.
        if (SdkVersionHelper.getSdkInt() < 5 && keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
            onBackPressed();
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // Both lookups finish before afterViews, so afterViews may use these fields; a missing id
        // leaves the field null.
        pullToRefreshListView = ((PullToRefreshListView) hasViews.findViewById(R.id.pullToRefreshListView));
        dynamicEmptyView = ((DynamicEmptyView) hasViews.findViewById(R.id.dynamicEmptyView));
        afterViews();
    }

    private void injectExtras_() {
        // With null extras nothing changes; otherwise each present key overwrites its field, and
        // for example an intent holding only maxChoose 3 leaves title and selectedList untouched.
        Bundle extras_ = getIntent().getExtras();
        if (extras_!= null) {
            if (extras_.containsKey("title")) {
                title = extras_.getString("title");
            }
            if (extras_.containsKey("dictConstant")) {
                dictConstant = extras_.getString("dictConstant");
            }
            if (extras_.containsKey("singleChoose")) {
                singleChoose = extras_.getBoolean("singleChoose");
            }
            if (extras_.containsKey("maxChoose")) {
                maxChoose = extras_.getInt("maxChoose");
            }
            if (extras_.containsKey("selectedList")) {
                // A value that is not a List under this key makes the cast throw
                // ClassCastException.
                selectedList = ((List<String>) extras_.getSerializable("selectedList"));
            }
        }
    }

    @Override
    public void setIntent(Intent newIntent) {
        super.setIntent(newIntent);
        // Re-reading extras lets a replacement intent take effect; absent keys keep earlier
        // values.
        injectExtras_();
    }

    public static class IntentBuilder_
        extends ActivityIntentBuilder<MultiSingleChooseActivity_.IntentBuilder_>
    {

        private android.app.Fragment fragment_;
        private Fragment fragmentSupport_;

        public IntentBuilder_(Context context) {
            super(context, MultiSingleChooseActivity_.class);
        }

        @Override
        public void startForResult(int requestCode) {
            // The support fragment wins over the platform fragment, which wins over the plain
            // context; whichever starts the screen gets the result back.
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

        public MultiSingleChooseActivity_.IntentBuilder_ title(String title) {
            return super.extra("title", title);
        }

        public MultiSingleChooseActivity_.IntentBuilder_ dictConstant(String dictConstant) {
            return super.extra("dictConstant", dictConstant);
        }

        public MultiSingleChooseActivity_.IntentBuilder_ singleChoose(boolean singleChoose) {
            return super.extra("singleChoose", singleChoose);
        }

        public MultiSingleChooseActivity_.IntentBuilder_ maxChoose(int maxChoose) {
            return super.extra("maxChoose", maxChoose);
        }

        public MultiSingleChooseActivity_.IntentBuilder_ selectedList(List<String> selectedList) {
            // Only Serializable lists such as ArrayList pass this cast; others throw
            // ClassCastException.
            return super.extra("selectedList", (Serializable) selectedList);
        }

    }

}
