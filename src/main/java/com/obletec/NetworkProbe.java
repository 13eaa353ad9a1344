/*
 * Runs network probes that a server assigns, and uploads their timings. init stores the app
 * settings, checks that the needed libraries are present, pings the first DNS server in the
 * background, and then fetches a task list. Each fetched task goes through probe(), which sends it
 * to the ping path (PingTask, and TraceRoute if asked) or the HTTP path (TimingHttpClient plus
 * RecordStore timings). Both paths build a ReportData and pass it to upload(). Timed tasks are
 * kept in tasks and re-probed from the ReportScheduler callback, and the paused flag blocks every
 * probe, both immediate and scheduled.
 */
package com.obletec;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.dalnevia.probe.callback.HttpCallback;
import com.dalnevia.probe.callback.ResultCallback;
import com.dalnevia.probe.GnmsLogger;
import com.dalnevia.probe.NetworkUtils;
import com.dalnevia.probe.ReportScheduler;
import com.dalnevia.probe.util.ping.PingTask;
import com.dalnevia.probe.util.ping.TraceRoute;
import com.obletec.core.executor.HttpExecutor;
import com.obletec.core.executor.TaskExecutor;
import com.dalnevia.probe.record.RecordManager.RecordStore;
import com.dalnevia.probe.util.net.AnalysisClient;
import com.dalnevia.probe.util.net.CompatUtils;
import com.dalnevia.probe.util.net.JsonUtils;
import com.dalnevia.probe.util.net.PrefsUtils;
import com.dalnevia.probe.util.net.TimingHttpClient;
import com.dalnevia.probe.model.ProbeConfig;
import com.dalnevia.probe.model.ProbeResult;
import com.dalnevia.probe.model.ReportData;
import com.dalnevia.probe.model.RequestSpec;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Call;

/**
 * 网络探测客户端
 */
public class NetworkProbe {

    /**
     * Log tag shared by every GnmsLogger call and by the countdown log in scheduleTasks.
     */
    private static String TAG = "GNMSDK";

    private Context context;
    private Boolean foreign = false;
    private String appKey;
    private String channel;
    private String version = "1.0.0";

    /**
     * Set only inside the fetchTask callback: true when the fetch status is 0, false otherwise.
     * upload() drops every report while this is false.
     */
    private boolean initialized = false;//结果来自服务端的回调
    private Boolean debugEnabled = false;

    /**
     * Counts the probes started from fetched tasks and caps them at 10. init never resets it, so a
     * second init goes on counting from the earlier total.
     */
    private int taskCount = 0;

    /**
     * Holds only the type 0 (timed) tasks. init replaces it with a new list, and scheduleTasks
     * walks it on each scheduler tick.
     */
    private List<ProbeConfig.ProbeTask> tasks;
    /**
     * Runs the DNS ping and the ping probes. HTTP probes go to httpExecutor instead.
     */
    private TaskExecutor executor;
    private HttpExecutor httpExecutor;

    /**
     * Pipe-separated DNS server list read at init. startDnsLookup pings only its first entry, and
     * ping reports copy it when DNS is enabled.
     */
    private String dnsList;
    /**
     * Average ping time to the first DNS server, cut down to whole units by parseMillis. It stays
     * 0 until the background ping returns, so ping reports sent before then carry 0.
     */
    private int dnsTime;

    private boolean paused;

    /**
     * Lazy singleton: InstanceHolder is loaded, and the instance built, on the first call.
     */
    public static NetworkProbe getInstance() {
        return NetworkProbe.InstanceHolder.instance;
    }

