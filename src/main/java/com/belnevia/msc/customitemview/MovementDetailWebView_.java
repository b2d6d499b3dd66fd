/*
 * Concrete subclass that inflates layout_movement_detail_web_view into the view, finds the WebView
 * and supplies the LauncherHandler singleton. init_ runs in the constructor and registers this
 * view on its own notifier. onFinishInflate inflates once and fires that notifier, which runs
 * onViewChanged. That method assigns webview and only then calls afterViews, whose client setup
 * needs the WebView. The layout and the id are taken from com.belnevia.widget.R, not from the
 * app's R.
 */
package com.belnevia.msc.customitemview;

import android.content.Context;
import android.webkit.WebView;

import com.belnevia.msc.launcher.LauncherHandler_;
import com.belnevia.widget.R;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class MovementDetailWebView_ extends MovementDetailWebView implements HasViews, OnViewChangedListener {

    private boolean alreadyInflated_ = false;
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    public MovementDetailWebView_(Context context) {
        super(context);
        init_();
    }


    /**
     * Construction injects the handler, and the explicit onFinishInflate call inflates and wires
     * the WebView, so bindView can be called on the returned view straight away.
     */
    public static MovementDetailWebView build(Context context) {
        MovementDetailWebView_ instance = new MovementDetailWebView_(context);
        instance.onFinishInflate();
        return instance;
    }

    @Override
    public void onFinishInflate() {
        if (!alreadyInflated_) {
            alreadyInflated_ = true;
            inflate(getContext(), R.layout.layout_movement_detail_web_view, this);
            onViewChangedNotifier_.notifyViewChanged(this);
        }

        super.onFinishInflate();

    }

    private void init_() {
        // Registration is scoped: this view's notifier is swapped into the static slot, this view
        // is registered on it, and the previous notifier is put back.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        handler = LauncherHandler_.getInstance_(getContext());
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // Assigned before afterViews runs, because afterViews installs the WebViewClient on this
        // field.
        webview = 	((WebView)hasViews.findViewById(R.id.webview));
        afterViews();
    }

}
