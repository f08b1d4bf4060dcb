// Stand-in for Google Play services' Wearable API, not the real library (see README.md).
package com.google.android.gms.common.api;

import android.content.Context;

/** A client that reaches the watches once connect() has been called; it connects at once. */
public class GoogleApiClient {
    private volatile boolean connected;

    public void connect() {
        connected = true;
    }

    public void disconnect() {
        connected = false;
    }

    public boolean isConnected() {
        return connected;
    }

    public static class Builder {
        public Builder(Context context) {
        }

        /**
         * Ignores the api; Play services' build() fails unless addApi was called.
         */
        public Builder addApi(Api api) {
            return this;
        }

        public GoogleApiClient build() {
            return new GoogleApiClient();
        }
    }
}
