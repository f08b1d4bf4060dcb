// Stand-in for Google Play services' Wearable API, not the real library (see README.md).
package com.google.android.gms.wearable;

/** A message as a watch received it. */
public final class MessageEvent {
    private final String path;
    private final byte[] data;

    MessageEvent(String path, byte[] data) {
        this.path = path;
        this.data = data;
    }

    public String getPath() {
        return path;
    }

    public byte[] getData() {
        return data;
    }
}
