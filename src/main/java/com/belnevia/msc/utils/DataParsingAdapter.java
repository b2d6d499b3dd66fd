/*
 * Turns raw JSON strings into beans. Push data becomes a PushMsgBean, with an optional payload
 * built from the nested p object. Upload answers go through parseUpload, which accepts either an
 * array or a single object and maps each entry to an UploadFileBean. obtainUploadBean and
 * obtainUploadFileId then take the first bean or all ids. Malformed JSON in either path surfaces
 * as an unchecked IllegalArgumentException.
 */
package com.belnevia.msc.utils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

import com.belnevia.msc.beans.UploadFileBean;
import com.belnevia.msc.core.beans.PushMsgBean;

/**
 * Parses the JSON the app receives outside the API: push data
 * ({"alert","url","app","service","p":{"r","c","t"}}) and file-server upload answers (an array of
 * {"id","name","url"}, or one such object).
 */
public final class DataParsingAdapter {

    private DataParsingAdapter() {
    }

    public static PushMsgBean obtainPushMsg(String json) {
        try {
            JSONObject o = new JSONObject(json);
            // p is optional; when it is absent, the bean gets a null payload.
            JSONObject p = o.optJSONObject("p");
            // optString with a null fallback keeps missing keys null rather than empty. optInt
            // turns a missing service into 0.
            return new PushMsgBean(o.optString("alert", null), o.optString("url", null), o.optString("app", null),
                    o.optInt("service"), p == null ? null
                            : new PushMsgBean.Payload(p.optString("r", null), p.optString("c", null), p.optString("t", null)));
        } catch (JSONException e) {
            // The JSONException is rethrown unchecked with the raw text attached, so callers need
            // not catch JSONException.
            throw new IllegalArgumentException("Bad push data: " + json, e);
        }
    }

    /** The first uploaded file, null when the answer holds none. */
    public static UploadFileBean obtainUploadBean(String json) {
        List<UploadFileBean> files = parseUpload(json);
        return files.isEmpty() ? null : files.get(0);
    }

    public static List<Long> obtainUploadFileId(String json) {
        List<Long> ids = new ArrayList<Long>();
        for (UploadFileBean file : parseUpload(json)) {
            // An entry without an id adds a null element to this list.
            ids.add(file.getId());
        }
        return ids;
    }

    private static List<UploadFileBean> parseUpload(String json) {
        List<UploadFileBean> files = new ArrayList<UploadFileBean>();
        try {
            // nextValue reads one value of any JSON type, so both the array shape and the
            // single-object shape get through here.
            Object value = new JSONTokener(json).nextValue();
            JSONArray array;
            if (value instanceof JSONArray) {
                array = (JSONArray) value;
            } else {
                // A single value is wrapped in a one-element array, so the loop below handles both
                // shapes.
                array = new JSONArray();
                array.put(value);
            }
            for (int i = 0; i < array.length(); i++) {
                // getJSONObject throws for a non-object element, such as a bare number. That fails
                // the whole answer with an IllegalArgumentException.
                JSONObject o = array.getJSONObject(i);
                UploadFileBean bean = new UploadFileBean();
                // The has check keeps a missing id null; getLong would throw instead.
                bean.setId(o.has("id") ? o.getLong("id") : null);
                bean.setName(o.optString("name", null));
                bean.setUrl(o.optString("url", null));
                files.add(bean);
            }
        } catch (JSONException e) {
            throw new IllegalArgumentException("Bad upload answer: " + json, e);
        }
        return files;
    }
}