    /**
     * The fields and executors are set before any check, so even when init returns early, probe()
     * and the getters still work on the new state. On an early return, fetchTask is never called,
     * callback is never invoked, and initialized stays false.
     */
    public void init(final Context context, String appKey, String channel,
                     Boolean foreign, final ResultCallback<String> callback) {
        this.foreign = foreign;
        this.appKey = appKey;
        this.channel = channel;
        this.context = context;
        tasks = new ArrayList<>();
        executor = new TaskExecutor();
        httpExecutor = new HttpExecutor();

        // Stored task data is wiped once PrefsUtils reports a count above 50.
        if (PrefsUtils.getTaskCount(context) > 50) {
            PrefsUtils.clearTaskData(context);
        }

        paused = false;

        dnsList = NetworkUtils.getDnsServers(context);
        dnsTime = 0;

        //解析url 如果解析失败 sdk将不开启
        if (!AnalysisClient.initUrls(context)) {
            Log.w("gnms", "解析url失败 不启用gnms");
            return;
        }

        //找不到gson 不启用
        if (!CompatUtils.hasMethod("com.google.gson.Gson", "", null)) {
            Log.w("gnms", "找不到gson 不启用gnms");
            return;
        }

        //找不到okhttp3 不启用
        if (!CompatUtils.hasMethod("okhttp3.Call", "", null)) {
            Log.w("gnms", "找不到okhttp 不启用gnms");
            return;
        }

        //找不到okhttp3EventListener 不启用
        if (!CompatUtils.hasMethod("okhttp3.EventListener", "callStart", Call.class)) {
            Log.w("gnms", "找不到okhttp 不启用gnms");
            return;
        }


        //ping第一个dns服务器 记录平均耗时
        startDnsLookup();

        // The callback gets "初始化成功" only when status is 0 and the result has a non-null task list.
        // With status 0 and no tasks, initialized is still set to true, but callback is not
        // called.
        AnalysisClient.fetchTask(context, appKey, channel, new ResultCallback<ProbeConfig>() {
            @Override
            public void onResult(final ProbeConfig result, int status) {
                if (status == 0) {
                    initialized = true;

                    if (result != null && result.getTasks() != null) {
                        GnmsLogger.debug(TAG, result.toString());

                        callback.onResult("初始化成功", 0);

                        // Tasks are handled in server order. A task needs a non-null config and a
                        // non-zero id, and the loop stops once taskCount reaches 10.
                        for (ProbeConfig.ProbeTask task : result.getTasks()) {
                            //任务超过10条不再处理
                            if (taskCount >= 10) {
                                GnmsLogger.debug(TAG, "任务超过10条，不处理");
                                break;
                            }
                            if (task != null && task.getConfig() != null && task.getId() != 0) {

                                int taskType = task.getConfig().getType();

                                //0. 定时任务
                                if (taskType == 0) {
                                    if (tasks != null && task.getConfig() != null) {
                                        // The interval is raised to at least 300, and countdown
                                        // starts at the full interval. For example, a server
                                        // interval of 120 becomes 300 and countdown 300. Each
                                        // scheduler tick takes 60 off, so the fifth tick reaches 0
                                        // and fires the next probe. repeatCount 30 limits how many
                                        // scheduled probes follow the immediate one.
                                        int interval = task.getConfig().getInterval();
                                        if (interval < 300) {
                                            interval = 300;
                                            task.getConfig().setInterval(interval);
                                        }
                                        task.getConfig().setCountdown(interval);
                                        task.getConfig().setRepeatCount(30);
                                        tasks.add(task);

                                        //立即探测一次
                                        probe(task);
                                        taskCount++;
                                    }
                                }else if(2 == taskType){

                                        // Type 2 tasks are probed only when their payload is new
                                        // or has changed. The payload is cached in prefs under the
                                        // task id, so the same payload on a later init causes no
                                        // probe.
                                        String cachedPayload = PrefsUtils.getTaskData(context, task.getId() + "");

                                        if (TextUtils.isEmpty(cachedPayload)) {
                                            // 没有缓存的配置，探测一次并缓存配置
                                            probe(task);

                                            taskCount++;
                                            PrefsUtils.putTaskData(context, task.getId() + "", task.getPayload());
                                        } else {

                                            // An empty new payload, or one equal to the cache,
                                            // leaves the cache as it is and runs no probe, so
                                            // neither branch raises taskCount.
                                            if (cachedPayload.equals(task.getPayload())) {
                                                // 配置没变
                                            } else if (TextUtils.isEmpty(task.getPayload())) {
                                                // 下发的配置是空的
                                            } else {
                                                // 配置变了,重新探测一次
                                                probe(task);

                                                taskCount++;
                                                PrefsUtils.putTaskData(context, task.getId() + "", task.getPayload());
                                            }
                                        }
                                }else if(1 == taskType){

                                    //立即探测一次
                                    probe(task);

                                    taskCount++;
                                }
                            }
                        }

                        // The scheduler starts only when at least one timed task was kept.
                        if (tasks != null && tasks.size() > 0) {
                            scheduleTasks();
                        }

                    }
                } else {
                    initialized = false;
                    callback.onResult("初始化失败", status);
                }
            }
        });
    }

