package com.belnevia.share.listener;

import com.belnevia.share.thirdparty.ThirdParty;

/**
 * Told which platform the user picked in the share dialog.
 */
public interface OnShareSelectedListener {
    void onShareSelected(ThirdParty thirdParty);
}
