// Stand-in for Google Play services' Wearable API, not the real library (see README.md).
package com.google.android.gms.common.api;

public interface ResultCallback<R> {
    void onResult(R result);
}
