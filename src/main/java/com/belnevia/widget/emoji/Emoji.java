package com.belnevia.widget.emoji;

/**
 * One emoji: its number in EmojiConversionUtil's table and its text code, such as "[微笑]".
 */
public class Emoji {
    private final int id;
    private final String character;

    public Emoji(int id, String character) {
        this.id = id;
        this.character = character;
    }

    public int getId() {
        return id;
    }

    public String getCharacter() {
        return character;
    }
}
