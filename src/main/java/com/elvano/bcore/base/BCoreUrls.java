/*
 * Picks an ordered list of API hosts once per process and turns it into endpoint URLs. init reads
 * the "MelleRel" url config through BaseUrls, then chooses and orders hosts by the sp_url_type
 * setting. It converts them with decodeUrls and sets the shared BCoreHttp.mTimeout. Every list
 * getter calls init first, and init returns at once when mURLS is already filled, so a failed init
 * is retried on the next call. setLastUrl records the host of a GetOrderId request, and the
 * single-URL getters build Other, Order and Notify endpoints from it.
 */
package com.elvano.bcore.base;

import android.text.TextUtils;

import com.elvano.android.framework.util.LogUtils;
import com.elvano.bcore.module.config.ConfigHandler;
import com.elvano.bcore.utils.EncryptUtils;

import java.util.Arrays;
import java.util.Random;

import org.json.JSONObject;

/**
 * Holds the SDK's domain list, picked once per process from the "MelleRel" url config and the
 * sp_url_type setting, and builds endpoint URLs from it.
 */
public class BCoreUrls
{
    /**
     * Values compared with the sp_url_type setting in init; any value other than "0", "2" or "3",
     * including the default "1", takes the domestic branch.
     */
    private static final String URL_TYPE_DEBUG = "0";
    private static final String URL_TYPE_CHINA = "1";
    private static final String URL_TYPE_FOREIGN = "2";// 海外
    private static final String URL_TYPE_FOREIGN_TW = "3";// 港澳台
    private static final String GAME_TYPE_ONLINE = "1";

    public final String STRING_HTTP = "http://";
    public final String STRING_HTTPS = "https://";

    public final String CLIENT_VERIFY = "/Api/ClientVerify";
    public final String GET_ORDER_ID = "/Api/GetOrderId";
    public final String OTHER = "/Api/Other";
    public final String ORDER = "/Api/Order";
    public final String NOTIFY = "/Api/Notify/";
    public final String USER_AGREEMENT = "https://protocol.sdkvendor.example/api/info";

    public static final int URL_TYPE_DEFAULT = 0;//默认的标记
    public static final int URL_TYPE_DH = 1;
    public static final int URL_TYPE_JH = 2;
    /**
     * Read only in init's domestic branch, so it must be set before the first successful init;
     * once mURLS is filled, later changes have no effect. DEFAULT orders the two domestic hosts at
     * random, DH puts chinaA first, JH puts chinaB first, and any other value also puts chinaB
     * first.
     */
    public int mUrlType = URL_TYPE_DEFAULT;//运营服身份标记

    private
    static final String[][] URLS_CHINA = new String[][]{
            {"c3VwZXJzZGsuc3VwZXJzZGsuY24=", "c3VwZXJzZGstZHUuc3VwZXJzZGsuY24="},
            {"c3VwZXJzZGstZHUuc3VwZXJzZGsuY24=", "c3VwZXJzZGsuc3VwZXJzZGsuY24="},
    };
    private
    final static String[][] URLS_FOREIGN = new String[][]
            {
                    {"c3VwZXJzZGstdXMuZ3RhcmNhZGUuY29t", "c3VwZXJzZGstdHcuZ3RhcmNhZGUuY29t"},
                    {"c3VwZXJzZGstdHcuZ3RhcmNhZGUuY29t", "c3VwZXJzZGstdXMuZ3RhcmNhZGUuY29t"},
            };
    private final static String[][] URLS_DEBUG = new String[][]{
            {"cWFzdXBlcnNkay5ndGFyY2FkZS5jb20=", "cWFzdXBlcnNkay5ndGFyY2FkZS5jb20="},
            {"cWFzdXBlcnNkay5ndGFyY2FkZS5jb20=", "cWFzdXBlcnNkay5ndGFyY2FkZS5jb20="},
    };

    /**
     * Copied into the static BCoreHttp.mTimeout by init: the foreign types get the longer value,
     * debug and domestic the shorter.
     */
    private static final int URL_TIMEOUT_DEFAULT = 5000;
    private static final int URL_TIMEOUT_FOREIGN = 10000;

