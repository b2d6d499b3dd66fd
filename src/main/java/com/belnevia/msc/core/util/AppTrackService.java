/*
 * Queues usage events as Properties stamped with category, action and time, and sends them to the
 * analytics service in batches. Each track overload builds one event and passes it to add, which
 * queues it under the pending list's lock. Reaching the batch size, or calling trackImmediately,
 * copies and clears the queue and then sends each event outside the lock.
 */
package com.belnevia.msc.core.util;

import java.util.ArrayList;
import java.util.List;
import java.util.Properties;

import android.content.Context;

import com.belnevia.msc.openapi.type.TBiz;
import com.tencent.stat.StatService;

/**
 * The app's usage events (category = screen, action, optional label or parameters). They are
 * kept and sent as a batch to the analytics service when 20 are waiting or trackImmediately is
 * called (the app going to the background).
 */
public class AppTrackService {

    /**
     * This queue length makes add send: the 20th queued event flushes all 20.
     */
    private static final int BATCH = 20;

    /**
     * Every event goes out under this one event id, with category and action carried as
     * properties.
     */
    private static final String EVENT = "app_track";

    private final Context context;

    /**
     * Shared by add and trackImmediately, which may run on different threads, so it is only
     * touched while holding its own monitor.
     */
    private final List<Properties> pending = new ArrayList<Properties>();

    public AppTrackService(Context context) {
        this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
    }

    public void track(String category, String action) {
        add(event(category, action));
    }

    public void track(String category, String action, String label) {
        Properties p = event(category, action);
        // A null label is left out because Properties rejects null values.
        if (label != null) {
            p.setProperty("label", label);
        }
        add(p);
    }

    public void track(String category, String action, List<String> params) {
        add(withParams(event(category, action), params));
    }

    public void track(String category, String action, int value, List<String> params) {
        Properties p = withParams(event(category, action), params);
        p.setProperty("value", String.valueOf(value));
        add(p);
    }

    public void track(String category, String action, TBiz biz, Long id) {
        Properties p = event(category, action);
        if (biz != null) {
            p.setProperty("biz", biz.name());
        }
        if (id != null) {
            p.setProperty("id", String.valueOf(id));
        }
        add(p);
    }

    public void trackImmediately(String category, String action) {
        track(category, action);
        trackImmediately();
    }

    /** Sends what is waiting. */
    public void trackImmediately() {
        List<Properties> batch;
        // The queue is copied and cleared under the lock and sent outside it, so tracking from
        // other threads is not held up by sending; events added meanwhile wait for the next flush.
        synchronized (pending) {
            batch = new ArrayList<Properties>(pending);
            pending.clear();
        }
        for (Properties p : batch) {
            StatService.trackCustomKVEvent(context, EVENT, p);
        }
    }

    private static Properties event(String category, String action) {
        Properties p = new Properties();
        // String.valueOf turns a null category or action into the text null, so setProperty never
        // gets a null.
        p.setProperty("category", String.valueOf(category));
        p.setProperty("action", String.valueOf(action));
        p.setProperty("time", String.valueOf(System.currentTimeMillis()));
        return p;
    }

    private static Properties withParams(Properties p, List<String> params) {
        if (params != null) {
            for (int i = 0; i < params.size(); i++) {
                // Params become keys p0, p1 and so on in list order, so ["a", null] gives p0=a and
                // p1=null as text.
                p.setProperty("p" + i, String.valueOf(params.get(i)));
            }
        }
        return p;
    }

    private void add(Properties p) {
        LogUtil.v("track", p.toString());
        boolean full;
        synchronized (pending) {
            pending.add(p);
            full = pending.size() >= BATCH;
        }
        if (full) {
            trackImmediately();
        }
    }
}
