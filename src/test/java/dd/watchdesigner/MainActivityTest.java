/*
 * Robolectric tests of MainActivity's list screen, run against a live Parse server whose address
 * and application id come from the app's string resources. Each test calls open() to build a fresh
 * activity, taps list positions through tap() and reads back the intents the activity started;
 * position 0 is the header with title, signature, preview pager and page dots, and positions 1 to
 * 4 are the setting rows. Before each test the two remote config keys are deleted so the built-in
 * URIs apply. Tests that need server data poll with waitUntil, which keeps the main looper running
 * while background Parse work finishes, and server() sends raw REST requests both to set data up
 * and to check it.
 */
package dd.watchdesigner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.parse.ParseConfig;
import com.parse.ParseInstallation;

import dd.watchdesigner.pathfinder.R;
import dd.watchdesigner.service.WatchService;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;
import java.util.Scanner;
import java.util.concurrent.Callable;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    /**
     * Set by open(); a test that reads it before calling open() finds null.
     */
    private MainActivity activity;
    private ListView list;

    @Before
    public void clearServerConfig() throws Exception {
        // A "__op":"Delete" entry removes that key from the server config, so each test starts
        // with no remote URIs and the activity falls back to its built-in ones; if the server is
        // unreachable, every test fails here.
        server("PUT", "config", "{\"params\":{\"uri_more_watch\":{\"__op\":\"Delete\"},"
                + "\"uri_send_email\":{\"__op\":\"Delete\"}}}");
    }

    @Test
    public void opensWithHeaderPreviewsDotsRowsAndService() {
        open();
        // Adapter position 0 is the header; the setting rows start at position 1.
        View header = list.getAdapter().getView(0, null, list);
        assertEquals(Cons.TITLE, ((TextView) header.findViewById(R.id.title)).getText().toString());
        assertEquals(Cons.DESIGNER, ((TextView) header.findViewById(R.id.signature)).getText().toString());

        ViewPager pager = (ViewPager) header.findViewById(R.id.pager);
        assertEquals(Cons.PREVIEW_COUNT, pager.getAdapter().getCount());
        // Index 3 is the fourth page, which must show preview_04.
        ImageView lastPage = (ImageView) pager.getAdapter().instantiateItem(pager, 3);
        assertEquals(R.drawable.preview_04, shadowOf(lastPage.getDrawable()).getCreatedFromResId());
        assertDots(0);

        int[][] rows = {
                {R.drawable.icon_watch, R.string.main_morewatchface_title, R.string.main_morewatchface_description},
                {R.drawable.icon_battery, R.string.main_ambientmode_title, R.string.main_ambientmode_description},
                {R.drawable.icon_contact, R.string.main_contact_title, R.string.main_contact_description},
                {R.drawable.icon_rate, R.string.main_rate_title, R.string.main_rate_description}};
        // One header plus the four setting rows.
        assertEquals(1 + rows.length, list.getAdapter().getCount());
        for (int i = 0; i < rows.length; i++) {
            // i + 1 skips the header, so rows[0] is checked against adapter position 1.
            SettingAmbientActivityTest.assertRow(list.getAdapter().getView(i + 1, null, list), rows[i]);
        }

        // The service intent was queued during setup(); getNextStartedService takes the first one,
        // which must name WatchService.
        Intent service = shadowOf(activity).getNextStartedService();
        assertEquals(WatchService.class.getName(), service.getComponent().getClassName());
    }

    @Test
    public void pagingMovesTheOnDot() {
        open();
        ViewPager pager = (ViewPager) list.getAdapter().getView(0, null, list).findViewById(R.id.pager);
        // Moving the pager must reach the page listener, which turns dot 2 on and dot 0 off.
        pager.setCurrentItem(2);
        assertDots(2);
    }

    @Test
    public void moreWatchFacesOpensTheStoreSearch() {
        open();
        // With both remote keys deleted in clearServerConfig, row 1 uses the built-in store search
        // URI.
        assertEquals("market://search?q=pub:ExamplePublisher", tap(1).getDataString());
    }

    @Test
    public void ambientModeOpensItsScreen() {
        open();
        assertEquals(SettingAmbientActivity.class.getName(), tap(2).getComponent().getClassName());
    }

    @Test
    public void contactOpensTheBuiltInMail() {
        open();
        assertEquals("mailto:contact@watchfaces.example?subject=[WatchFace:Pathfinder]", tap(3).getDataString());
    }

    @Test
    public void rateOpensTheStorePageOfThisApp() {
        open();
        assertEquals("market://details?id=dd.watchdesigner.pathfinder", tap(4).getDataString());
    }

    @Test
    public void headerTapStartsNothing() {
        open();
        // Tapping the header must start nothing, so no intent is queued and getNextStartedActivity
        // returns null.
        assertNull(tap(0));
    }

    @Test
    public void fetchedConfigReplacesTheBuiltInUris() throws Exception {
        // Writes both URIs to the server config before the activity is built, so the fetch made by
        // the new activity can pick them up.
        server("PUT", "config", "{\"params\":{\"uri_more_watch\":\"https://watchfaces.example/more\","
                + "\"uri_send_email\":\"mailto:a@watchfaces.example?subject=Cons.TITLE\"}}");
        open();
        // config is a private field of MainActivity, read by reflection; its uri_more_watch stays
        // null until the background fetch has stored the server's values.
        waitUntil(() -> ((ParseConfig) ReflectionHelpers.getField(activity, "config"))
                .getString("uri_more_watch") != null);
        assertEquals("https://watchfaces.example/more", tap(1).getDataString());
        // The fetched mailto value carries the literal text Cons.TITLE, and the test expects it
        // replaced by Pathfinder, so the activity must substitute that text before it starts the
        // intent.
        assertEquals("mailto:a@watchfaces.example?subject=Pathfinder", tap(3).getDataString());
    }

    @Test
    public void appOpenAndRowTagsReachTheServer() throws Exception {
        open();
        tap(4);
        tap(1);
        String installation = ParseInstallation.getCurrentInstallation().getInstallationId();
        // The where clause limits the query to events of this process's installation, so events
        // left on the server by other runs are ignored; it is JSON, so it must be URL-encoded to
        // go into the query string.
        String where = URLEncoder.encode("{\"installationId\":\"" + installation + "\"}", "UTF-8");
        // The open event followed by the two taps in tap order; the query sorts by createdAt, and
        // the lists must be equal, so a missing, extra or reordered event keeps the poll going
        // until the 20-second limit.
        List<String> expected = List.of("AppOpened", "rate", "more_watches");
        waitUntil(() -> {
            JSONArray results = server("GET", "classes/AnalyticsEvent?order=createdAt&where=" + where, null)
                    .getJSONArray("results");
            List<String> names = new ArrayList<String>();
            for (int i = 0; i < results.length(); i++) {
                names.add(results.getJSONObject(i).getString("name"));
            }
            return names.equals(expected);
        });
    }

    private void open() {
        // setup() takes the activity through create, start, resume and visible, so the list and
        // its adapter exist when findViewById runs.
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        list = (ListView) activity.findViewById(R.id.list);
    }

    /** Taps the list at index (0 is the header) and returns the activity it started, if any. */
    private Intent tap(int index) {
        // A null view and id 0 are enough: only the position decides what the activity does.
        list.performItemClick(null, index, 0);
        // Each call takes the next queued activity intent, so every tap must be read before the
        // next one.
        return shadowOf(activity).getNextStartedActivity();
    }

    private void assertDots(int on) {
        LinearLayout dots = (LinearLayout) activity.findViewById(R.id.pager_indicator);
        for (int i = 0; i < dots.getChildCount(); i++) {
            ImageView dot = (ImageView) dots.getChildAt(i);
            // Only the dot at index on may show paging_on; all others must show paging_off.
            int expected = i == on ? R.drawable.paging_on : R.drawable.paging_off;
            assertEquals(expected, shadowOf(dot.getDrawable()).getCreatedFromResId());
            // Dots past PREVIEW_COUNT, if the layout holds more, must be hidden with GONE, not
            // just switched off.
            assertEquals(i < Cons.PREVIEW_COUNT ? View.VISIBLE : View.GONE, dot.getVisibility());
        }
    }

    /** Runs the main looper until the condition holds, for at most 20 seconds. */
    private static void waitUntil(Callable<Boolean> condition) throws Exception {
        long deadline = System.currentTimeMillis() + 20000;
        while (true) {
            // Runs every task posted to the main looper, so results that background Parse threads
            // hand back to it are delivered before the condition is checked.
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.call()) {
                return;
            }
            // The condition is checked before the deadline, so one last try always happens after
            // the 20 seconds are up.
            if (System.currentTimeMillis() > deadline) {
                throw new AssertionError("condition not met within 20 seconds");
            }
            // The pause gives background network threads time to finish between checks.
            Thread.sleep(100);
        }
    }

    /** A REST call, with the server's master key, to the Parse server that the app's settings name. */
    private static JSONObject server(String method, String path, String body) throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        // The path is appended directly, so parse_server_url must end with a slash for "config" to
        // land under the server's base path.
        URL url = new URL(app.getString(R.string.parse_server_url) + path);
        HttpURLConnection connection = (HttpURLConnection) url.openConnection();
        connection.setRequestMethod(method);
        connection.setRequestProperty("X-Parse-Application-Id", app.getString(R.string.parse_application_id));
        // Parse Server accepts config updates only with the master key.
        connection.setRequestProperty("X-Parse-Master-Key", "watchdesigner-master");
        if (body != null) {
            connection.setDoOutput(true);
            connection.setRequestProperty("Content-Type", "application/json");
            // Closing the stream finishes the request body before the response is read.
            try (OutputStream out = connection.getOutputStream()) {
                out.write(body.getBytes("UTF-8"));
            }
        }
        // getInputStream throws an IOException for an HTTP error status, so a failed request fails
        // the test instead of returning an error object.
        try (Scanner in = new Scanner(connection.getInputStream(), "UTF-8")) {
            // The \A delimiter makes next() return the whole response as one token; an empty body
            // throws NoSuchElementException.
            return new JSONObject(in.useDelimiter("\\A").next());
        }
    }
}
