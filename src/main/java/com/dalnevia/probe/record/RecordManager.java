package com.dalnevia.probe.record;

import com.dalnevia.probe.model.ProbeResult;

import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ConcurrentSkipListSet;

import okhttp3.HttpUrl;

/**
 * 请求耗时记录
 */
public class RecordManager {

    /**
     * 每个url一条记录; pending 为已开始记录、尚未取走结果的url.
     * A URL is filed under okhttp's normal form when it parses as one, so a task's own string and
     * okhttp's request URL meet in one record.
     */
    public static class RecordStore {
        private static final RecordStore instance = new RecordStore();

        private final Map<String, ProbeResult> records = new ConcurrentHashMap<>();
        private final Set<String> pending = new ConcurrentSkipListSet<String>() {
            @Override
            public boolean remove(Object url) {
                return super.remove(key((String) url));
            }
        };

        public static RecordStore getInstance() {
            return instance;
        }

        public ProbeResult getOrCreate(String url) {
            String key = key(url);
            pending.add(key);
            return records.computeIfAbsent(key, ProbeResult::new);
        }

        private static String key(String url) {
            HttpUrl parsed = HttpUrl.parse(url);
            return parsed != null ? parsed.toString() : url;
        }

        public Set<String> getPending() {
            return pending;
        }
    }
}
