/*
 * Extends ImageAlbumsActivity to supply a layout inflater, two launch extras, a bound album list
 * and a routed activity result. init_ gets the inflater and reads "isReply" and "files" before the
 * parent's onCreate runs. Inflating the layout then binds the list, attaches an item-click handler
 * and calls afterViews. Results for request code 112 are forwarded to onResult. The nested builder
 * writes the two extras under the keys that injectExtras_ reads.
 */
package com.belnevia.msc.activities.imagepicker;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.belnevia.msc.R;

import java.io.File;
import java.io.Serializable;
import java.util.Map;

import org.androidannotations.api.SdkVersionHelper;
import org.androidannotations.api.builder.ActivityIntentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class ImageAlbumsActivity_
    extends ImageAlbumsActivity
    implements HasViews, OnViewChangedListener
{

    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // During injection, this instance's notifier is current so the registration in init_
        // targets it. The previous one is restored afterwards.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
        setContentView(R.layout.activity_image_picker);
    }

    private void init_(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        // The inflater comes from the system service. It is ready before the parent's onCreate and
        // before afterViews run.
        layoutInflater = ((LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE));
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

    public static ImageAlbumsActivity_.IntentBuilder_ intent(Context context) {
        return new ImageAlbumsActivity_.IntentBuilder_(context);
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
        // The same list view is looked up again just below, once as the listView field and once to
        // attach the click handler.
        listView = ((ListView) hasViews.findViewById(R.id.lv_dir));
        {
            AdapterView<?> view = (AdapterView<?>) hasViews.findViewById(R.id.lv_dir);
            if (view!= null) {
                // The handler is attached before afterViews, so clicks work as soon as afterViews
                // returns. If the id is missing, no handler is set.
                view.setOnItemClickListener(new AdapterView.OnItemClickListener() {

                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                        // The clicked position is turned into the adapter's item and cast to
                        // ImageAlbum. An adapter that holds any other type throws
                        // ClassCastException on click.
                        ImageAlbumsActivity_.this.listItemClicked(((ImageAlbum) parent.getAdapter().getItem(position)));
                    }

                });
            }
        }
        afterViews();
    }

    private void injectExtras_() {
        Bundle extras_ = getIntent().getExtras();
        if (extras_!= null) {
            // getBoolean is reached only when the key exists, so an absent key keeps the field's
            // current value instead of forcing false.
            if (extras_.containsKey("isReply")) {
                isReply = extras_.getBoolean("isReply");
            }
            if (extras_.containsKey("files")) {
                // The map is cast without checking its contents. The entries are trusted to be
                // File values keyed by String.
                files = ((Map<String, File>) extras_.getSerializable("files"));
            }
        }
    }

    @Override
    public void setIntent(Intent newIntent) {
        // The replacement intent's extras overwrite only the keys it carries. Any key it lacks
        // keeps its previous value.
        super.setIntent(newIntent);
        injectExtras_();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only request code 112 reaches onResult. Any other code is handled by super alone, and
        // resultCode and data go through unchanged.
        if (requestCode == 112) {
            onResult(resultCode, data);
        }
    }

    public static class IntentBuilder_
        extends ActivityIntentBuilder<ImageAlbumsActivity_.IntentBuilder_>
    {

        private android.app.Fragment fragment_;
        private Fragment fragmentSupport_;

        public IntentBuilder_(Context context) {
            super(context, ImageAlbumsActivity_.class);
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

        /**
         * The key "isReply" must match injectExtras_, or the receiving screen keeps its default.
         */
        public ImageAlbumsActivity_.IntentBuilder_ isReply(boolean isReply) {
            return super.extra("isReply", isReply);
        }

        public ImageAlbumsActivity_.IntentBuilder_ files(Map<String, File> files) {
            // The map is stored as a Serializable extra, so it is copied into the intent's bundle
            // when the intent is sent.
            return super.extra("files", (Serializable) files);
        }

    }

}
