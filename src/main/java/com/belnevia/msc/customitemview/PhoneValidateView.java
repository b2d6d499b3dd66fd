/*
 * Lets the user request a phone verification code and shows a countdown on the request button. A
 * button press, or the voice option in the help dialog, checks the phone supplied by the listener
 * and calls the user service. The returned count starts a chain of updateValidateState and
 * delayValidate calls that redraws the remaining time at each step. Reaching zero re-enables the
 * button, shows the help link and logs an SMS failure event. The subclass posts
 * updateValidateState to the main thread and runs delayValidate after a one-second background
 * delay, which sets the countdown's pace.
 */
package com.belnevia.msc.customitemview;

import android.content.Context;
import android.content.DialogInterface;
import android.telephony.TelephonyManager;
import android.util.AttributeSet;
import android.util.Log;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.google.inject.Inject;
import com.belnevia.msc.R;
import com.belnevia.msc.core.MscGuice;
import com.belnevia.msc.core.client.Callback;
import com.belnevia.msc.core.ex.AppException;
import com.belnevia.msc.core.util.AppTrackService;
import com.belnevia.msc.core.util.CommonUtil;
import com.belnevia.msc.openapi.user.TUserService;
import com.belnevia.widget.utils.DialogUtil;
import com.belnevia.widget.utils.StringStyleCheck;
import com.belnevia.widget.utils.StringUtils;
import com.belnevia.widget.utils.ToastUtils;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

public class PhoneValidateView extends FrameLayout {

    TextView prefixTextView;

    EditText passwordRetrivedPhoneValidate;

    Button passwordRetrivedPhoneValidateGet;

    TextView tvHelp;

    @Inject
    TUserService.AsyncIface userService;

    @Inject
    AppTrackService appTrackService;

    TelephonyManager telephonyManager;

    /**
     * Supplies the phone number and the register flag for every request; it is used without a null
     * check, so it must be set before the button or help link is used.
     */
    private OnRetrivedPhoneListener onRetrivedPhoneListener;

    /**
     * Optional message for the empty-phone case; when it is empty, the default phone-null string
     * resource is shown instead.
     */
    private String toastString;

    public interface OnRetrivedPhoneListener {

        String getRetrivedPhone();

        boolean isRegister();

    }

    public PhoneValidateView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    public PhoneValidateView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public PhoneValidateView(Context context) {
        super(context);
        init(context);
    }

    private void init(Context context) {
        MscGuice.getInjector().injectMembers(this);
    }

    public String getPhoneValidateText() {
        return passwordRetrivedPhoneValidate.getText().toString();
    }

