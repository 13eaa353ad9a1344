package com.elvano.bcore.base;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

/**
 * The modules' HTTP client. mTimeout (ms) is set by BCoreUrls for the region it picks.
 */
public class BCoreHttp
{
    public static int mTimeout = 5000;

    /**
     * Posts a JSON body and returns the answer's body; a failed connection or a status other than
     * 2xx throws.
     */
    public static String post(String url, String json) throws IOException
    {
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        try
        {
            connection.setConnectTimeout(mTimeout);
            connection.setReadTimeout(mTimeout);
            connection.setRequestMethod("POST");
            connection.setDoOutput(true);
            connection.setRequestProperty("Content-Type", "application/json; charset=utf-8");
            try (OutputStream out = connection.getOutputStream())
            {
                out.write(json.getBytes(StandardCharsets.UTF_8));
            }
            int code = connection.getResponseCode();
            if (code / 100 != 2)
            {
                throw new IOException(url + " answered " + code);
            }
            try (InputStream in = connection.getInputStream())
            {
                return read(in);
            }
        }
        finally
        {
            connection.disconnect();
        }
    }

    /**
     * A stream's content as UTF-8 text.
     */
    static String read(InputStream in) throws IOException
    {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[1024];
        int n;
        while ((n = in.read(buffer)) > 0)
        {
            out.write(buffer, 0, n);
        }
        return out.toString("UTF-8");
    }
}
