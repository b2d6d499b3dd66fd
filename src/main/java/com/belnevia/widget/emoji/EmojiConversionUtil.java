/*
 * Turns emoji codes inside text into image spans that show a drawn round face, and lists the emoji
 * for the picker. One shared instance, built by the first getInstace call, maps each entry of
 * CODES to its index. That index is the emoji's id, its position in getEmojis and the argument
 * getDrawable takes. Both span methods lay an ImageSpan over each code, so the code characters
 * stay in the text.
 */
package com.belnevia.widget.emoji;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.drawable.Drawable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ImageSpan;

import com.belnevia.widget.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Emoji travel in text as codes such as "[微笑]"; on screen each known code is an image sized to
 * the text. The images only cover the codes, so the text itself (toString) keeps the codes.
 */
public class EmojiConversionUtil {
    /**
     * An entry's index is its id everywhere, so reordering entries changes which face a stored id
     * draws.
     */
    private static final String[] CODES = {"[微笑]", "[大笑]", "[害羞]", "[调皮]", "[得意]", "[惊讶]",
            "[难过]", "[大哭]", "[生气]", "[发怒]", "[晕]", "[困]", "[酷]", "[可爱]", "[亲亲]", "[鼓掌]",
            "[赞]", "[握手]", "[胜利]", "[OK]", "[爱心]", "[心碎]", "[玫瑰]", "[礼物]"};
    /**
     * Matches one to four non-bracket characters between brackets, which fits every entry of
     * CODES; a match not in CODES, such as "[abc]", gets no image.
     */
    private static final Pattern CODE = Pattern.compile("\\[[^\\[\\]]{1,4}\\]");
    private static EmojiConversionUtil sInstance;

    private final Map<String, Integer> ids = new HashMap<String, Integer>();
    private final List<Emoji> emojis = new ArrayList<Emoji>();
    private final int faceColor;
    private final int defaultSize;

    private EmojiConversionUtil(Context context) {
        for (int i = 0; i < CODES.length; i++) {
            ids.put(CODES[i], i);
            emojis.add(new Emoji(i, CODES[i]));
        }
        // Both values come from the first context given and stay for the instance's life;
        // defaultSize is 20 scaled pixels, e.g. 60 px at a scaledDensity of 3.
        faceColor = context.getResources().getColor(R.color.widget_emoji_face);
        defaultSize = (int) (20 * context.getResources().getDisplayMetrics().scaledDensity);
    }

    public static synchronized EmojiConversionUtil getInstace(Context context) {
        if (sInstance == null) {
            sInstance = new EmojiConversionUtil(context.getApplicationContext());
        }
        return sInstance;
    }

    /** All emoji, in picker order. */
    public List<Emoji> getEmojis() {
        return emojis;
    }

    public SpannableString getExpressionString(String text) {
        return getExpressionString(text, defaultSize);
    }

    /** The text with each known code shown as an image size pixels high. */
    public SpannableString getExpressionString(String text, int size) {
        // Null gives empty text with no spans. In "hi[OK]" the match covers positions 2 to 6, and
        // those four characters get the image.
        SpannableString spannable = new SpannableString(text == null ? "" : text);
        Matcher matcher = CODE.matcher(spannable);
        while (matcher.find()) {
            Integer id = ids.get(matcher.group());
            if (id != null) {
                // SPAN_EXCLUSIVE_EXCLUSIVE keeps text typed just before or after a code outside
                // its image.
                spannable.setSpan(new ImageSpan(getDrawable(id, size), matcher.group(), ImageSpan.ALIGN_BOTTOM),
                        matcher.start(), matcher.end(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
        }
        return spannable;
    }

    /** The code of one emoji shown as its image, for inserting at the cursor. */
    public SpannableString addFace(Context context, int id, String character, int size) {
        SpannableString spannable = new SpannableString(character);
        // The image follows id, not character; an id outside CODES leaves the text without an
        // image.
        if (id >= 0 && id < CODES.length) {
            spannable.setSpan(new ImageSpan(getDrawable(id, size), character, ImageSpan.ALIGN_BOTTOM), 0,
                    character.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        return spannable;
    }

    /** The image of emoji id, size pixels square. */
    public Drawable getDrawable(int id, int size) {
        // id must lie within CODES or this lookup throws; the glyph below is the character after
        // the opening bracket, e.g. "O" for "[OK]".
        String code = CODES[id];
        Drawable drawable = new FaceDrawable(code.substring(1, 2), faceColor);
        drawable.setBounds(0, 0, size, size);
        return drawable;
    }

    /** A round face bearing the first character of the emoji's name. */
    static class FaceDrawable extends Drawable {
        private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        private final String glyph;
        private final int color;

        FaceDrawable(String glyph, int color) {
            this.glyph = glyph;
            this.color = color;
            paint.setTextAlign(Paint.Align.CENTER);
        }

        @Override
        public void draw(Canvas canvas) {
            // The diameter is the shorter side of the bounds, so the face stays round and centered
            // in a box that is not square.
            float size = Math.min(getBounds().width(), getBounds().height());
            float cx = getBounds().exactCenterX();
            float cy = getBounds().exactCenterY();
            paint.setColor(color);
            canvas.drawCircle(cx, cy, size / 2, paint);
            paint.setColor(0xFF5A3E00);
            paint.setTextSize(size * 0.55f);
            // ascent is negative, so subtracting half of descent plus ascent centers the glyph
            // vertically on cy; the text size is 0.55 of the diameter, e.g. 33 px at 60.
            canvas.drawText(glyph, cx, cy - (paint.descent() + paint.ascent()) / 2, paint);
        }

        @Override
        public void setAlpha(int alpha) {
            paint.setAlpha(alpha);
        }

        @Override
        public void setColorFilter(ColorFilter colorFilter) {
            paint.setColorFilter(colorFilter);
        }

        @Override
        public int getOpacity() {
            // Translucent because the corners outside the circle stay undrawn.
            return PixelFormat.TRANSLUCENT;
        }
    }
}
