package com.norleno.wogame.fragment.main_community.detail.data;

/**
 * A text block of the post detail list.
 */
public class TextData {
    private String text;

    public TextData(String text) {
        this.text = text;
    }

    public String getText() {
        return text;
    }
}
