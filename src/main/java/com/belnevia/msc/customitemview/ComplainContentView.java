/*
 * Complaint input row holding a commit button, a call link and a text field. It binds nothing from
 * a model, starts a phone call through the launcher handler for the call link, and posts the
 * EditText itself on the default EventBus after each edit.
 */
package com.belnevia.msc.customitemview;

import android.content.Context;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.belnevia.msc.launcher.LauncherHandler;
import com.belnevia.msc.listhelper.BaseItemModel;

import de.greenrobot.event.EventBus;

public class ComplainContentView
    extends BaseItemModel {

    Button commitButton;
    TextView complainCallView;
    LauncherHandler launcherHandler;
    EditText inputView;

    public ComplainContentView(Context context) {
        super(context);
    }

    @Override
    public void bindView() {

    }

    void complainCall() {
        launcherHandler.startTel(getContext(), "tel:4001234567");
    }

    /**
     * Posts the widget rather than its text, so receivers read whatever content it holds when they
     * handle the event.
     */
    void afterTextChange() {
        EventBus.getDefault().post(inputView);
    }
}
