/*
 * Probes a route hop by hop through PingTask.exec, one ping per TTL. Callbacks are held in a
 * ThreadLocal, so setCallback must run on the same thread that then calls trace.
 */
package com.dalnevia.probe.util.ping;

/**
 * <p>
 * desc:用递增TTL的ping逐跳探测路由, 每一跳回调一行, 到达目标或达到最大跳数后结束.
 * 回调按线程保存: 每个线程的trace回调给它自己设置的callback.
 */
public class TraceRoute {

    private static final int MAX_HOPS = 30;

    private static final TraceRoute instance = new TraceRoute();

    private final ThreadLocal<TraceCallback> callback = new ThreadLocal<>();

    public static TraceRoute getInstance() {
        return instance;
    }

    public void setCallback(TraceCallback callback) {
        this.callback.set(callback);
    }

    public void trace(String host) {
        TraceCallback callback = this.callback.get();
        for (int ttl = 1; ttl <= MAX_HOPS; ttl++) {
            // One probe per hop: -c 1 sends one packet, -W 1 waits up to a second, -t sets its
            // TTL.
            String output = PingTask.exec("ping", "-c", "1", "-W", "1", "-t", String.valueOf(ttl), host);
            String hop = hopAddress(output);
            callback.onLine(ttl + "  " + (hop == null ? "*" : hop) + "\n");
            // The leading space keeps "100% packet loss" from matching, so the loop stops only
            // when the reply arrived.
            if (output.contains(" 0% packet loss")) {
                break;
            }
        }
        callback.onFinish();
    }

    /**
     * 一跳的地址: 超时回复 "From x ..." 中的x, 或目标回复 "bytes from x" 中的x.
     */
    private static String hopAddress(String output) {
        for (String line : output.split("\n")) {
            String[] words = line.trim().split("\\s+");
            for (int i = 0; i < words.length - 1; i++) {
                if ("From".equals(words[i]) || "from".equals(words[i])) {
                    return words[i + 1].replace(":", "");
                }
            }
        }
        return null;
    }

    public interface TraceCallback {
        void onLine(String line);

        void onFinish();
    }
}
