// Stand-in for Google Play services' Wearable API, not the real library (see README.md).
package com.google.android.gms.wearable;

import java.util.ArrayList;
import java.util.List;

/** A watch; it keeps the messages delivered to it, in the order they arrived. */
public final class Node {
    private final String id;
    private final List<MessageEvent> received = new ArrayList<MessageEvent>();

    Node(String id) {
        this.id = id;
    }

    public String getId() {
        return id;
    }

    public synchronized List<MessageEvent> getReceivedMessages() {
        return new ArrayList<MessageEvent>(received);
    }

    synchronized void receive(MessageEvent message) {
        received.add(message);
    }
}
