package com.norleno.wogame.fragment.main_community.hot.info;

import java.io.Serializable;

/**
 * One block of a post body: type 1 is text, any other type stands for the next image.
 */
public class ContentData implements Serializable {
    private int type;
    private String content;

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }
}
