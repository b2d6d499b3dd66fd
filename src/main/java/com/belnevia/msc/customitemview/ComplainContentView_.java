/*
 * Concrete complaint-content view. The constructor obtains the launcher handler and registers this
 * object to be told when views appear; onFinishInflate, called directly by build, inflates the
 * layout once and fires that notification. onViewChanged then looks up the button, call link and
 * text field by id and routes the call link's clicks and the field's text changes to complainCall
 * and afterTextChange. The commit button is bound but gets no listener here.
 */
package com.belnevia.msc.customitemview;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.belnevia.msc.R;
import com.belnevia.msc.launcher.LauncherHandler_;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class ComplainContentView_
    extends ComplainContentView
    implements HasViews, OnViewChangedListener
{

    /**
     * Set before inflating, so a later onFinishInflate call only runs the parent's handling.
     */
    private boolean alreadyInflated_ = false;
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    public ComplainContentView_(Context context) {
        super(context);
        init_();
    }

    public static ComplainContentView build(Context context) {
        ComplainContentView_ instance = new ComplainContentView_(context);
        instance.onFinishInflate();
        return instance;
    }

    @Override
    public void onFinishInflate() {
        if (!alreadyInflated_) {
            alreadyInflated_ = true;
            inflate(getContext(), R.layout.listitem_complain_content, this);
            onViewChangedNotifier_.notifyViewChanged(this);
        }
        super.onFinishInflate();
    }

    private void init_() {
        // Makes this view's notifier the current one so the registration below attaches to it
        // rather than to any notifier an enclosing component installed; the previous one is
        // restored at the end.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        // Set during construction, before any click can reach complainCall.
        launcherHandler = LauncherHandler_.getInstance_(getContext());
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        commitButton = ((Button) hasViews.findViewById(R.id.btn_enter));
        complainCallView = ((TextView) hasViews.findViewById(R.id.tv_call));
        inputView = ((EditText) hasViews.findViewById(R.id.sorcetitle));
        // If the layout lacks this id, the field stays null and no listener is set.
        if (complainCallView!= null) {
            complainCallView.setOnClickListener(new OnClickListener() {


                @Override
                public void onClick(View view) {
                    complainCall();
                }

            });
        }
        // Looks up the same id as inputView, so the watcher sits on that EditText; only
        // afterTextChanged does work, once per edit after the text has changed.
        TextView view = ((TextView) hasViews.findViewById(R.id.sorcetitle));
        if (view!= null) {
            view.addTextChangedListener(new TextWatcher() {


                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                }

                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                }

                @Override
                public void afterTextChanged(Editable s) {
                    afterTextChange();
                }

            });
        }
    }
}
