/*
 * Callback that a host activity implements so picker dialogs can return a chosen category, day
 * list or area.
 */
package com.belnevia.msc.views.dialog;

import com.belnevia.msc.openapi.dict.TItem;

import java.util.List;

public interface OnDataPass {

    public void setPtCategory(TItem sourceId);
    
    public void setDays(List<Long> days);
    
    public void setArea(TItem area);

}
