package com.belnevia.msc.launcher;

/** One entry of assets/launcher_config.xml: a link authority, its screen class, and whether it needs a login. */
public class Mapping {

    private String key;
    private String className;
    private Boolean auth;

    public String getKey() {
        return key;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public String getClassName() {
        return className;
    }

    public void setClassName(String className) {
        this.className = className;
    }

    public boolean isAuth() {
        return Boolean.TRUE.equals(auth);
    }

    public void setAuth(Boolean auth) {
        this.auth = auth;
    }
}