    /**
     * Runs asynchronously on executor. hosts[0] is the only server pinged, with the same count,
     * interval and size argument order that probePing uses. The result is read only when the JSON
     * map is non-empty, and its "avg" entry becomes dnsTime.
     */
    private void startDnsLookup() {

        if (!TextUtils.isEmpty(dnsList)) {
            final String[] hosts = dnsList.split("\\|");
            if (hosts != null && hosts.length > 0) {
                if (executor != null) {
                    executor.execute(new Runnable() {
                        @Override
                        public void run() {
                            GnmsLogger.error(TAG, "doDNSExecutor");
                            PingTask task = new PingTask(new PingTask.PingCallback() {
                                @Override
                                public void onPingResult(String target, String res) {
                                    GnmsLogger.error(TAG, target + "   \n" + res);
                                    Map map = JsonUtils.fromJsonToMap(res);
                                    if (!TextUtils.isEmpty(res) && map != null && map.size() != 0) {
                                        dnsTime = parseMillis((String) map.get("avg"));
                                    }
                                }
                            });
                            task.ping(hosts[0], "3", "1", "64");
                        }
                    });
                }
            }

        }

    }

    /**
     * Shared entry point for immediate and scheduled probes. It does nothing when the spec is
     * missing, probing is paused or the host is empty. Only the exact strings "ping" and "http"
     * choose a path, so any other type is ignored.
     */
    public void probe(final ProbeConfig.ProbeTask task) {
        if (task.getSpec() == null) return;

        if (paused) return;

        if (TextUtils.isEmpty(task.getHost())) return;


        if ("ping".equals(task.getType())) {
            probePing(task);
        } else if ("http".equals(task.getType())) {
            probeHttp(task);
        }


    }

    private void probeHttp(final ProbeConfig.ProbeTask task) {
        GnmsLogger.error(TAG, "doHttp");
        final RequestSpec spec = task.getSpec();
        final String host = task.getHost();

        if (httpExecutor != null) {
            httpExecutor.execute(new Runnable() {
                @Override
                public void run() {
                    GnmsLogger.error(TAG, "doHttpExecutor");
                    String domain;
                    if(TextUtils.isEmpty(task.getSpec().getPath())){
                        domain = host;
                    }else {
                        domain = host + task.getSpec().getPath();
                    }

                    // Always sent empty. The request has no query or form parameters.
                    HashMap<String, Object> params = new HashMap<>();
                    if (domain.startsWith("http://") || domain.startsWith("https://")) {
                    } else {
                        GnmsLogger.error(TAG, "域名非法，不处理" + domain);
                        return;
                    }
                    // Method matching is exact and lowercase, so "GET", or any other value, sends
                    // no request and produces no report.
                    if ("get".equals(spec.getMethod())) {
                        TimingHttpClient.getInstance().get(domain, params, new HttpCallback<String>() {
                            @Override
                            public void onFailure(Exception e) {
                                reportHttpResult(task, buildHttpResult(domain));
                            }

                            @Override
                            public void onSuccess(String result) {
                                GnmsLogger.error(TAG, "get:" + result);
                                reportHttpResult(task, buildHttpResult(domain));
                            }
                        });
                    } else if ("post".equals(spec.getMethod())) {
                        TimingHttpClient.getInstance().post(domain, params, new HttpCallback<String>() {
                            @Override
                            public void onFailure(Exception e) {
                                reportHttpResult(task, buildHttpResult(domain));
                            }

                            @Override
                            public void onSuccess(String result) {
                                GnmsLogger.error(TAG, "post:" + result);
                                reportHttpResult(task, buildHttpResult(domain));
                            }
                        });
                    }


                }
            });
        }
    }

