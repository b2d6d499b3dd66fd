package com.belnevia.msc.listhelper;

import java.io.Serializable;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicLong;

/**
 * One list row: its data (content), the item view class that shows it (modelView), and row state:
 * checked, extra data, a tag, named attributes, a send status (chat rows) and whether the view may
 * keep its binding while the entity is the same (singleton; timestamp tells entities apart).
 * The setters return this, for chaining.
 */
public class SimpleItemEntity<T> implements Serializable {

    private static final long serialVersionUID = 1L;

    private static final AtomicLong CLOCK = new AtomicLong(System.currentTimeMillis());

    private T content;
    private Class<?> modelView;
    private boolean check;
    private Object extraData;
    private String tag;
    private Map<String, Object> attrs;
    private boolean singleton;
    private int status;
    private long id;
    private final long timestamp = CLOCK.incrementAndGet();

    public SimpleItemEntity() {
    }

    public SimpleItemEntity(T content) {
        this.content = content;
    }

    public T getContent() {
        return content;
    }

    public SimpleItemEntity<T> setContent(T content) {
        this.content = content;
        return this;
    }

    public Class<?> getModelView() {
        return modelView;
    }

    /** Raw, so a row of a subtype can be declared as a row of its supertype. */
    @SuppressWarnings("rawtypes")
    public SimpleItemEntity setModelView(Class<?> modelView) {
        this.modelView = modelView;
        return this;
    }

    /** Appends this row to list. */
    @SuppressWarnings({"rawtypes", "unchecked"})
    public SimpleItemEntity<T> attach(List list) {
        list.add(this);
        return this;
    }

    public boolean isCheck() {
        return check;
    }

    public SimpleItemEntity<T> setCheck(boolean check) {
        this.check = check;
        return this;
    }

    public Object getExtraData() {
        return extraData;
    }

    public SimpleItemEntity<T> setExtraData(Object extraData) {
        this.extraData = extraData;
        return this;
    }

    public String getTag() {
        return tag;
    }

    public SimpleItemEntity<T> setTag(String tag) {
        this.tag = tag;
        return this;
    }

    public SimpleItemEntity<T> addAttr(String key, Object value) {
        getAttrs().put(key, value);
        return this;
    }

    /** The attribute as a V, null when absent. */
    public <V> V getAttr(String key, Class<V> cls) {
        return attrs == null ? null : cls.cast(attrs.get(key));
    }

    public boolean hasAttr(String key) {
        return attrs != null && attrs.containsKey(key);
    }

    public Map<String, Object> getAttrs() {
        if (attrs == null) {
            attrs = new HashMap<String, Object>();
        }
        return attrs;
    }

    public boolean isSingleton() {
        return singleton;
    }

    public SimpleItemEntity<T> setSingleton(boolean singleton) {
        this.singleton = singleton;
        return this;
    }

    public int getStatus() {
        return status;
    }

    public SimpleItemEntity<T> setStatus(int status) {
        this.status = status;
        return this;
    }

    public long getId() {
        return id;
    }

    public SimpleItemEntity<T> setId(long id) {
        this.id = id;
        return this;
    }

    public long getTimestamp() {
        return timestamp;
    }
}
