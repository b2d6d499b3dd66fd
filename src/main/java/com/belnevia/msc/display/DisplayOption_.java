/*
 * Keeps one DisplayOption per process: the first getInstance_ call builds it with the application
 * context and injects its bitmap processor. Later calls return that instance and ignore their
 * context.
 */
package com.belnevia.msc.display;

import android.content.Context;

import com.belnevia.msc.utils.BitmapProcessorImp_;

import org.androidannotations.api.view.OnViewChangedNotifier;

public final class DisplayOption_
    extends DisplayOption
{
    private Context context_;
    private static DisplayOption_ instance_;

    private DisplayOption_(Context context) {
        context_ = context;
    }

    public static DisplayOption_ getInstance_(Context context) {
        if (instance_ == null) {
            // Clears the current notifier while building, so the bean's setup registers no view
            // listeners on an enclosing view's notifier.
            OnViewChangedNotifier previousNotifier_ = OnViewChangedNotifier.replaceNotifier(null);
            instance_ = new DisplayOption_(context.getApplicationContext());
            instance_.init_();
            OnViewChangedNotifier.replaceNotifier(previousNotifier_);
        }
        return instance_;
    }

    private void init_() {
        bitmapProcessorImpl = BitmapProcessorImp_.getInstance_(context_);
    }

}
