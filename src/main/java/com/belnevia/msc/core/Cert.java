/*
 * Maps certification display names to bit flags and tests whether a long bitmask carries a given
 * flag.
 */
package com.belnevia.msc.core;

import java.util.HashMap;
import java.util.Map;

public enum Cert {
    PUBLIC("公众号", 0x01), OFFICIAL("官方认证", 0x02), SPECIAL("达人", 0x04), SUPER("牛人", 0x08), ALPHA("内测用户",
            0x10);

    static Map<String, Cert> CERTS = new HashMap<String, Cert>();

    static {
        for (Cert cert : values()) {
            CERTS.put(cert.getName(), cert);
        }
    }

    private String name;
    private int value;

    private Cert(String name, int value) {
        this.name = name;
        this.value = value;
    }

    public String getName() {
        return name;
    }

    /**
     * True when this flag's bit is set in result; for example SUPER (0x08) against 0x0A gives
     * 0x08, so the check is true.
     */
    public boolean in(long result) {
        return (value & result) != 0;
    }

    /**
     * Looks up by display name and returns null for an unknown name.
     */
    public static Cert getCert(String name) {
        return CERTS.get(name);
    }
}
