/*
 * Pulls data out of the text printed by a ping command. extractIp finds an IP address written in
 * parentheses, and parseStatistics turns the summary after "ping statistics" into a flat JSON
 * object of string values. Counter segments go through buildKeyValue, which keeps a segment's
 * letters as the key and its digits as the value. The round-trip segment is split into
 * slash-separated names and numbers that are paired by position.
 */
package com.dalnevia.probe.util.ping;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONObject;

/**
 * <p>
 * desc:ping命令转换JSON.
 */
public class PingParser {

    /**
     * @param msg ping返回的源字符串.
     * @return host.
     */
    public static String extractIp(String msg) {
        // 按照IP地址规则匹配括号内的IP地址
        String regEx = "(?<=\\()([\\d]+\\.)+[\\d]+(?=\\))";
        Pattern pattern = Pattern.compile(regEx);
        Matcher matcher = pattern.matcher(msg);
        String ip = null;
        while (matcher.find()) {
            ip = matcher.group().toString().trim();
        }
        return ip;
    }

    /**
     * @param msg ping命令返回的结果字符串.
     * @return JSON.
     */
    public static String parseStatistics(String msg) {
        if (!msg.contains("ping statistics")) {
            return "";
        }
        // arr[1] is the text after the first marker, up to a second marker if there is one. A
        // marker at the very end leaves a single element, because split drops trailing empty
        // strings, and the method returns "".
        String[] arr = msg.split("ping statistics");
        if (arr.length < 2) {
            return "";
        }
        String statistics = arr[1];
        // Removing every hyphen strips the dashed rule around the marker, and any minus signs
        // along with it.
        if (statistics.contains("-")) {
            statistics = statistics.replace("-", "");
        }
        if (!statistics.contains(",")) {
            return "";
        }
        JSONObject jsonObject = new JSONObject();
        String[] datas = statistics.split(",");
        String[] time = new String[0];
        for (int i = 0; i < datas.length; i++) {
            // The first segment that contains '=' is taken as the timing part; it is split on
            // spaces, and the counter loop stops there, so any later segments are ignored.
            if (datas[i].contains("=")) {
                if (datas[i].contains(" ")) {
                    time = datas[i].split(" ");
                }
                break;
            }
            try {
                String[] dataItem = new String[0];
                // Example: " 4 packets transmitted" becomes "packetstransmitted=4", and " 0%
                // packet loss" becomes "packetloss=0".
                String data = buildKeyValue(datas[i]);
                if (data.contains("=")) {
                    dataItem = data.split("=");
                }
                // A segment with no digits gives "letters=", which splits into a single element
                // and is skipped.
                if (dataItem.length < 2) {
                    continue;
                }
                jsonObject.put(dataItem[0], dataItem[1]);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        if (time.length <= 0) {
            return jsonObject.toString();
        }
        StringBuilder timeResult = new StringBuilder();
        for (int i = 0; i < time.length; i++) {
            if (!time[i].contains("/") && !time[i].contains("=")) {
                continue;
            }
            timeResult.append(time[i]);
        }
        // Only words containing '/' or '=' are kept and joined, so "min/avg/max", "=",
        // "1.0/2.0/3.0" become "min/avg/max=1.0/2.0/3.0", giving min 1.0, avg 2.0 and max 3.0.
        // Keys with no matching value throw inside the loop, and the catch skips them.
        String[] subTime = timeResult.toString().split("=");
        String[] timeKeys = subTime[0].split("/");
        String[] timeValues = subTime[1].split("/");
        for (int i = 0; i < timeKeys.length; i++) {
            try {
                jsonObject.put(timeKeys[i], timeValues[i]);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return jsonObject.toString();
    }

    /**
     * 取出片段中的字母作为key、数字作为value.
     *
     * @param keyValue 统计结果中的一段.
     * @return key=value形式的字符串.
     */
    public static String buildKeyValue(String keyValue) {
        StringBuffer buffer = new StringBuffer();
        for (int i = 0; i < keyValue.length(); i++) {
            char alpha = keyValue.charAt(i);
            // Only ASCII letters count; digits, '%', '.' and spaces are left out of the key.
            if ((alpha <= 'z' && alpha >= 'a') || (alpha <= 'Z' &&
                    alpha >= 'A')) {
                buffer.append(alpha);
            }
        }

        // Every non-digit is removed, so all digits in the segment run together: "2.5 ms" gives
        // "ms=25".
        String digital = keyValue.replaceAll("\\D+", "");
        return buffer.toString() + "=" + digital;
    }
}