    /**
     * Copies the task fields, then the timings, into an HTTP report. Missing timings become 0, and
     * the handshake, connect, server, body and total times are clamped to at least 0. DNS time is
     * only null-checked, not clamped. The host set from the task is overwritten by
     * result.getHost() when values exist.
     */
    private void reportHttpResult(ProbeConfig.ProbeTask task, ProbeResult result) {
        ReportData reportData = new ReportData();
        if (task != null) {
            reportData.setHost(task.getHost());
            reportData.setTime(System.currentTimeMillis() / 1000);
            reportData.setPayload(task.getPayload());
            reportData.setTaskId(task.getId());
        }
        reportData.setEventType("collect_sdk_network_http_info");

        reportData.setDnsServers(NetworkUtils.getDnsServers(context));
        if (result != null && result.getValues() != null && result.getValues().size() > 0) {
            // Any exception here is swallowed. Fields set before the failing line are kept, and
            // the report is still uploaded.
            try {
                Long dnsTime = result.getValues().get(ProbeResult.DNS_TIME);
                reportData.setDnsTime(dnsTime == null ? 0 : dnsTime.intValue());

                reportData.setTarget(result.getRemoteAddress());

                Long handshakeTime = result.getValues().get(ProbeResult.HANDSHAKE_TIME);
                Long connectTime = result.getValues().get(ProbeResult.CONNECT_TIME);
                Long totalTime = result.getValues().get(ProbeResult.TOTAL_TIME);
                Long serverTime = result.getValues().get(ProbeResult.SERVER_TIME);
                Long bodyTime = result.getValues().get(ProbeResult.BODY_TIME);

                reportData.setHandshakeTime(handshakeTime == null ? 0 : Math.max(handshakeTime.intValue(), 0));
                reportData.setConnectTime(connectTime == null ? 0 : Math.max(connectTime.intValue(), 0));
                reportData.setServerTime(serverTime == null ? 0 : Math.max(serverTime.intValue(), 0));
                reportData.setBodyTime(bodyTime == null ? 0 : Math.max(bodyTime.intValue(), 0));

                reportData.setTotalTime(totalTime != null ? Math.max(totalTime.intValue(), 0) : 0);

                reportData.setStatus(result.getStatusCode());
                reportData.setHost(result.getHost());
            } catch (Exception e) {

            }
        }
        upload(reportData);
    }

    /**
     * Turns the start/end timestamp pairs recorded for this URL into durations in its values map.
     * The entry is then removed from the pending set, so a later request to the same URL starts
     * from the entry getOrCreate returns then.
     */
    private ProbeResult buildHttpResult(String url) {
        ProbeResult result = RecordStore.getInstance().getOrCreate(url);
        Map<String, Long> times = result.getTimestamps();
        Map values = result.getValues();
        values.put(ProbeResult.TOTAL_TIME, CompatUtils.timeDiff(times, ProbeResult.TOTAL_START, ProbeResult.TOTAL_END));
        values.put(ProbeResult.DNS_TIME, CompatUtils.timeDiff(times, ProbeResult.DNS_START, ProbeResult.DNS_END));

        values.put(ProbeResult.CONNECT_TIME, CompatUtils.timeDiff(times, ProbeResult.CONNECT_START, ProbeResult.CONNECT_END));
        values.put(ProbeResult.TCP_TIME, CompatUtils.timeDiff(times, ProbeResult.TCP_START, ProbeResult.TCP_END));


        values.put(ProbeResult.REQUEST_TIME, CompatUtils.timeDiff(times, ProbeResult.REQUEST_START, ProbeResult.REQUEST_END));
        values.put(ProbeResult.SSL_TIME, CompatUtils.timeDiff(times, ProbeResult.SSL_START, ProbeResult.SSL_END));
        values.put(ProbeResult.RESPONSE_TIME, CompatUtils.timeDiff(times, ProbeResult.RESPONSE_START, ProbeResult.RESPONSE_END));
        values.put(ProbeResult.FIRST_BYTE_TIME, CompatUtils.timeDiff(times, ProbeResult.FIRST_BYTE_START, ProbeResult.FIRST_BYTE_END));

        // This one is the difference of two durations just computed (TCP_TIME and CONNECT_TIME),
        // not of raw timestamps. That is why it has to run after those two lines.
        values.put(ProbeResult.HANDSHAKE_TIME, CompatUtils.timeDiff(values, ProbeResult.TCP_TIME, ProbeResult.CONNECT_TIME));
        // Server time runs from request start to response end. Body time runs from response start
        // to first-byte end. Both span several phases.
        values.put(ProbeResult.SERVER_TIME, CompatUtils.timeDiff(times, ProbeResult.REQUEST_START, ProbeResult.RESPONSE_END));
        values.put(ProbeResult.BODY_TIME, CompatUtils.timeDiff(times, ProbeResult.RESPONSE_START, ProbeResult.FIRST_BYTE_END));

        GnmsLogger.error(TAG, "post:onRequestFailed" + url + " ALL list: " + RecordStore.getInstance().getPending());
        GnmsLogger.error(TAG, "post:onRequestFailed" + url + " DNS time: " + values.get(ProbeResult.DNS_TIME));
        GnmsLogger.error(TAG, "post:onRequestFailed" + url + " ALL time: " + values.get(ProbeResult.TOTAL_TIME));

        RecordStore.getInstance().getPending().remove(url);
        return result;
    }

