/*
 * Shared base for Robolectric tests of the collect module. serve starts HTTPS mock servers on
 * fixed loopback ports and records each request's port, path and JSON body. host runs the module's
 * startup calls in the host's order, and activity and assets build activities whose assets come
 * from a temporary zip. A subclass calls serve before host so that the module's first requests
 * find a server, then uses await to poll until background work shows a result. tearDown calls the
 * module's onDestroy and shuts down every server the test started.
 */
package com.elvano.bcore;

import android.app.Activity;
import android.content.res.AssetManager;

import com.elvano.bcore.module.collect.CollectModule;

import org.json.JSONObject;
import org.junit.After;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.BooleanSupplier;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import javax.net.ssl.HttpsURLConnection;

import okhttp3.mockwebserver.Dispatcher;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;
import okhttp3.tls.HandshakeCertificates;
import okhttp3.tls.HeldCertificate;

/**
 * Collect server stand-ins (HTTPS on the url config's loopback ports, trusted here only), and
 * activities whose assets a test chooses, for hosting CollectModule as its host does.
 */
public abstract class CollectServerTest {

    /**
     * Collect config given to attachBaseContext; the collect tests expect the app_id of the bodies
     * they receive to be the one set here.
     */
    public static final String CONFIG = "{\"sdk_list\":[{\"extr\":{\"app_id\":\"app-7\"}}]}";

    /** What reached the servers, as "port path". */
    protected final List<String> requests = new CopyOnWriteArrayList<>();
    /**
     * Bodies in arrival order, in step with requests as long as every body parses;
     * CopyOnWriteArrayList because the dispatcher appends on server threads while the test reads.
     */
    protected final List<JSONObject> bodies = new CopyOnWriteArrayList<>();
    private final List<MockWebServer> servers = new ArrayList<>();
    /**
     * Built on the first serve of a test instance and shared by all its servers, so one
     * certificate covers every port.
     */
    private HandshakeCertificates serverCertificates;

    protected void serve(int port) throws Exception {
        if (serverCertificates == null) {
            HeldCertificate certificate = new HeldCertificate.Builder().addSubjectAlternativeName("127.0.0.1").build();
            serverCertificates = new HandshakeCertificates.Builder().heldCertificate(certificate).build();
            // Sets the static default SSL socket factory of HttpsURLConnection to one that accepts
            // this certificate; the setting stays for the rest of the process.
            HttpsURLConnection.setDefaultSSLSocketFactory(new HandshakeCertificates.Builder()
                    .addTrustedCertificate(certificate.certificate()).build().sslSocketFactory());
        }
        MockWebServer server = new MockWebServer();
        // The false argument means the server does not tunnel through a proxy.
        server.useHttps(serverCertificates.sslSocketFactory(), false);
        server.setDispatcher(new Dispatcher() {
            @Override
            public MockResponse dispatch(RecordedRequest request) {
                requests.add(port + " " + request.getPath());
                try {
                    bodies.add(new JSONObject(request.getBody().readUtf8()));
                } catch (Exception e) {
                    throw new RuntimeException(e);
                }
                // The number counts requests across all servers of the test, this one included:
                // the second request overall, on port 18613, is answered with fp-18613-2.
                return new MockResponse().setBody("{\"code\":0,\"device_id\":\"fp-" + port + "-" + requests.size() + "\"}");
            }
        });
        // Binds to exactly this port, which the url config's domains point at.
        server.start(port);
        servers.add(server);
    }

    @After
    public void tearDown() throws Exception {
        // The module is a process-wide singleton, so it is destroyed after each test before the
        // servers stop.
        CollectModule.getInstance().onDestroy();
        for (MockWebServer server : servers) {
            server.shutdown();
        }
    }

    /** Hosts the collect module as its host does, with the given activity. */
    protected static void host(Activity activity) {
        CollectModule module = CollectModule.getInstance();
        // The order of calls is attachBaseContext with the collect config, then appOnCreate, then
        // init with an empty parameter map and a null last argument.
        module.attachBaseContext(activity.getApplication(), activity.getApplication(), CONFIG);
        module.appOnCreate(activity.getApplication());
        module.init(activity, new HashMap<>(), null);
    }

    /** An activity with the shipped url config and the given bcore config. */
    protected static Activity activity(String bcoreConfig) throws Exception {
        // The url config is the shipped asset copied over, so only bcore_config.properties differs
        // from the app's own assets.
        return assets("bcore_urls.json", shipped("bcore_urls.json"), "bcore_config.properties", bcoreConfig);
    }

    /** An activity whose assets are the given name, content pairs. */
    protected static Activity assets(String... files) throws Exception {
        File apk = File.createTempFile("assets", ".apk");
        apk.deleteOnExit();
        try (ZipOutputStream zip = new ZipOutputStream(new FileOutputStream(apk))) {
            // Arguments alternate name and content, so assets("a.json", "{}") gives one entry,
            // assets/a.json; with no arguments the zip has no entries.
            for (int i = 0; i < files.length; i += 2) {
                // Entries go under assets/ because an AssetManager given an apk path looks there
                // for asset files.
                zip.putNextEntry(new ZipEntry("assets/" + files[i]));
                zip.write(files[i + 1].getBytes(StandardCharsets.UTF_8));
            }
        }
        AssetActivity activity = Robolectric.buildActivity(AssetActivity.class).setup().get();
        // A new AssetManager over only the temporary apk, so the activity sees the given files and
        // none of the app's own assets.
        activity.assets = new AssetManager();
        activity.assets.addAssetPath(apk.getPath());
        return activity;
    }

    protected static String shipped(String name) throws Exception {
        try (InputStream in = RuntimeEnvironment.getApplication().getAssets().open(name)) {
            return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
    }

    protected void await(BooleanSupplier condition) throws InterruptedException {
        // Polls every 50 ms up to 400 times, about 20 seconds, then checks once more; the failure
        // message lists the requests seen so far.
        for (int i = 0; i < 400 && !condition.getAsBoolean(); i++) {
            Thread.sleep(50);
        }
        if (!condition.getAsBoolean()) {
            throw new AssertionError("timed out: " + requests);
        }
    }

    /**
     * getAssets returns the AssetManager set by assets, and falls back to the usual one while none
     * is set.
     */
    public static class AssetActivity extends Activity {
        AssetManager assets;

        @Override
        public AssetManager getAssets() {
            return assets != null ? assets : super.getAssets();
        }
    }
}
