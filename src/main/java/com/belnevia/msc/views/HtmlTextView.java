package com.belnevia.msc.views;

import android.content.Context;
import android.text.Html;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ImageSpan;
import android.text.style.URLSpan;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import com.belnevia.msc.launcher.LauncherHandler_;
import com.belnevia.widget.emoji.EmojiConversionUtil;

/**
 * Shows the HTML bodies of the server (tweets, comments, messages): links open through the
 * LauncherHandler (msc:// and web), emoji codes show as images.
 */
public class HtmlTextView extends TextView {

    public HtmlTextView(Context context) {
        super(context);
    }

    public HtmlTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public HtmlTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /** Parses the HTML; safe off the main thread, the result goes to setText. */
    public CharSequence getHtml(String html) {
        if (html == null) {
            return "";
        }
        Spanned spanned = Html.fromHtml(html);
        SpannableStringBuilder builder = new SpannableStringBuilder(spanned);
        for (final URLSpan span : builder.getSpans(0, builder.length(), URLSpan.class)) {
            int start = builder.getSpanStart(span);
            int end = builder.getSpanEnd(span);
            builder.removeSpan(span);
            builder.setSpan(new ClickableSpan() {
                @Override
                public void onClick(View widget) {
                    LauncherHandler_.getInstance_(widget.getContext()).start(widget.getContext(), span.getURL());
                }
            }, start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        SpannableString faces = EmojiConversionUtil.getInstace(getContext())
                .getExpressionString(builder.toString(), (int) getTextSize());
        for (ImageSpan face : faces.getSpans(0, faces.length(), ImageSpan.class)) {
            builder.setSpan(face, faces.getSpanStart(face), faces.getSpanEnd(face),
                    Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        // Html.fromHtml ends paragraphs with new lines; a row shows none at its end.
        int length = builder.length();
        while (length > 0 && builder.charAt(length - 1) == '\n') {
            length--;
        }
        return builder.subSequence(0, length);
    }

    public void setHtml(String html) {
        setHtml(html, false);
    }

    /** With linkClickable the links react to taps (the row around them then gets no click). */
    public void setHtml(String html, boolean linkClickable) {
        setText(getHtml(html));
        if (linkClickable) {
            setMovementMethod(LinkMovementMethod.getInstance());
        }
    }
}
