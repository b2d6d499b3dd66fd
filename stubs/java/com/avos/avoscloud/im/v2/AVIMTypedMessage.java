// Stand-in for LeanCloud IM's AVIMTypedMessage: a message with custom attributes.
package com.avos.avoscloud.im.v2;

import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

public abstract class AVIMTypedMessage extends AVIMMessage {

    private HashMap<String, Object> attrs;

    public Map<String, Object> getAttrs() {
        return attrs;
    }

    public void setAttrs(Map<String, Object> attrs) {
        this.attrs = attrs == null ? null : new HashMap<String, Object>(attrs);
    }

    /** The message body: its text or file URL. */
    protected abstract String getBody();

    /** The body and attributes as JSON. */
    @Override
    public String getContent() {
        JSONObject json = new JSONObject();
        try {
            json.put("type", getClass().getSimpleName());
            json.put("body", getBody());
            if (attrs != null) {
                json.put("attrs", new JSONObject(attrs));
            }
        } catch (org.json.JSONException e) {
            throw new IllegalStateException(e);
        }
        return json.toString();
    }
}
