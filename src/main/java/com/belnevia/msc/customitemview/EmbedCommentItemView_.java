/*
 * Completes EmbedCommentItemView by setting its resources and helpers, inflating
 * R.layout.embed_short_commennt_item once, finding its views and moving the copy work off and back
 * onto the main thread. The constructor runs init_, which registers this instance as a
 * view-changed listener. The first onFinishInflate then inflates the layout and notifies, which
 * calls onViewChanged to fill tvContent and hook up llContent. parseHtml runs the base parse on
 * BackgroundExecutor; the base calls loadHtml, which is rerouted through handler_ so that the
 * clipboard write and the toast happen on the main looper.
 */
package com.belnevia.msc.customitemview;

import android.content.ClipboardManager;
import android.content.Context;
import android.content.res.Resources;
import android.os.Handler;
import android.os.Looper;
import android.text.Spanned;
import android.view.View;

import com.belnevia.msc.R;
import com.belnevia.msc.utils.Visitor_;
import com.belnevia.msc.views.HtmlTextView;

import org.androidannotations.api.BackgroundExecutor;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class EmbedCommentItemView_
    extends EmbedCommentItemView
    implements HasViews, OnViewChangedListener
{

    /**
     * Set on the first onFinishInflate so that later calls do not add the layout a second time.
     */
    private boolean alreadyInflated_ = false;

    private Handler handler_ = new Handler(Looper.getMainLooper());

    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    public EmbedCommentItemView_(Context context) {
        super(context);
        init_();
    }

    /**
     * Use build instead of the bare constructor, which leaves tvContent null until onFinishInflate
     * runs.
     */
    public static EmbedCommentItemView build(Context context) {
        EmbedCommentItemView_ instance = new EmbedCommentItemView_(context);
        instance.onFinishInflate();
        return instance;
    }

    @Override
    public void onFinishInflate() {
        if (!alreadyInflated_) {
            alreadyInflated_ = true;
            inflate(getContext(), R.layout.embed_short_commennt_item, this);
            onViewChangedNotifier_.notifyViewChanged(this);
        }
        super.onFinishInflate();
    }

    private void init_() {
        // This instance's notifier is installed only while registering, and then the previous one
        // is put back.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        Resources resources_ = this.getContext().getResources();
        // The colors are read once here and then applied by bindView on every bind.
        qa_color_94b8aa = resources_.getColor(R.color.qa_color_94b8aa);
        qa_color_686868 = resources_.getColor(R.color.qa_color_686868);
        clipboardManager = ((ClipboardManager) getContext().getSystemService(Context.CLIPBOARD_SERVICE));
        vistor = Visitor_.getInstance_(getContext());
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        tvContent = ((HtmlTextView) hasViews.findViewById(R.id.tvContent));
        View view_llContent = hasViews.findViewById(R.id.llContent);
        // If the layout has no llContent, neither the tap nor the long press is wired.
        if (view_llContent!= null) {
            view_llContent.setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View view) {
                    EmbedCommentItemView_.this.llContent();
                }

            }
            );
            view_llContent.setOnLongClickListener(new OnLongClickListener() {


                @Override
                public boolean onLongClick(View view) {
                    EmbedCommentItemView_.this.longClickContent();
                    // Returning true consumes the long press, so no click follows it.
                    return true;
                }

            }
            );
        }
    }

    @Override
    public void loadHtml(final Spanned spanned) {
        // Posts the base loadHtml to the main looper, whichever thread the call came from.
        handler_.post(new Runnable() {


            @Override
            public void run() {
                EmbedCommentItemView_.super.loadHtml(spanned);
            }

        }
        );
    }

    @Override
    public void parseHtml(final String source) {
        // Submits the base parse as a BackgroundExecutor task, so the HTML is parsed off the
        // calling thread.
        org.androidannotations.api.BackgroundExecutor.execute(new org.androidannotations.api.BackgroundExecutor.Task("", 0, "") {


            @Override
            public void execute() {
                try {
                    EmbedCommentItemView_.super.parseHtml(source);
                } catch (Throwable e) {
                    // A failure inside the task is passed to the default uncaught-exception
                    // handler with the worker thread.
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }

        }
        );
    }

}
