// Stand-in for Google Play services' Wearable API, not the real library (see README.md).
package com.google.android.gms.common.api;

/** The outcome of a call: code 0 is success. */
public final class Status {
    public static final Status SUCCESS = new Status(0);
    /** The message's target node is not connected. */
    public static final Status TARGET_NODE_NOT_CONNECTED = new Status(4000);

    private final int statusCode;

    private Status(int statusCode) {
        this.statusCode = statusCode;
    }

    /**
     * Only 0 succeeds here; Play services also counts negative codes.
     */
    public boolean isSuccess() {
        return statusCode == 0;
    }

    public int getStatusCode() {
        return statusCode;
    }
}
