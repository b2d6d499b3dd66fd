/*
 * Binds one list row from a ConversationEntity. bindView builds the title from the conversation's
 * title and member count, and reads the ConversationStats saved under the user id joined to the
 * conversation id. The click listener set in onFinishInflate posts the TConversation on the
 * default EventBus. The stats file is read again on every bind, and a missing file gives an empty
 * preview and no unread mark.
 */
package com.belnevia.msc.groupchat;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.belnevia.msc.R;
import com.belnevia.msc.core.Session;
import com.belnevia.msc.core.util.AppUtils;
import com.belnevia.msc.entity.ConversationEntity;
import com.belnevia.msc.listhelper.BaseItemModel;
import com.belnevia.msc.openapi.msg.TConversation;
import com.belnevia.widget.emoji.EmojiConversionUtil;
import com.google.inject.Inject;

import de.greenrobot.event.EventBus;

/**
 * One group of the group list: its title and member count, and from the locally kept
 * ConversationStats the last @ mention, the latest message and a point when unread. A tap posts
 * the conversation, which the list opens.
 */
public class GroupItemView extends BaseItemModel<ConversationEntity> {

    /**
     * Supplies the user id that forms part of the stats file key.
     */
    @Inject
    Session session;

    private TextView titleView;
    private TextView previewView;

    public GroupItemView(Context context) {
        super(context);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        titleView = (TextView) findViewById(R.id.tv_title);
        previewView = (TextView) findViewById(R.id.tv_preview);
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // model is read at tap time, so a reused row posts the conversation it was last
                // bound to.
                EventBus.getDefault().post(model.getContent().getConversation());
            }
        });
    }

    @Override
    public void bindView() {
        TConversation conversation = model.getContent().getConversation();
        // A null title becomes empty: a null title with 12 members shows "(12)", and a title
        // "Study" with a null count shows "Study".
        String title = conversation.getTitle() == null ? "" : conversation.getTitle();
        if (conversation.getMemberCount() != null) {
            title += "(" + conversation.getMemberCount() + ")";
        }
        titleView.setText(title);

        // The key is the user id and conversation id joined with no separator, e.g. user 42 and
        // conversation "abc" give "42abc".
        ConversationStats stats = AppUtils.readObjectFromFile(getContext(),
                session.getUserId() + conversation.getId(), ConversationStats.class);
        String preview = "";
        boolean unread = false;
        if (stats != null) {
            // The mention comes before the preview, e.g. "[name]" and "see you" give "[name]see
            // you"; a null in either part adds nothing.
            preview = (TextUtils.isEmpty(stats.getLastAt()) ? "" : stats.getLastAt())
                    + (stats.getLatestPreview() == null ? "" : stats.getLatestPreview());
            unread = stats.hasUnread();
        }
        // Emoji codes in the preview become images scaled to the preview's text size.
        previewView.setText(EmojiConversionUtil.getInstace(getContext())
                .getExpressionString(preview, (int) previewView.getTextSize()));
        // Passing 0 when nothing is unread clears the mark, so a reused row doesn't keep a
        // previous row's mark.
        titleView.setCompoundDrawablesWithIntrinsicBounds(0, 0, unread ? R.drawable.color_circle : 0, 0);
    }
}
