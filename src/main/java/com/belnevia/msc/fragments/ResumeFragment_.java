/*
 * Extends ResumeFragment to supply its services, its "independent" argument, its root view and
 * three local broadcast receivers. onCreate installs a private OnViewChangedNotifier while init_
 * runs, so this fragment registers as a view listener. init_ then reads the arguments, fetches the
 * cache and resume service instances, and gives each intent filter its action. After the parent's
 * onCreate, the three receivers are registered with LocalBroadcastManager, and onDestroy
 * unregisters them. onViewCreated fires the notifier, which binds the list view and calls
 * afterViews. FragmentBuilder_ creates instances with the flag stored in the arguments bundle.
 */
package com.belnevia.msc.fragments;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.handmark.pulltorefresh.library.PullToRefreshPinnedListView;
import com.belnevia.msc.R;
import com.belnevia.msc.service.ResumeService_;
import com.belnevia.msc.utils.CacheManager_;

import org.androidannotations.api.builder.FragmentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class ResumeFragment_
    extends ResumeFragment
    implements HasViews, OnViewChangedListener
{

    private View contentView_;
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    private final IntentFilter intentFilter1_ = new IntentFilter();
    private final BroadcastReceiver updateRealUserReceiver_ = new BroadcastReceiver() {


        @Override
        public void onReceive(Context context, Intent intent) {
            updateRealUser(intent);
        }

    }
    ;
    private final IntentFilter intentFilter2_ = new IntentFilter();
    private final BroadcastReceiver deleteImagesReceiver_ = new BroadcastReceiver() {


        @Override
        public void onReceive(Context context, Intent intent) {
            deleteImages(intent);
        }

    }
    ;
    private final IntentFilter intentFilter3_ = new IntentFilter();
    private final BroadcastReceiver uploadReceiverReceiver_ = new BroadcastReceiver() {


        @Override
        public void onReceive(Context context, Intent intent) {
            uploadReceiver(intent);
        }

    }
    ;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Swapping the static notifier around init_ makes registerOnViewChangedListener attach
        // this fragment to its own notifier; the previous notifier is restored at the end.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        // init_ runs before super.onCreate, so the services and the independent flag are already
        // set when the parent's onCreate runs, and each filter has its action before registration.
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        LocalBroadcastManager.getInstance(getActivity()).registerReceiver(updateRealUserReceiver_, intentFilter1_);
        LocalBroadcastManager.getInstance(getActivity()).registerReceiver(deleteImagesReceiver_, intentFilter2_);
        LocalBroadcastManager.getInstance(getActivity()).registerReceiver(uploadReceiverReceiver_, intentFilter3_);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    /**
     * Searches only the view saved by onCreateView, so it returns null before onCreateView and
     * after onDestroyView.
     */
    public View findViewById(int id) {
        return ((contentView_ == null)?null:contentView_.findViewById(id));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        contentView_ = super.onCreateView(inflater, container, savedInstanceState);
        if (contentView_ == null) {
            // Inflates the pull-to-refresh list layout only when the parent supplies no view;
            // attachToRoot is false because the returned view is handed back to the fragment
            // machinery.
            contentView_ = inflater.inflate(R.layout.fm_pullto_listview, container, false);
        }
        return contentView_;
    }

    @Override
    public void onDestroyView() {
        // Cleared so that findViewById stops finding views in a destroyed hierarchy.
        contentView_ = null;
        super.onDestroyView();
    }

    private void init_(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        injectFragmentArguments_();
        cacheManager = CacheManager_.getInstance_(getActivity());
        resumeService = ResumeService_.getInstance_(getActivity());
        intentFilter1_.addAction("com.belnevia.msc.refreshResume");
        intentFilter2_.addAction("com.belnevia.msc.deleteImage");
        intentFilter3_.addAction("action_image_upload");
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Runs onViewChanged on the listener registered in init_, once the view exists.
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    public static FragmentBuilder_ builder() {
        return new FragmentBuilder_();
    }

    public void onViewChanged(HasViews hasViews) {
        // Binding here, before afterViews, lets afterViews use pullToRefreshListView; the field is
        // null if the layout has no lsv_body.
        pullToRefreshListView = ((PullToRefreshPinnedListView) hasViews.findViewById(R.id.lsv_body));
        afterViews();
    }

    private void injectFragmentArguments_() {
        Bundle args = getArguments();
        if (args!= null) {
            // The field changes only when the key is present, otherwise it keeps its current
            // value.
            if (args.containsKey("independent")) {
                independent = args.getBoolean("independent");
            }
        }
    }

    @Override
    public void onDestroy() {
        // Each receiver is unregistered from the same LocalBroadcastManager it was registered with
        // in onCreate.
        LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(updateRealUserReceiver_);
        LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(deleteImagesReceiver_);
        LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(uploadReceiverReceiver_);
        super.onDestroy();
    }

    public static class FragmentBuilder_
        extends FragmentBuilder<FragmentBuilder_, ResumeFragment>
    {


        @Override
        public ResumeFragment build() {
            ResumeFragment_ fragment_ = new ResumeFragment_();
            // args holds whatever independent() stored; injectFragmentArguments_ reads it back
            // during onCreate.
            fragment_.setArguments(args);
            return fragment_;
        }

        public FragmentBuilder_ independent(boolean independent) {
            args.putBoolean("independent", independent);
            return this;
        }

    }

}
