/*
 * Three checks, each answering whether a user carries one Cert, all routed through has.
 */
package com.belnevia.msc.utils;

import com.belnevia.msc.core.Cert;
import com.belnevia.msc.openapi.type.TUser;

/** Reads a user's certification bits (TUser.cert, see Cert). */
public class UserUtil {

    public boolean isSuper(TUser user) {
        return has(user, Cert.SUPER);
    }

    public boolean isOfficial(TUser user) {
        return has(user, Cert.OFFICIAL);
    }

    public boolean isSpecial(TUser user) {
        return has(user, Cert.SPECIAL);
    }

    /**
     * A null user or a null cert value gives false before Cert.in is reached, so callers may pass
     * users unchecked.
     */
    private static boolean has(TUser user, Cert cert) {
        return user != null && user.getCert() != null && cert.in(user.getCert());
    }
}
