/*
 * Shows five ambient display options and, when one is tapped, sends its name to each connected
 * wearable node through the Wearable message API. onCreate opens a GoogleApiClient, builds the
 * option rows and binds them to the list; onDestroy disconnects that client. Each tap starts a
 * SendDataTask that waits in the background for the connected node list, then sends the path
 * /setting/ambient_mode/ plus the mode name to each node. Send results are only logged.
 */
package dd.watchdesigner;

import android.app.Activity;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.ResultCallback;
import com.google.android.gms.wearable.MessageApi;
import com.google.android.gms.wearable.Node;
import com.google.android.gms.wearable.NodeApi;
import com.google.android.gms.wearable.Wearable;

import dd.watchdesigner.pathfinder.R;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashSet;

public class SettingAmbientActivity extends Activity implements AdapterView.OnItemClickListener {
    private GoogleApiClient mGoogleApiClient;

    private ArrayList<AmbientItem> ambientList;

    /**
     * Constant names go into the message path as they are, so renaming one changes what the watch
     * receives.
     */
    public static enum Ambient {
        normal,
        normal_hour_min,
        simple_digital,
        simple_analog,
        simple_digital_24
    }

    //잠재보 화면 상단에 리스트 5개 보이게하는곳
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_setting_ambient);

        findViewById(R.id.back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });

        //워치로 연결시도하는곳
        connect();

        // Insertion order is list position, which onItemClick uses to pick the mode; simple_analog
        // is added before simple_digital, unlike the enum order.
        ambientList = new ArrayList<AmbientItem>();

        AmbientItem am = new AmbientItem();
        am.screen = Ambient.normal;
        am.title = R.string.ambient_option_full_title;
        am.icon = R.drawable.icon_full;
        am.description = R.string.ambient_option_full_description;
        ambientList.add(am);

        am = new AmbientItem();
        am.screen = Ambient.normal_hour_min;
        am.icon = R.drawable.icon_hand2;
        am.title = R.string.ambient_option_hourmin_title;
        am.description = R.string.ambient_option_hourmin_description;
        ambientList.add(am);

        am = new AmbientItem();
        am.screen = Ambient.simple_analog;
        am.icon = R.drawable.icon_hand;
        am.title = R.string.ambient_option_simpleanalog_title;
        am.description = R.string.ambient_option_simpleanalog_description;
        ambientList.add(am);

        am = new AmbientItem();
        am.screen = Ambient.simple_digital;
        am.icon = R.drawable.icon_simple;
        am.title = R.string.ambient_option_simpledigital_title;
        am.description = R.string.ambient_option_simpledigital_description;
        ambientList.add(am);

        am = new AmbientItem();
        am.screen = Ambient.simple_digital_24;
        am.icon = R.drawable.icon_simple2;
        am.title = R.string.ambient_option_simpledigital24_title;
        am.description = R.string.ambient_option_simpledigital24_description;
        ambientList.add(am);

        list = (ListView) findViewById(R.id.list);
        list.setAdapter(new AmbientAdapter());
        list.setOnItemClickListener(this);
    }

    private void connect() {
        // Builds one client per activity creation, disconnected in onDestroy; every SendDataTask
        // uses it for node lookup and sending.
        mGoogleApiClient = new GoogleApiClient.Builder(this)
                .addApi(Wearable.API)
                .build();
        mGoogleApiClient.connect();
    }

    @Override
    protected void onDestroy() {
        // Closes the client opened in connect before the activity is torn down.
        mGoogleApiClient.disconnect();
        super.onDestroy();
    }

    /**
     * The list has no header, so position indexes ambientList directly, e.g. tapping the third row
     * sends simple_analog.
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        String mode = ambientList.get(position).screen.name();

        // Runs off the UI thread because getNodes blocks on await.
        new SendDataTask(mode).execute();
    }

    /**
     * One task per tap, with the mode fixed when it is constructed.
     */
    private class SendDataTask extends AsyncTask<Void, Void, Void> {
        String mode;

        public SendDataTask(String mode) {
            this.mode = mode;
        }

        @Override
        protected Void doInBackground(final Void... args) {
            // getNodes removes duplicate ids, so each node gets one message per tap; with no
            // connected nodes nothing is sent.
            Collection<String> nodes = getNodes();
            for (String node : nodes) {
                sendStartActivityMessage(node);
            }
            return null;
        }

        private void sendStartActivityMessage(String node) {
            // E.g. mode simple_digital_24 yields /setting/ambient_mode/simple_digital_24; the
            // message carries no payload.
            final String msg = "/setting/ambient_mode/" + mode;
            Cons.log("newsevi SendDataTask msg " + msg);
            // The send does not block; its callback only logs, so a failed send is neither retried
            // nor shown to the user.
            Wearable.MessageApi.sendMessage(
                    mGoogleApiClient, node, msg, null
            ).setResultCallback(
                    new ResultCallback<MessageApi.SendMessageResult>() {
                        @Override
                        public void onResult(MessageApi.SendMessageResult sendMessageResult) {
                            if (!sendMessageResult.getStatus().isSuccess()) {
                                Cons.log("Failed to send message with status code: "
                                        + sendMessageResult.getStatus().getStatusCode());
                            }

                            Cons.log("newsevi SendDataTask " + msg + " RESULT " + sendMessageResult.getStatus().isSuccess());
                        }
                    }
            );
        }

        /**
         * await blocks the calling thread until the node query finishes, which is why this runs
         * inside the background task.
         */
        private Collection<String> getNodes() {
            HashSet<String> results = new HashSet<String>();

            NodeApi.GetConnectedNodesResult nodes = Wearable.NodeApi.getConnectedNodes(mGoogleApiClient).await();

            for (Node node : nodes.getNodes()) {
                results.add(node.getId());
            }

            return results;
        }
    }

    /**
     * The options ListView, assigned in onCreate.
     */
    private ListView list;

    /**
     * title and description hold string resource ids and icon a drawable id, resolved only when
     * the row is drawn.
     */
    public class AmbientItem {
        Ambient screen;
        public int icon;
        int title;
        int description;
    }

    /**
     * getItem returns the real row from ambientList, and getView reads it through that call.
     */
    public class AmbientAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return ambientList.size();
        }

        @Override
        public AmbientItem getItem(int position) {
            return ambientList.get(position);
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Inflates only when no recycled row view is passed in.
            if (convertView == null) {
                convertView = LayoutInflater.from(SettingAmbientActivity.this).inflate(R.layout.item_setting, null);
            }

            TextView title = (TextView) convertView.findViewById(R.id.title);
            TextView description = (TextView) convertView.findViewById(R.id.description);
            ImageView icon = (ImageView) convertView.findViewById(R.id.icon);

            AmbientItem item = getItem(position);
            // setText with an int treats it as a string resource id, not as a number to display.
            title.setText(item.title);
            icon.setImageResource(item.icon);
            description.setText(item.description);

            return convertView;
        }
    }
}