    /**
     * Host prefix, scheme included, of the last GetOrderId URL passed to setLastUrl; null until
     * then.
     */
    private String mURL;
    /**
     * Ordered host list built by init, without scheme or path; it stays null while the config or
     * one of its keys is missing.
     */
    private String[] mURLS;
    private boolean isForeign = false;

    private int onlyType = 0;

    private static class InstanceImpl
    {
        private static final BCoreUrls mInstance = new BCoreUrls();
    }

    private BCoreUrls()
    {

    }

    public static synchronized BCoreUrls getInstance()
    {
        return InstanceImpl.mInstance;
    }

    private void init()
    {
        // A non-empty list means init already succeeded, so later getter calls do no work and the
        // chosen host order stays fixed for the process.
        if ((this.mURLS != null) && (this.mURLS.length > 0))
        {
            return;
        }
        JSONObject config = BaseUrls.getInstance().getUrlConfig(BCoreModuleManager.getInstance().getActivity(), "MelleRel");
        String url_debug = "";
        String url_pa_dh = "";
        String url_pa = "";
        String url_europe_dh = "";
        String url_europe = "";
        if (config == null)
        {
            BCoreLog.d("初始化失败，config文件不存在，请检查");
            return;
        }
        try
        {
            // getString throws on a missing key, which skips the remaining reads; those values
            // stay empty and the check below rejects the config.
            url_debug = config.getString("debug");
            url_pa_dh = config.getString("chinaA");
            url_pa = config.getString("chinaB");
            url_europe_dh = config.getString("foreignA");
            url_europe = config.getString("foreignB");
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
        if ((TextUtils.isEmpty(url_debug)) || (TextUtils.isEmpty(url_pa_dh))
                || (TextUtils.isEmpty(url_pa)) || (TextUtils.isEmpty(url_europe_dh))
                || (TextUtils.isEmpty(url_europe)))
        {
            BCoreLog.d("初始化失败，config文件中，Key不存在，请检查");
            return;
        }
        BCoreLog.d("init url start");

        // A missing setting defaults to "1", which takes the domestic branch.
        String url_type = ConfigHandler.getInstance().getConfigInfo("sp_url_type", "1");

        if (URL_TYPE_FOREIGN.equals(url_type))
        {
            // foreignA comes first for "2"; "3" below uses the same two hosts in the opposite
            // order.
            this.mURLS = decodeUrls(new String[]{url_europe_dh, url_europe});
            BCoreHttp.mTimeout = URL_TIMEOUT_FOREIGN;
            this.isForeign = true;
        }
        else if (URL_TYPE_FOREIGN_TW.equals(url_type))
        {
            this.mURLS = decodeUrls(new String[]{url_europe, url_europe_dh});
            BCoreHttp.mTimeout = URL_TIMEOUT_FOREIGN;
            this.isForeign = true;
        }
        else if (URL_TYPE_DEBUG.equals(url_type))
        {
            this.mURLS = decodeUrls(new String[]{url_debug});
            if (mURLS != null)
            {
                LogUtils.d("debug urls:" + Arrays.toString(mURLS));
            }
            BCoreHttp.mTimeout = URL_TIMEOUT_DEFAULT;
            this.isForeign = false;
        }
        else
        {//国内
            int cValue = -1;
            if (mUrlType == URL_TYPE_DEFAULT)
            {//都有
                // nextInt(2) yields 0 or 1 with equal chance, so different processes may start
                // with different domestic hosts.
                Random rand = new Random();
                cValue = rand.nextInt(2);//随机选择域名顺序
            }
            else if (mUrlType == URL_TYPE_DH)
            {
                cValue = 1;
            }
            else if (mUrlType == URL_TYPE_JH)
            {
                cValue = 0;
            }
            // Example: mUrlType DH gives 1 and the list [chinaA, chinaB]; JH gives 0 and an
            // unmatched type keeps -1, both giving [chinaB, chinaA].
            if (cValue == 1)
            {
                this.mURLS = decodeUrls(new String[]{url_pa_dh, url_pa});
            }
            else
            {
                this.mURLS = decodeUrls(new String[]{url_pa, url_pa_dh});
            }
            if (mURLS != null)
            {
                LogUtils.d("china urls:" + Arrays.toString(mURLS));
            }
            this.isForeign = false;
            BCoreHttp.mTimeout = URL_TIMEOUT_DEFAULT;
        }

        BCoreLog.v(this.isForeign + ": " + this.mURLS);
        BCoreLog.d("init url end");
    }

    /**
     * 是否只走单域名<br>
     * 网游 - 全部分离域名
     * 单机\页游 - 充值走单域名
     */
    public boolean isOnlyURL()
    {
        String game_type = ConfigHandler.getInstance().getConfigInfo("game_type", GAME_TYPE_ONLINE);//游戏类型
        if (!GAME_TYPE_ONLINE.equals(game_type))
        {//離線
            BCoreLog.v("单域名");
            return true;
        }
        else
        {//線上
            String platform_pay = ConfigHandler.getInstance().getConfigInfo("pay_mode", "1");//平台充值类型，pay_mode = 1 分離域名，pay_mode = 2 單域名
            if ("2".equals(platform_pay))
            {
                BCoreLog.v("单域名");
                return true;
            }
        }
        return false;
    }

    public boolean isForeign()
    {
        init();
        return this.isForeign;
    }

    public String[] getUrls()
    {
        init();
        return this.mURLS;
    }

    /**
     * Every endpoint getter triggers init and returns a fresh array in the same host order as
     * mURLS, empty when init has failed.
     */
    public String[] getLoginVerifyUrls()
    {
        init();
        return spliceUrls(this.mURLS, STRING_HTTPS, CLIENT_VERIFY);
    }

    public String[] getOrderIDUrls()
    {
        init();
        return spliceUrls(this.mURLS, STRING_HTTPS, GET_ORDER_ID);
    }

    public String[] getOtherUrls()
    {
        init();
        return spliceUrls(this.mURLS, STRING_HTTPS, OTHER);
    }

    public String[] getOrderUrls()
    {
        init();
        return spliceUrls(this.mURLS, STRING_HTTPS, ORDER);
    }

    public String[] getHttpUrls()
    {
        init();
        return spliceUrls(this.mURLS, STRING_HTTPS, null);
    }

    public String[] getHttpsUrls()
    {
        init();
        return spliceUrls(this.mURLS, STRING_HTTPS, null);
    }

    public String getlastUrl()
    {
        return this.mURL;
    }

    public void setLastUrl(String url)
    {
        if ((url != null) && (url.contains(GET_ORDER_ID)))
        {
            int index = url.indexOf(GET_ORDER_ID);
            if (index > -1)
            {
                this.mURL = url.substring(0, index);
            }
        }
    }

    /**
     * Returns null until setLastUrl has stored a host; otherwise it returns the stored host plus
     * the path, as getOrderUrl and getNotifyUrl also do.
     */
    public String getOtherUrl()
    {

        if (TextUtils.isEmpty(this.mURL))
        {
            return null;
        }
        return this.mURL + OTHER;
    }

    public String getOrderUrl()
    {

        if (TextUtils.isEmpty(this.mURL))
        {
            return null;
        }
        return this.mURL + ORDER;
    }

    public String getNotifyUrl()
    {

        if (TextUtils.isEmpty(this.mURL))
        {
            return null;
        }
        return this.mURL + NOTIFY;
    }

    /**
     * Does not call init, so it returns null until some other getter has built the list.
     */
    public String getFirstUrl()
    {
        if ((this.mURLS != null) && (this.mURLS.length > 0))
        {
            return this.mURLS[0];
        }
        return null;
    }

    private String[] spliceUrls(String[] prefixUrls, String tag, String suffix)
    {
        if (tag == null)
        {
            tag = "";
        }
        if (suffix == null)
        {
            suffix = "";
        }
        // No domain list (init failed) gives no urls.
        int length = (prefixUrls == null) ? 0 : prefixUrls.length;
        String[] urls = new String[length];
        for (int i = 0; i < length; i++)
        {
            urls[i] = (tag + prefixUrls[i] + suffix);
        }
        return urls;
    }

    /**
     * Converts each entry with EncryptUtils.deBase64fromString, keeping length and order; a null
     * input gives null.
     */
    private String[] decodeUrls(String[] prefixUrls)
    {
        String[] urls = null;
        if (prefixUrls != null)
        {
            int length = prefixUrls.length;
            urls = new String[length];
            for (int i = 0; i < length; i++)
            {
                urls[i] = EncryptUtils.deBase64fromString(prefixUrls[i]);
            }
        }
        return urls;
    }
}
