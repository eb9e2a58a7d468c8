/*
 * Maps server role codes by ordinal, 0 PUBLISHER, 1 ASSISTANT, 2 AUDIENCE; getRole(3) or
 * getRole(-1) give UNKNOWN.
 */
package com.taldelor.live.core.model;

public enum Role {
    PUBLISHER,
    ASSISTANT,
    AUDIENCE,
    UNKNOWN;

    /**
     * The server's role code is the ordinal; any other code maps to UNKNOWN.
     */
    public static Role getRole(int role) {
        return role >= 0 && role < UNKNOWN.ordinal() ? values()[role] : UNKNOWN;
    }
}