    /**
     * Pings the task host on executor. With trace set to "true" in the spec, the report is held
     * back until a traceroute of the same host finishes, and its lines are joined into the
     * report's ping output.
     */
    private void probePing(final ProbeConfig.ProbeTask task) {

        final RequestSpec spec = task.getSpec();

        final String host = task.getHost();

        GnmsLogger.error(TAG, "doPing");
        if (executor != null) {
            executor.execute(new Runnable() {
                @Override
                public void run() {
                    GnmsLogger.error(TAG, "doPingExecutor");
                    PingTask pingTask = new PingTask(new PingTask.PingCallback() {
                        @Override
                        public void onPingResult(final String target, final String res) {
                            GnmsLogger.error(TAG, target + "   \n" + res);
                            if ("true".equals(spec.getTrace())) {
                                final StringBuilder pingOutput = new StringBuilder();
                                // Uses the shared TraceRoute instance and sets its callback anew
                                // on each ping result.
                                final TraceRoute traceRoute = TraceRoute.getInstance();
                                traceRoute.setCallback(new TraceRoute.TraceCallback() {
                                    @Override
                                    public void onLine(String line) {
                                        GnmsLogger.error(TAG, line);
                                        pingOutput.append(line);
                                    }

                                    @Override
                                    public void onFinish() {
                                        GnmsLogger.error(TAG, "======================= \n" + pingOutput);
                                        reportPingResult(task, target, res, pingOutput.toString());
                                    }
                                });
                                traceRoute.trace(host);
                            } else {
                                reportPingResult(task, target, res, null);
                            }
                        }
                    });

                    // With no count in the spec, no ping is sent and no report follows. A
                    // non-numeric count, interval or size is caught silently, which also skips the
                    // ping.
                    if (!TextUtils.isEmpty(spec.getCount())) {
                        try {
                            int count = Integer.parseInt(spec.getCount());
                            // Count is capped at 60. The interval is kept only if interval × count
                            // is at most 60, otherwise it becomes 1. For example, count 20 with
                            // interval 5 gives 100, so the interval becomes 1. Size is capped at
                            // 64.
                            if (count > 60) {
                                count = 60;
                            }

                            int interval = 1;
                            if (!TextUtils.isEmpty(spec.getInterval())) {
                                interval = Integer.parseInt(spec.getInterval());
                                if (interval * count > 60) {
                                    interval = 1;
                                }
                            }
                            int size = 64;
                            if (!TextUtils.isEmpty(spec.getSize())) {
                                size = Integer.parseInt(spec.getSize());
                                if (size > 64) {
                                    size = 64;
                                }
                            }

                            pingTask.ping(host, (count + ""), (interval + ""), (size + ""));
                        } catch (Exception e) {

                        }
                    }

                }
            });
        }

    }

