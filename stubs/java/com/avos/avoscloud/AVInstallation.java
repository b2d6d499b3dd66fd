// Stand-in for LeanCloud's AVInstallation: push is not available here, so the device's
// installation keeps its fields in memory and saving sends nothing.
package com.avos.avoscloud;

import java.util.HashMap;
import java.util.Map;

public class AVInstallation {

    private static final AVInstallation CURRENT = new AVInstallation();

    private final Map<String, Object> fields = new HashMap<String, Object>();

    public static AVInstallation getCurrentInstallation() {
        return CURRENT;
    }

    public void put(String key, Object value) {
        fields.put(key, value);
    }

    public void saveInBackground() {
    }
}
