// Stand-in for Google Play services' Wearable API, not the real library (see README.md).
package com.google.android.gms.wearable;

import com.google.android.gms.common.api.Api;
import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.wearable.MessageApi.SendMessageResult;
import com.google.android.gms.wearable.NodeApi.GetConnectedNodesResult;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * The watches of this process: none is connected until connectWatch pairs one. A connected client
 * sees the connected watches, and a message sent to one of them is delivered to it.
 */
public class Wearable {
    public static final Api API = new Api();

    private static final Map<String, Node> watches = new LinkedHashMap<String, Node>();

    public static final NodeApi NodeApi = client -> {
        List<Node> nodes = new ArrayList<Node>();
        if (client.isConnected()) {
            synchronized (watches) {
                nodes.addAll(watches.values());
            }
        }
        GetConnectedNodesResult result = () -> nodes;
        return new PendingResult<GetConnectedNodesResult>(result);
    };

    /**
     * Delivers before returning, unlike Play services, which sends asynchronously to the watch.
     */
    public static final MessageApi MessageApi = (client, nodeId, path, data) -> {
        Node node;
        synchronized (watches) {
            node = client.isConnected() ? watches.get(nodeId) : null;
        }
        if (node != null) {
            node.receive(new MessageEvent(path, data));
        }
        Status status = node != null ? Status.SUCCESS : Status.TARGET_NODE_NOT_CONNECTED;
        SendMessageResult result = () -> status;
        return new PendingResult<SendMessageResult>(result);
    };

    public static Node connectWatch(String id) {
        Node node = new Node(id);
        synchronized (watches) {
            watches.put(id, node);
        }
        return node;
    }

    public static void disconnectWatch(String id) {
        synchronized (watches) {
            watches.remove(id);
        }
    }
}
