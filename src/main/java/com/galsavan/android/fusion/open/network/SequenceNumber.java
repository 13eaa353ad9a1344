package com.galsavan.android.fusion.open.network;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

/**
 * Numbers the fusion server requests and keeps the pending ones by request type. Cancelling a type
 * marks its pending numbers cancelled: FusionApi then drops their results.
 */
public class SequenceNumber {

    private static final SequenceNumber instance = new SequenceNumber();

    private int next = 1;
    private final Map<Integer, Integer> pending = new HashMap<>();
    private final Set<Integer> cancelled = new HashSet<>();

    public static SequenceNumber getInstance() {
        return instance;
    }

    public synchronized int getSequenceNumber() {
        return next++;
    }

    public synchronized void addSequenceNumber(int sequenceNumber, int type) {
        pending.put(sequenceNumber, type);
    }

    public synchronized void removeSequenceNumber(int sequenceNumber) {
        pending.remove(sequenceNumber);
    }

    public synchronized void cancelRequest(int type) {
        Iterator<Map.Entry<Integer, Integer>> it = pending.entrySet().iterator();
        while (it.hasNext()) {
            Map.Entry<Integer, Integer> entry = it.next();
            if (entry.getValue() == type) {
                cancelled.add(entry.getKey());
                it.remove();
            }
        }
    }

    public synchronized void cancelRequestAll() {
        cancelled.addAll(pending.keySet());
        pending.clear();
    }

    /**
     * True once for a cancelled number, whose result is then to be dropped.
     */
    public synchronized boolean takeCancelled(int sequenceNumber) {
        return cancelled.remove(sequenceNumber);
    }
}