    void tvHelp() {
        // The first listener dismisses the dialog and requests again with blVoice true; the second
        // only dismisses it.
        DialogUtil.showAlertDialog(getContext(), R.string.titleGetVoiceCode, R.string.msgGetVoiceCode, R.string.btnGetSuccess, R.string.btnBtnGetAgain, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, final int which) {
                dialog.dismiss();
                sendVerifySms(true);
            }
        }, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, final int which) {
                dialog.dismiss();
            }
        });
    }


    void passwordRetrivedPhoneValidateGet() {
        sendVerifySms(false);
    }

    private void sendVerifySms(final boolean blVoice) {
        String phone = onRetrivedPhoneListener.getRetrivedPhone();
        if (StringUtils.isEmpty(phone)) {
            if (StringUtils.isEmpty(toastString))
                ToastUtils.show(getContext(), R.string.toastPhoneNull);
            else
                ToastUtils.show(getContext(), toastString);
        } else if (!StringStyleCheck.checkStringStyle(phone,
                "^(1\\d{10})$"))
            ToastUtils.show(getContext(), R.string.toastPhoneWrong);
        else {
            // Reached only for a phone of 1 followed by ten digits. The button is disabled with
            // the waiting text until the service answers.
            updateValidateState(false, 0);
            userService.sendVerifySms(
                    phone,
                    CommonUtil.getDeviceID(getContext()),
                    onRetrivedPhoneListener.isRegister(),
                    blVoice,
                    new Callback<Integer>() {
                        @Override
                        public void onComplete(Integer result) {
                            Log.i("ddd", "passwordRetrivedPhoneValidateGet result:" + result);
                            // The result is the countdown length in seconds. A result of 0 starts
                            // no countdown, so the button stays disabled with the waiting text.
                            updateValidateState(false, result);
                        }

                        @Override
                        public void onError(AppException ex) {
                            super.onError(ex);
                            // Error code 211 also posts a plain string event on the default
                            // EventBus; every error re-enables the button and shows the help link.
                            if (ex.getCode() == 211) {
                                EventBus.getDefault().post("com.belnevia.msc.action.mobileexit");
                            }
                            updateValidateState(true, 0);
                        }
                    });
        }
    }

    void updateValidateState(boolean disable, int time) {
        // Countdown steps and network callbacks arrive later, so the update is skipped when no
        // context is available.
        if (getContext() == null) {
            return;
        }
        // The button is enabled exactly when disable is true. True restores the request text and
        // shows the help link; false hides the link and shows either the waiting text or the
        // remaining seconds.
        passwordRetrivedPhoneValidateGet.setEnabled(disable);
        if (disable == false) {
            tvHelp.setVisibility(GONE);
            if (time == 0)
                passwordRetrivedPhoneValidateGet.setText(R.string.new_to_be_understand_wait);
            else {
                passwordRetrivedPhoneValidateGet.setText(getContext().getString(R.string.verifyCodeTime, time));
                mTime = time;
                // Example: a result of 60 shows 60 and schedules delayValidate(59), which shows 59
                // and schedules 58, and so on down to delayValidate(0), which re-enables the
                // button.
                delayValidate(time - 1);
            }
        } else {
            passwordRetrivedPhoneValidateGet.setText(R.string.new_to_be_understand);
            tvHelp.setVisibility(VISIBLE);
        }
    }

    // One countdown step; when it reaches zero the failed SMS attempt is tracked
    void delayValidate(int time) {
        // A time of 0 ends the chain, because updateValidateState schedules another step only for
        // a nonzero time with disable false.
        updateValidateState(time == 0, time);
        if (time == 0) {
            List<String> params = new ArrayList<String>();
            params.add(onRetrivedPhoneListener.getRetrivedPhone());
            appTrackService.track("短信", "失败", params);
            appTrackService.trackImmediately();
        }
    }

    public OnRetrivedPhoneListener getOnRetrivedPhoneListener() {
        return onRetrivedPhoneListener;
    }

    public void setOnRetrivedPhoneListener(OnRetrivedPhoneListener onRetrivedPhoneListener) {
        this.onRetrivedPhoneListener = onRetrivedPhoneListener;
    }

    public void setVerifyCode(String code) {
        passwordRetrivedPhoneValidate.setText(code);
        // code must not be null, because its length places the cursor at the end of the text.
        passwordRetrivedPhoneValidate.setSelection(code.length());
    }

    /**
     * Holds the last nonzero second count shown on the button, for example 1 after a finished
     * countdown; it is 0 only before the first countdown starts.
     */
    int mTime;

    public void trackWhenGetVerifyCode(String code, String action) {
        setVerifyCode(code);
        List<String> params = new ArrayList<String>();
        params.add(onRetrivedPhoneListener.getRetrivedPhone());
        // Records, with the phone number as parameter, the countdown value at the moment the code
        // arrived.
        appTrackService.track(action, "获取", mTime, params);
    }

    public int getCountDownTime() {
        return mTime;
    }

    public void setTextColor(int color) {
        passwordRetrivedPhoneValidate.setTextColor(color);
    }

    public void setPrefixText(String prefixString) {
        prefixTextView.setText(prefixString);
    }

    public void setToastString(String toastString) {
        this.toastString = toastString;
    }
}
