/*
 * Chat row view that adds nothing to BaseGroupIMVIew; all of its fields and behaviour come from
 * the base class.
 */
package com.belnevia.msc.groupchat;

import android.content.Context;

public class OtherIMView extends BaseGroupIMVIew {

    public OtherIMView(Context context) {
        super(context);
    }
}
