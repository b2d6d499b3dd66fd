/*
 * A plain holder for the four parts of a share that a web page offers. Each part can be set and
 * read on its own, and toString prints all four.
 */
package com.belnevia.msc.beans;

/** What a web page offers to share: title, text, link and icon. */
public class WebShareBean {
    private String shareTitle;
    private String shareBody;
    private String shareUrl;
    private String shareIconUrl;

    public String getShareTitle() {
        return shareTitle;
    }

    public void setShareTitle(String shareTitle) {
        this.shareTitle = shareTitle;
    }

    public String getShareBody() {
        return shareBody;
    }

    public void setShareBody(String shareBody) {
        this.shareBody = shareBody;
    }

    public String getShareUrl() {
        return shareUrl;
    }

    public void setShareUrl(String shareUrl) {
        this.shareUrl = shareUrl;
    }

    public String getShareIconUrl() {
        return shareIconUrl;
    }

    public void setShareIconUrl(String shareIconUrl) {
        this.shareIconUrl = shareIconUrl;
    }

    @Override
    public String toString() {
        // Any part that was never set prints as null.
        return "WebShareBean{title=" + shareTitle + ", body=" + shareBody + ", url=" + shareUrl
                + ", icon=" + shareIconUrl + "}";
    }
}
