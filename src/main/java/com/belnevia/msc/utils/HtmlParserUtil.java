/*
 * Parses share data with regular expressions instead of a DOM. Each meta tag is matched on its own
 * and its key and content attributes are pulled out. Recognised og keys fill the WebShareBean. A
 * decoded title element is read only when no og:title set a title.
 */
package com.belnevia.msc.utils;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import android.text.Html;

import com.belnevia.msc.beans.WebShareBean;

/**
 * Reads what a page offers to share from its Open Graph meta tags (og:title, og:description,
 * og:url, og:image); the title falls back to the page's title element.
 */
public class HtmlParserUtil {

    private static final Pattern META = Pattern.compile("<meta\\s+[^>]*>", Pattern.CASE_INSENSITIVE);
    /**
     * Group 3 holds a double-quoted value and group 4 a single-quoted one. Unquoted attribute
     * values are not matched at all.
     */
    private static final Pattern ATTR = Pattern.compile("(property|name|content)\\s*=\\s*(\"([^\"]*)\"|'([^']*)')",
            Pattern.CASE_INSENSITIVE);
    /**
     * The match is lazy and DOTALL, so it stops at the first </title> even when the title spans
     * lines.
     */
    private static final Pattern TITLE = Pattern.compile("<title>(.*?)</title>", Pattern.CASE_INSENSITIVE | Pattern.DOTALL);

    public WebShareBean parseShareBeanByHtml(String html) {
        WebShareBean bean = new WebShareBean();
        // A null page yields an empty bean rather than an exception.
        if (html == null) {
            return bean;
        }
        Matcher meta = META.matcher(html);
        while (meta.find()) {
            String key = null;
            String content = null;
            Matcher attr = ATTR.matcher(meta.group());
            while (attr.find()) {
                String value = attr.group(3) != null ? attr.group(3) : attr.group(4);
                if ("content".equalsIgnoreCase(attr.group(1))) {
                    // HTML entities in the content are decoded, so &amp; becomes &.
                    content = Html.fromHtml(value).toString();
                } else {
                    // Both property and name set the key. When a tag has both, the later one in
                    // the tag wins.
                    key = value.toLowerCase();
                }
            }
            // Tags lacking a key or content, such as a charset tag, are skipped.
            if (key == null || content == null) {
                continue;
            }
            // A repeated og key overwrites the earlier value, so the last tag wins.
            if ("og:title".equals(key)) {
                bean.setShareTitle(content);
            } else if ("og:description".equals(key)) {
                bean.setShareBody(content);
            } else if ("og:url".equals(key)) {
                bean.setShareUrl(content);
            } else if ("og:image".equals(key)) {
                bean.setShareIconUrl(content);
            }
        }
        if (bean.getShareTitle() == null) {
            Matcher title = TITLE.matcher(html);
            if (title.find()) {
                bean.setShareTitle(Html.fromHtml(title.group(1)).toString().trim());
            }
        }
        return bean;
    }
}
