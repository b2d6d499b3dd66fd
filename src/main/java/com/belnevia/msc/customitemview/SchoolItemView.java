/*
 * Row for a school choice that doubles as a loading row: with content it shows the name and a
 * check mark taken from the model, and without content it shows a progress spinner and the model's
 * "text" attribute. Clicking a loaded row marks it checked and posts its content on the default
 * EventBus.
 */
package com.belnevia.msc.customitemview;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.belnevia.msc.listhelper.BaseItemModel;
import com.belnevia.msc.openapi.dict.TItem;

import de.greenrobot.event.EventBus;

public class SchoolItemView extends BaseItemModel<TItem> {

    TextView textView;

    ProgressBar progressBar;

    ImageView checkImageView;

    private boolean isCheck;

    public SchoolItemView(Context context) {
        super(context);
    }

    @Override
    public void bindView() {
        // A null content marks the loading state; the check state is copied from the model only
        // when real content is present.
        if (model.getContent() != null) {
            isCheck = model.isCheck();

            TItem item = model.getContent();
            textView.setText(item.getName());
            progressBar.setVisibility(View.GONE);
            setCheckImageView();
        } else {
            progressBar.setVisibility(View.VISIBLE);
            textView.setText(model.getAttr("text", String.class));
        }
    }

    /**
     * Loading rows ignore clicks; the check mark is shown through the local isCheck field, so the
     * model's own flag is left as it was and the next bindView reads that flag again.
     */
    void containerClick() {
        if (model.getContent() != null) {
            isCheck = true;
            setCheckImageView();
            EventBus.getDefault().post(model.getContent());
        }
    }

    private void setCheckImageView() {
        if (isCheck) {
            checkImageView.setVisibility(VISIBLE);
        } else {
            checkImageView.setVisibility(GONE);
        }
    }

}
