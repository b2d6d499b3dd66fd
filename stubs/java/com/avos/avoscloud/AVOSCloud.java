// Stand-in for LeanCloud's AVOSCloud: there is no cloud service here; the IM classes relay in-process.
package com.avos.avoscloud;

import android.content.Context;

public class AVOSCloud {

    public static void initialize(Context context, String applicationId, String clientKey) {
    }
}
