/*
 * Shows one app menu TItem as a button. A tap opens UriActivity with the item's URL and then posts
 * the item on the default EventBus. bindView reads the content's title, so content must be set
 * before binding.
 */
package com.belnevia.msc.customitemview;

import android.content.Context;
import android.widget.Button;

import com.belnevia.msc.R;
import com.belnevia.msc.activities.UriActivity_;
import com.belnevia.msc.listhelper.BaseItemModel;
import com.belnevia.msc.openapi.app.TItem;

import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EViewGroup;
import org.androidannotations.annotations.ViewById;

import de.greenrobot.event.EventBus;

@EViewGroup(R.layout.item_chat_menu)
public class ChatMenuItemView extends BaseItemModel<TItem> {

    @ViewById
    Button chat_item_menu;

    public ChatMenuItemView(Context context) {
        super(context);
    }

    @Override
    public void bindView() {
        chat_item_menu.setText(model.getContent().getTitle());
    }

    @Click({R.id.chat_item_menu})
    void chat_item_menu() {
        // The activity is started before the event is posted, so subscribers receive the item
        // after navigation has been requested.
        UriActivity_.intent(getContext()).uri(model.getContent().getUrl()).start();
        EventBus.getDefault().post(model.getContent());
    }
}
