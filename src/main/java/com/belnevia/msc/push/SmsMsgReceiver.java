/*
 * Watches incoming SMS for a six-digit verification code and republishes it inside the app. It
 * decodes each PDU in the broadcast as its own message. When a body holds one of two fixed phrases
 * and a run of six digits, it sends a local broadcast with action
 * com.belnevia.msc.action.verify.code, carrying the first such run as verify_code.
 */
package com.belnevia.msc.push;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;
import android.telephony.SmsMessage;

import com.belnevia.msc.MscApplication;
import com.belnevia.widget.utils.StringUtils;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class SmsMsgReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        // Broadcasts with any other action are ignored.
        if (intent.getAction().equals("android.provider.Telephony.SMS_RECEIVED")) {
            if (intent.getExtras() != null && intent.getExtras().get("pdus") != null) {
                Object[] pduses = (Object[]) intent.getExtras().get("pdus");
                if (pduses != null) {
                    for (Object pdus : pduses) {
                        byte[] pdusmessage = (byte[]) pdus;
                        SmsMessage sms = SmsMessage.createFromPdu(pdusmessage);
                        String content = StringUtils.defaultString(sms.getMessageBody(), "");
                        // find() also matches inside longer digit runs, so "1234567" yields
                        // "123456".
                        Pattern pattern = Pattern.compile("\\d{6}");
                        Matcher matcher = pattern.matcher(content);
                        boolean isMatch = false;
                        if (content.contains("示例科技") || content.contains("同学帮帮")) {
                            isMatch = true;
                        }
                        if (matcher.find() && isMatch) {
                            String code = matcher.group();
                            Intent i = new Intent();
                            i.setAction("com.belnevia.msc.action.verify.code");
                            i.putExtra("verify_code", code);
                            // LocalBroadcastManager delivers only to receivers registered in this
                            // process.
                            LocalBroadcastManager.getInstance(MscApplication.getInstance()).sendBroadcast(i);
                        }
                    }
                }
            }
        }
    }
}
