/*
 * Configures the Parse SDK in Application.onCreate, which Android runs before any activity or
 * service of the process, so every later Parse call finds it set up; TestWatchApplication resets
 * Parse before calling this.
 */
package dd.watchdesigner;

import android.app.Application;

import com.parse.Parse;

import dd.watchdesigner.pathfinder.R;

/**
 * Initializes Parse once per process, with the backend settings of res/values/strings.xml.
 */
public class WatchApplication extends Application {

    @Override
    public void onCreate() {
        super.onCreate();
        Parse.initialize(new Parse.Configuration.Builder(this)
                .applicationId(getString(R.string.parse_application_id))
                .clientKey(getString(R.string.parse_client_key))
                .server(getString(R.string.parse_server_url))
                .build());
    }
}
