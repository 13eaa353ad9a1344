/*
 * Static helpers that describe the device's network and platform. The connection class comes from
 * the active NetworkInfo. DNS servers are read first from system properties printed by the getprop
 * command, and only when that yields nothing from the link properties of the active network type,
 * then joined into one string. The OS version and manufacturer are read straight from Build
 * fields. No state is shared between calls.
 */
package com.dalnevia.probe;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.LinkProperties;
import android.net.Network;
import android.net.NetworkInfo;
import android.os.Build;
import android.text.TextUtils;
import android.util.Log;

import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.LineNumberReader;
import java.net.InetAddress;
import java.util.LinkedList;
import java.util.List;

/**
 * @desc 网络工具类
 **/
public final class NetworkUtils {

    private static String sdkVersion = "1.00";
    private static int unsetType = -1;

    /**
     * Returns "NETWORK UNAVAILABLE" when there is no manager, no active or connected network, or a
     * type other than Wi-Fi or mobile. Wi-Fi returns the type name the system reports rather than
     * a fixed label. Mobile subtypes are bucketed into "2G", "3G", "4G" or "5G".
     */
    public static String getNetworkType(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        if (manager == null) {
            return "NETWORK UNAVAILABLE";
        }

        // Stays null if the lookup throws, for example a SecurityException when the network-state
        // permission is missing, so the check below reports the network as unavailable.
        NetworkInfo network = null;
        try {
            network = manager.getActiveNetworkInfo();
        } catch (SecurityException e) {
            GnmsLogger.warn("Tools", "获取networkinfo失败，可能是权限问题");
        } catch (Exception ex) {
            GnmsLogger.debug("getNetworkType", Log.getStackTraceString(ex));
        }
        if ((network == null) || (!network.isConnected())) {
            return "NETWORK UNAVAILABLE";
        }

        if (ConnectivityManager.TYPE_WIFI == network.getType()) {
            return network.getTypeName();
        } else if (network.getType() == ConnectivityManager.TYPE_MOBILE) {
            // Subtype codes are grouped by generation. Only 13 (LTE), 15 (HSPA+) and 20 (NR) are
            // named by the inline comments; the other codes fall into the 2G or 3G group they are
            // listed under.
            switch (network.getSubtype()) {
                case 13: {// NETWORK_TYPE_LTE
                    return "4G";
                }
                case 1:
                case 2:
                case 4:
                case 7:
                case 11:
                    return "2G";

                case 3:
                case 6:
                case 5:
                case 8:
                case 9:
                case 10:
                case 12:
                case 14:
                case 15: //NETWORK_TYPE_HSPAP 		HSPA+
                    return "3G";
                case 20:// NETWORK_TYPE_NR  		20 支持5G的类型，否则会被归位NETWORK_TYPE_UNKNOWN
                    return "5G";
                default:
                    // For subtypes with no listed code, the subtype name is matched
                    // case-insensitively against three 3G names; any other name, including null,
                    // yields "WAP".
                    String _strSubTypeName = network.getSubtypeName();
                    if ("TD-SCDMA".equalsIgnoreCase(_strSubTypeName)
                            || "WCDMA".equalsIgnoreCase(_strSubTypeName) || "CDMA2000".equalsIgnoreCase(_strSubTypeName)) {
                        return "3G";
                    } else {
                        return "WAP";
                    }
            }
        }
        return "NETWORK UNAVAILABLE";
    }

    public static String getDnsServers(Context context) {
        String[] dnsServersByConfig = readSystemDnsServers();
        // Link properties are consulted only when system properties produced no usable address.
        if (dnsServersByConfig.length == 0) {
            dnsServersByConfig = readDnsFromNetworks(context);
        }
        StringBuilder sbDnsServers = new StringBuilder();
        for (int index = 0; index < dnsServersByConfig.length; ++index) {
            sbDnsServers.append(dnsServersByConfig[index]);
            if (index < dnsServersByConfig.length - 1) {
                sbDnsServers.append("|");
            }
        }
        return sbDnsServers.toString();
    }

    private static String[] readSystemDnsServers() {
        LinkedList<String> dnsServers = new LinkedList<>();
        Process process = null;
        try {
            process = Runtime.getRuntime().exec("getprop");
            InputStream inputStream = process.getInputStream();
            LineNumberReader lnr = new LineNumberReader(new InputStreamReader(inputStream));
            String line = null;
            while ((line = lnr.readLine()) != null) {
                int split = line.indexOf("]: [");
                // Lines without the separator, such as continuation lines of multi-line values,
                // are skipped.
                if (split == -1) continue;
                String property = line.substring(1, split);
                String value = line.substring(split + 4, line.length() - 1);
                // Any property whose name ends in .dns or .dns1 through .dns4 counts, whatever its
                // prefix.
                if (property.endsWith(".dns") || property.endsWith(".dns1") ||
                        property.endsWith(".dns2") || property.endsWith(".dns3") ||
                        property.endsWith(".dns4")) {
                    if (value.length() == 0) continue;
                    // Normalises the value through InetAddress, so only values that resolve are
                    // kept and they are stored in their canonical textual form.
                    InetAddress ip = InetAddress.getByName(value);
                    if (ip == null) continue;
                    value = ip.getHostAddress();
                    if (value == null || value.length() == 0) continue;
                    dnsServers.add(value);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // destroy also closes the process's streams
            if (process != null) {
                process.destroy();
            }
        }
        return dnsServers.isEmpty() ? new String[0] : dnsServers.toArray(new String[dnsServers.size()]);
    }

    /**
     * Needs API 21 or later for getAllNetworks and getLinkProperties; below that, with a null
     * context or with no active network, it returns an empty array. It gathers the DNS servers of
     * every network whose type equals the active one, so several networks of that type can
     * contribute and repeat addresses.
     */
    private static String[] readDnsFromNetworks(Context context) {
        LinkedList<String> dnsServers = new LinkedList<>();

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP &&
                context != null) {

            ConnectivityManager connManager =
                    (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            if (connManager != null) {
                NetworkInfo activeNetwork = connManager.getActiveNetworkInfo();

                if (activeNetwork != null) {
                    Network[] networks = connManager.getAllNetworks();

                    for (Network network : networks) {
                        NetworkInfo networkInfo = connManager.getNetworkInfo(network);

                        if (networkInfo != null &&
                                networkInfo.getType() == activeNetwork.getType()) {
                            LinkProperties linkProps = connManager.getLinkProperties(network);
                            // A network can disappear between enumeration and this lookup, which
                            // leaves no link properties to read.
                            if (linkProps == null) continue;
                            List<InetAddress> dnsServerList = linkProps.getDnsServers();
                            for (InetAddress inetAddr : dnsServerList) {
                                dnsServers.add(inetAddr.getHostAddress());
                            }
                        }
                    }
                }
            }

        }

        return dnsServers.isEmpty() ? new String[0] : dnsServers.toArray(new String[dnsServers.size()]);
    }

    public static String getOsVersion() {
        String androidVersion = android.os.Build.VERSION.RELEASE;
        // No separator is inserted, so release "11" gives "Android11", and an empty or null
        // release gives "Android1.0".
        return "Android" + (TextUtils.isEmpty(androidVersion) ? "1.0" : androidVersion);
    }

    public static String getDeviceManufacturer() {
        return android.os.Build.MANUFACTURER;
    }


}
