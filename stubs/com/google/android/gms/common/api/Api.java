// Stand-in for Google Play services' Wearable API, not the real library (see README.md).
package com.google.android.gms.common.api;

/** Names an API that a GoogleApiClient is built with. */
public final class Api {
}
