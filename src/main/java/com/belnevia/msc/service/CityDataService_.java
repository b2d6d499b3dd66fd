/*
 * Each getInstance_ call builds a new instance whose init_ reads the title and contact strings
 * from the context's resources. These fill the inherited fields that getWrapperList uses for the
 * header and footer rows.
 */
package com.belnevia.msc.service;

import com.belnevia.msc.R;
import android.content.Context;
import android.content.res.Resources;

public final class CityDataService_
    extends CityDataService
{

    private Context context_;

    private CityDataService_(Context context) {
        context_ = context;
        init_();
    }

    public static CityDataService_ getInstance_(Context context) {
        return new CityDataService_(context);
    }

    private void init_() {
        Resources resources_ = context_.getResources();
        titleText = resources_.getString(R.string.titleText);
        cityContactText = resources_.getString(R.string.cityContactText);
    }

}
