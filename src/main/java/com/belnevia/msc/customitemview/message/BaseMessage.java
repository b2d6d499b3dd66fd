/*
 * Base for chat message rows. It gives subclasses emoji and HTML text rendering, cached on the
 * bound item, plus empty playback hooks that audio rows override. Parsed text is stored as the
 * item's extra data, so a row rebound to the same item shows the cached result without parsing
 * again. HTML parsing runs on a background thread, and the result is posted back to the UI thread.
 */
package com.belnevia.msc.customitemview.message;

import android.content.Context;
import android.text.SpannableString;

import com.belnevia.msc.listhelper.BaseItemModel;
import com.belnevia.msc.listhelper.SimpleItemEntity;
import com.belnevia.msc.openapi.msg.TMsg;
import com.belnevia.msc.views.HtmlTextView;
import com.belnevia.widget.emoji.EmojiConversionUtil;

import org.androidannotations.annotations.Background;
import org.androidannotations.annotations.UiThread;

import java.text.SimpleDateFormat;

public abstract class BaseMessage extends BaseItemModel<TMsg> {

    public BaseMessage(Context context) {
        super(context);
    }

    protected final String DATE_FORMAT = "yyyy-MM-dd HH:mm";
    /**
     * Minute-precision date-time pattern; each row holds its own formatter instance.
     */
    protected final SimpleDateFormat sdf = new SimpleDateFormat(DATE_FORMAT);

    /**
     * Empty by default; rows with audio override both hooks to start and stop their animation.
     */
    public void startPlaying() {
    }

    public void stopPlaying() {
    }

    private SpannableString parseEmoji(String content, int textSize) {
        SpannableString spannableString = EmojiConversionUtil.getInstace(getContext()).getExpressionString(content, textSize);
        return spannableString;
    }

    /**
     * The first call parses and stores the result in extra data; later calls return that stored
     * value even when content or textSize differ.
     */
    protected SpannableString getEmojiText(String content, int textSize) {
        SpannableString spannableString = null;
        if (model.getExtraData() == null) {
            spannableString = parseEmoji(content, textSize);
            model.setExtraData(spannableString);
        } else {
            spannableString = (SpannableString) model.getExtraData();
        }
        return spannableString;
    }

    protected void setHtmlText(HtmlTextView htmlTextView, String text){
        // Cached text is shown at once; otherwise nothing is set now, and the view keeps its old
        // text until uiThread runs.
        if (model.getExtraData() != null) {
            htmlTextView.setText((CharSequence)model.getExtraData());
        }else {
            background(model, htmlTextView, text);
        }
    }

    @Background
    void background(SimpleItemEntity<TMsg> item, final HtmlTextView htmlTextView, String text){
        // getHtml does the parsing here, on the background thread.
        uiThread(item, htmlTextView, htmlTextView.getHtml(text));
    }

    @UiThread
    void uiThread(SimpleItemEntity<TMsg> item, HtmlTextView htmlTextView, CharSequence charSequence){
        // The text is cached in the message it was parsed for, and shown only while the row still
        // shows that message. A rebind before this shows the text only once this call runs.
        item.setExtraData(charSequence);
        if (item == model) {
            htmlTextView.setText(charSequence);
        }
    }
}
