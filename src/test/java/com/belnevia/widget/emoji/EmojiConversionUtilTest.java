/*
 * Checks that getExpressionString puts an ImageSpan of the requested height over each known emoji
 * code while the text itself is left unchanged, and that addFace builds a one-span string from an
 * emoji's code.
 */
package com.belnevia.widget.emoji;

import static org.junit.Assert.assertEquals;

import android.text.SpannableString;
import android.text.style.ImageSpan;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class EmojiConversionUtilTest {

    @Test
    public void codesBecomeImagesAndTheTextKeepsTheCodes() {
        EmojiConversionUtil util = EmojiConversionUtil.getInstace(RuntimeEnvironment.getApplication());
        // Two known codes around one unknown code, "[未知]", which must stay as plain text.
        String text = "好[微笑]的[未知][赞]";
        SpannableString spannable = util.getExpressionString(text, 30);
        ImageSpan[] spans = spannable.getSpans(0, spannable.length(), ImageSpan.class);
        assertEquals(2, spans.length);
        // The first span starts at index 1, right after "好".
        assertEquals(1, spannable.getSpanStart(spans[0]));
        assertEquals("[微笑]", spans[0].getSource());
        assertEquals("[赞]", spans[1].getSource());
        // The size argument becomes the height of the drawable's bounds.
        assertEquals(30, spans[0].getDrawable().getBounds().height());
        assertEquals(text, spannable.toString());

        // The second emoji in the list has the code "[大笑]".
        Emoji emoji = util.getEmojis().get(1);
        SpannableString face = util.addFace(RuntimeEnvironment.getApplication(), emoji.getId(), emoji.getCharacter(), 20);
        assertEquals("[大笑]", face.toString());
        assertEquals(1, face.getSpans(0, face.length(), ImageSpan.class).length);
    }
}
