// Stand-in for LeanCloud's AVFile: a file known by its URL.
package com.avos.avoscloud;

import java.io.Serializable;

public class AVFile implements Serializable {

    private final String name;
    private final String url;

    public AVFile(String name, String url) {
        this.name = name;
        this.url = url;
    }

    public String getName() {
        return name;
    }

    public String getUrl() {
        return url;
    }
}
