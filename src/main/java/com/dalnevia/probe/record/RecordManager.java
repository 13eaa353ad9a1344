package com.dalnevia.probe.record;

import com.dalnevia.probe.model.ProbeResult;

import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

/**
 * 请求耗时记录
 */
public class RecordManager {

    /**
     * 每个url一条记录; pending 为已开始记录、尚未取走结果的url
     */
    public static class RecordStore {
        private static final RecordStore instance = new RecordStore();

        private final Map<String, ProbeResult> records = new ConcurrentHashMap<>();
        private final Set<String> pending = ConcurrentHashMap.newKeySet();

        public static RecordStore getInstance() {
            return instance;
        }

        public ProbeResult getOrCreate(String url) {
            pending.add(url);
            return records.computeIfAbsent(url, ProbeResult::new);
        }

        public Set<String> getPending() {
            return pending;
        }
    }
}
