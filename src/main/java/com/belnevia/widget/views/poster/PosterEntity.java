package com.belnevia.widget.views.poster;

/**
 * One poster: its picture's url and what it stands for.
 */
public class PosterEntity {
    private String url;
    private Object content;

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public Object getContent() {
        return content;
    }

    public void setContent(Object content) {
        this.content = content;
    }
}