    /**
     * DNS time and the server list are included only when the spec's dnsEnabled is "true".
     * Otherwise they are set to 0 and "". The RTT and packet fields are filled only when res
     * parses to a non-empty JSON map.
     */
    private void reportPingResult(ProbeConfig.ProbeTask task, String target, String res, String pingOutput) {
        Map map = JsonUtils.fromJsonToMap(res);

        ReportData reportData = new ReportData();
        if (task != null) {
            reportData.setHost(task.getHost());
            reportData.setTime(System.currentTimeMillis() / 1000);
            reportData.setPayload(task.getPayload());
            reportData.setTaskId(task.getId());
            if (task.getSpec() != null && "true".equals(task.getSpec().getDnsEnabled())) {
                reportData.setDnsTime(dnsTime);
                reportData.setDnsServers(dnsList);
            } else {
                reportData.setDnsTime(0);
                reportData.setDnsServers("");
            }
        }
        reportData.setEventType("collect_sdk_network_ping_info");
        reportData.setTarget(target);
        reportData.setPingOutput(pingOutput);
        if (!TextUtils.isEmpty(res) && map != null && map.size() != 0) {
            // Lost is packetstransmitted minus received, both parsed through parseMillis.
            reportData.setTransmitted(parseMillis((String) map.get("packetstransmitted")));
            reportData.setLost(parseMillis((String) map.get("packetstransmitted"))
                    - parseMillis((String) map.get("received")));

            reportData.setAvgRtt(parseMillis((String) map.get("avg")));
            reportData.setMinRtt(parseMillis((String) map.get("min")));
            reportData.setMaxRtt(parseMillis((String) map.get("max")));
            reportData.setMdevRtt(parseMillis((String) map.get("mdev")));

        }
        upload(reportData);
    }


    /**
     * Parses a decimal string and drops the fraction, so "12.8" gives 12. A null or unparsable
     * string gives 0.
     */
    public int parseMillis(String str) {
        float r = 0;
        try {
            r = Float.parseFloat(str);

        } catch (java.lang.Exception e) {

        }

        return (int) r;
    }

    public Boolean isForeign() {
        return foreign;
    }

    /**
     * Sends the report only after a successful fetch. Otherwise the report is dropped silently,
     * and the server reply is only logged.
     */
    public void upload(ReportData reportData) {
        if (initialized) {
            AnalysisClient.report(context, reportData, new ResultCallback<String>() {
                @Override
                public void onResult(String result, int status) {
                    GnmsLogger.error(TAG, result);
                }
            });
        }
    }

    public String getVersion() {
        return version;
    }

    public String getAppKey() {
        return appKey;
    }

    public String getChannel() {
        return channel;
    }


    private static class InstanceHolder {
        private static final NetworkProbe instance = new NetworkProbe();
    }

    /**
     * Each onReport tick takes 60 off the countdown of every timed task whose interval is non-zero
     * and whose start and end bounds enclose the current epoch second (both bounds exclusive). At
     * 0 or below, one repeat is used up, the countdown is reset to the interval, and the task is
     * probed.
     */
    private void scheduleTasks() {
        ReportScheduler.getInstance().start(tasks, new ReportScheduler.ReportCallback() {
            @Override
            public void onReport() {
                GnmsLogger.info(TAG, "bingo");

                if (tasks != null && tasks.size() > 0) {

                    long now = System.currentTimeMillis() / 1000;
                    for (ProbeConfig.ProbeTask task : tasks) {
                        if (task != null && task.getConfig() != null && task.getConfig().getInterval() != 0
                                && now > task.getConfig().getStartTime() && now < task.getConfig().getEndTime()) {

                            int countdown = task.getConfig().getCountdown() - 60;
                            if (countdown > 0) {
                                task.getConfig().setCountdown(countdown);
                                Log.d(TAG, "onTime: " + countdown);
                            } else {

                                // The repeat is spent even when probe() returns early because
                                // probing is paused.
                                if (task.getConfig().getRepeatCount() > 0) {
                                    task.getConfig().setRepeatCount(task.getConfig().getRepeatCount() - 1);
                                    task.getConfig().setCountdown(task.getConfig().getInterval());
                                    probe(task);
                                }
                            }
                        }
                    }
                }

            }
        });
    }

    /**
     * While true, every probe() call returns at once, including scheduled ones. Countdowns and
     * repeat counts keep moving meanwhile.
     */
    public void setPaused(boolean paused) {
        this.paused = paused;
    }
}
