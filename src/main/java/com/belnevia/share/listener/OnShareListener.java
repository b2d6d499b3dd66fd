/*
 * How a share ended; ThirdParty.share reports a failed share through onError with its reason.
 */
package com.belnevia.share.listener;

import com.belnevia.share.thirdparty.ThirdParty;

public interface OnShareListener {
    void onComplete(ThirdParty thirdParty, Object response);

    void onError(ThirdParty thirdParty, String error);

    void onCancel(ThirdParty thirdParty);
}
