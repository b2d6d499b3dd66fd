/*
 * Builds a vertical picker in code: a seven-column grid that fills the space above a row of two
 * tab buttons. The grid's single adapter reads textTab to decide what it shows. In face mode that
 * is every emoji from EmojiConversionUtil followed by a delete cell; in text mode it is the
 * TEXT_EMOJI strings. A tap becomes one of three listener calls chosen by the same flag and
 * position, and tab clicks flip the flag and make the grid reload.
 */
package com.belnevia.widget.emoji;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.belnevia.widget.R;

import java.util.List;

/**
 * The emoji picker: a grid of faces ending in a delete key, and a tab of text emoticons.
 */
public class EmojiLayout extends LinearLayout {
    private static final String[] TEXT_EMOJI = {"^_^", "^o^", "(*^_^*)", "o(╥﹏╥)o", "(⊙o⊙)", "(╯▽╰)",
            "(￣▽￣)", "╮(╯_╰)╭", "(>_<)", "(^_-)", "o(∩_∩)o", "(=^_^=)"};

    private final GridView grid;
    private final List<Emoji> emojis;
    /**
     * False shows faces, which is the starting state, and true shows text emoticons. Both the
     * adapter and the click listener read it, so they agree on what a position means.
     */
    private boolean textTab;
    private OnCorpusSelectedListener onCorpusSelectedListener;

    public interface OnCorpusSelectedListener {
        void onCorpusSelected(Emoji emoji);

        void onCorpusDeleted();

        void onTextEmojiSelected(String text);
    }

    public EmojiLayout(Context context) {
        this(context, null);
    }

    public EmojiLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        emojis = EmojiConversionUtil.getInstace(context).getEmojis();
        final float density = getResources().getDisplayMetrics().density;
        grid = new GridView(context);
        grid.setNumColumns(7);
        grid.setGravity(Gravity.CENTER);
        grid.setVerticalSpacing((int) (8 * density));
        grid.setPadding(0, (int) (8 * density), 0, 0);
        grid.setAdapter(new BaseAdapter() {
            @Override
            public int getCount() {
                // Face mode has one extra cell for the delete key: 24 emoji give 25 cells, seven
                // columns give four rows, and position 24 is delete.
                return textTab ? TEXT_EMOJI.length : emojis.size() + 1;
            }

            @Override
            public Object getItem(int position) {
                return position;
            }

            @Override
            public long getItemId(int position) {
                return position;
            }

            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                // A new view is built on every call instead of reusing convertView; 32 dp sets
                // both the image size and the minimum cell height.
                int size = (int) (32 * density);
                if (!textTab && position < emojis.size()) {
                    ImageView image = new ImageView(getContext());
                    // position doubles as the emoji id, which holds because getEmojis lists the
                    // emoji in id order.
                    image.setImageDrawable(EmojiConversionUtil.getInstace(getContext()).getDrawable(position, size));
                    image.setMinimumHeight(size);
                    return image;
                }
                TextView text = new TextView(getContext());
                text.setGravity(Gravity.CENTER);
                text.setMinHeight(size);
                text.setText(textTab ? TEXT_EMOJI[position] : getContext().getString(R.string.widget_emoji_delete));
                return text;
            }
        });
        grid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Without a listener, taps do nothing.
                if (onCorpusSelectedListener == null) {
                    return;
                }
                if (textTab) {
                    onCorpusSelectedListener.onTextEmojiSelected(TEXT_EMOJI[position]);
                } else if (position < emojis.size()) {
                    onCorpusSelectedListener.onCorpusSelected(emojis.get(position));
                } else {
                    onCorpusSelectedListener.onCorpusDeleted();
                }
            }
        });
        // Zero height with weight 1 lets the grid take whatever height the tab row leaves.
        addView(grid, new LayoutParams(LayoutParams.MATCH_PARENT, 0, 1));
        LinearLayout tabs = new LinearLayout(context);
        tabs.addView(tab(R.string.widget_emoji_tab_face, false), new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        tabs.addView(tab(R.string.widget_emoji_tab_text, true), new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        addView(tabs, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
    }

    private Button tab(int textRes, final boolean text) {
        Button button = new Button(getContext());
        button.setText(textRes);
        button.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // notifyDataSetChanged makes the grid ask getCount and getView again, so the cells
                // switch along with the flag.
                textTab = text;
                ((BaseAdapter) grid.getAdapter()).notifyDataSetChanged();
            }
        });
        return button;
    }

    public void setOnCorpusSelectedListener(OnCorpusSelectedListener listener) {
        onCorpusSelectedListener = listener;
    }
}
