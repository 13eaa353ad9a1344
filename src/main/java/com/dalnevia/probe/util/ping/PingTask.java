/*
 * Runs the system ping command as a child process on the calling thread, blocking until it exits,
 * and hands the parsed output to a PingCallback. exec is shared with TraceRoute and returns every
 * line read, or the part read before an error.
 */
package com.dalnevia.probe.util.ping;

import com.dalnevia.probe.GnmsLogger;

import java.io.BufferedReader;
import java.io.InputStreamReader;

/**
 * <p>
 * desc:调用系统ping命令, 在当前线程中执行.
 */
public class PingTask {

    private final PingCallback callback;

    public PingTask(PingCallback callback) {
        this.callback = callback;
    }

    /**
     * @param host 目标地址
     * @param count 次数
     * @param interval 间隔(秒)
     * @param size 包大小
     */
    public void ping(String host, String count, String interval, String size) {
        // Arguments go to ping unchanged: -c sets the count, -i the interval in seconds, -s the
        // payload size in bytes.
        String output = exec("ping", "-c", count, "-i", interval, "-s", size, host);
        callback.onPingResult(PingParser.extractIp(output), PingParser.parseStatistics(output));
    }

    /**
     * 执行命令并返回全部输出, 出错时返回已读取的部分.
     */
    static String exec(String... command) {
        StringBuilder builder = new StringBuilder();
        try {
            // Merging stderr means ping's error messages land in the same text as its results.
            Process process = new ProcessBuilder(command).redirectErrorStream(true).start();
            BufferedReader reader = new BufferedReader(new InputStreamReader(process.getInputStream()));
            String line;
            while ((line = reader.readLine()) != null) {
                builder.append(line).append("\n");
            }
            reader.close();
            // Waits for exit only after the output is drained, so the process is not left blocked
            // on a full pipe.
            process.waitFor();
        } catch (Exception e) {
            GnmsLogger.error("ping", "exec failed: " + e.getMessage());
        }
        return builder.toString();
    }

    public interface PingCallback {
        void onPingResult(String target, String res);
    }
}
