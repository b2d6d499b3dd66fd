package com.belnevia.msc.core.beans;

import java.io.Serializable;

/**
 * A push message: alert text, target url (msc://...), app ("c" or empty for this app), service
 * (the kind: 3 fans, 7 red points only, 8 group chat, others notices) and its payload p.
 */
public class PushMsgBean implements Serializable {

    private static final long serialVersionUID = 1L;

    private String alert;
    private String url;
    private String app;
    private int service;
    private Payload p;

    /** r: red-point target ("msg", "board...", "my..."); c: conversation id; t: who was @-mentioned. */
    public static class Payload implements Serializable {

        private static final long serialVersionUID = 1L;

        private String r;
        private String c;
        private String t;

        public Payload(String r, String c, String t) {
            this.r = r;
            this.c = c;
            this.t = t;
        }

        public String getR() {
            return r;
        }

        public String getC() {
            return c;
        }

        public String getT() {
            return t;
        }
    }

    public PushMsgBean(String alert, String url, String app, int service, Payload p) {
        this.alert = alert;
        this.url = url;
        this.app = app;
        this.service = service;
        this.p = p;
    }

    public String getAlert() {
        return alert;
    }

    public String getUrl() {
        return url;
    }

    public String getApp() {
        return app;
    }

    public int getService() {
        return service;
    }

    public Payload getP() {
        return p;
    }
}
