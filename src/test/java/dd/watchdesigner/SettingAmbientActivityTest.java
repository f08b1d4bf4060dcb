/*
 * Robolectric tests of SettingAmbientActivity, which lists five ambient modes and sends the tapped
 * one to connected watches through the Wearable API. JUnit builds a new test instance per test
 * method, so every test gets a freshly set-up activity from the field initializers. Watches are
 * paired with Wearable.connectWatch, and the messages they received are read back after awaitSends
 * has drained the AsyncTask queue. The @After step unpairs them, since Wearable keeps its watches
 * in a static map that would carry over into the next test. assertRow is shared with
 * MainActivityTest.
 */
package dd.watchdesigner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.AsyncTask;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.wearable.MessageEvent;
import com.google.android.gms.wearable.Node;
import com.google.android.gms.wearable.Wearable;

import dd.watchdesigner.pathfinder.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.util.ReflectionHelpers;

import java.util.List;
import java.util.concurrent.FutureTask;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class SettingAmbientActivityTest {
    /**
     * setup() connects the activity's GoogleApiClient, so sends can reach paired watches.
     */
    private final ActivityController<SettingAmbientActivity> controller = Robolectric.buildActivity(SettingAmbientActivity.class).setup();
    private final SettingAmbientActivity activity = controller.get();
    private final ListView list = (ListView) activity.findViewById(R.id.list);

    @After
    public void disconnectWatches() {
        // Removing a watch that is not paired does nothing, so this is safe to run after every
        // test.
        Wearable.disconnectWatch("watch-1");
        Wearable.disconnectWatch("watch-2");
    }

    @Test
    public void listsTheFiveModesInOrder() {
        int[][] rows = {
                {R.drawable.icon_full, R.string.ambient_option_full_title, R.string.ambient_option_full_description},
                {R.drawable.icon_hand2, R.string.ambient_option_hourmin_title, R.string.ambient_option_hourmin_description},
                {R.drawable.icon_hand, R.string.ambient_option_simpleanalog_title, R.string.ambient_option_simpleanalog_description},
                {R.drawable.icon_simple, R.string.ambient_option_simpledigital_title, R.string.ambient_option_simpledigital_description},
                {R.drawable.icon_simple2, R.string.ambient_option_simpledigital24_title, R.string.ambient_option_simpledigital24_description}};
        assertEquals(rows.length, list.getAdapter().getCount());
        for (int i = 0; i < rows.length; i++) {
            assertRow(list.getAdapter().getView(i, null, list), rows[i]);
        }
    }

    /** Checks an item_setting row against {icon, title, description} resource ids. */
    static void assertRow(View row, int[] expected) {
        ImageView icon = (ImageView) row.findViewById(R.id.icon);
        assertEquals(expected[0], shadowOf(icon.getDrawable()).getCreatedFromResId());
        assertEquals(row.getContext().getString(expected[1]), ((TextView) row.findViewById(R.id.title)).getText().toString());
        assertEquals(row.getContext().getString(expected[2]), ((TextView) row.findViewById(R.id.description)).getText().toString());
    }

    @Test
    public void eachTappedModeReachesEveryConnectedWatchOnce() throws Exception {
        // Both watches are paired before any tap, since a send reaches only the watches paired at
        // the moment it runs.
        Node[] watches = {Wearable.connectWatch("watch-1"), Wearable.connectWatch("watch-2")};
        String[] modes = {"normal", "normal_hour_min", "simple_analog", "simple_digital", "simple_digital_24"};
        for (int i = 0; i < modes.length; i++) {
            // Taps positions 0 to 4 in list order; with serial sends, each watch must receive the
            // modes in this same order.
            list.performItemClick(null, i, 0);
        }
        awaitSends();
        for (Node watch : watches) {
            List<MessageEvent> received = watch.getReceivedMessages();
            assertEquals(modes.length, received.size());
            for (int i = 0; i < modes.length; i++) {
                assertEquals("/setting/ambient_mode/" + modes[i], received.get(i).getPath());
                // The mode travels in the path alone; no payload is sent.
                assertNull(received.get(i).getData());
            }
        }
    }

    @Test
    public void withNoWatchConnectedNothingIsDelivered() throws Exception {
        Node watch = Wearable.connectWatch("watch-1");
        // The Node object is kept after unpairing, so the test can still check that nothing was
        // delivered to it.
        Wearable.disconnectWatch("watch-1");
        list.performItemClick(null, 0, 0);
        awaitSends();
        assertTrue(watch.getReceivedMessages().isEmpty());
    }

    @Test
    public void backLeavesTheScreenAndItsWatchConnection() {
        activity.findViewById(R.id.back).performClick();
        assertTrue(activity.isFinishing());
        // The client is read before destroy(), since the check is that destroying the activity
        // disconnects it.
        GoogleApiClient client = ReflectionHelpers.getField(activity, "mGoogleApiClient");
        controller.destroy();
        assertFalse(client.isConnected());
    }

    /** Waits, at most 10 seconds, for the send tasks: AsyncTask runs them one after another. */
    private static void awaitSends() throws Exception {
        // after is queued last on the serial executor, so get() returns only after every earlier
        // send task has run; a TimeoutException after 10 seconds fails the test.
        FutureTask<Void> after = new FutureTask<Void>(() -> null);
        AsyncTask.SERIAL_EXECUTOR.execute(after);
        after.get(10, TimeUnit.SECONDS);
    }
}
