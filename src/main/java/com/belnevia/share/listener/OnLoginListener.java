/*
 * How a sign-in ended; ShareManager calls onError with a null platform for an unknown category.
 */
package com.belnevia.share.listener;

import com.belnevia.share.Credential;
import com.belnevia.share.thirdparty.ThirdParty;

public interface OnLoginListener {
    void onComplete(ThirdParty thirdParty, Credential credential);

    void onError(ThirdParty thirdParty, String error);

    void onCancel(ThirdParty thirdParty);
}
