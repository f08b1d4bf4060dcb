/*
 * Used as the Application in Robolectric tests, so each test's app clears leftover Parse state
 * before the normal setup runs.
 */
package dd.watchdesigner;

import android.Manifest;

import com.parse.Parse;

import org.robolectric.Shadows;
import org.robolectric.util.ReflectionHelpers;

/**
 * The phone's part under Robolectric: it grants the normal permission that a phone grants at
 * install, and drops the Parse state of the previous test, which outlives that test's Application.
 */
public class TestWatchApplication extends WatchApplication {

    @Override
    public void onCreate() {
        Shadows.shadowOf(this).grantPermissions(Manifest.permission.ACCESS_NETWORK_STATE);
        // This must come before super.onCreate so that Parse.initialize runs on cleared state.
        ReflectionHelpers.callStaticMethod(Parse.class, "destroy");
        super.onCreate();
    }
}
