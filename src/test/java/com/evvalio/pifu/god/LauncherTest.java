/*
 * Robolectric tests of the launch screen: its config request, how the answer sets AdConfig, the
 * splash and the hand-off to the main screen. Some tests point the app at a local HTTP recorder by
 * overwriting the "scree.baseUrl" system property and re-initialising RxHttpManager; tearDown puts
 * the property back and stops the server. The recorder keeps each request body and replies with
 * the status and body held in fields, which a test may change between launches. launch() clears
 * earlier started-screen records, builds the screen and waits until the splash has content or the
 * next screen has been started.
 */
package com.evvalio.pifu.god;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.FrameLayout;

import com.bytedance.sdk.openadsdk.TTSplashAd;
import com.evvalio.pifu.god.activity.LauncherActivity;
import com.evvalio.pifu.god.activity.MainActivity;
import com.evvalio.pifu.god.ad.AdConfig;
import com.evvalio.pifu.god.util.RxHttpManager;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class LauncherTest {
    /**
     * Read at construction so tearDown can put the property back for later tests.
     */
    private final String defaultBase = System.getProperty("scree.baseUrl");
    private HttpServer recorder;
    /** The keys the recorder was asked for. */
    private final List<String> keys = new CopyOnWriteArrayList<>();
    /**
     * volatile because the server thread reads status and answer, which the test thread sets.
     */
    private volatile int status = 200;
    private volatile String answer = "";

    @Before
    public void setUp() throws IOException {
        Testing.startConfigServer();
    }

    @After
    public void tearDown() {
        System.setProperty("scree.baseUrl", defaultBase);
        if (recorder != null) {
            recorder.stop(0);
        }
    }

    /** Points the app at a server here that records each key and gives the set answer. */
    private void useRecorder() throws IOException {
        // Port 0 lets the system pick a free port; only loopback is bound.
        recorder = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        recorder.createContext("/m/", exchange -> {
            // Each request body is recorded as text, for example "key=5200001".
            keys.add(new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8));
            byte[] body = answer.getBytes(StandardCharsets.UTF_8);
            // The length is the answer's byte count, so the reply carries the set status and body
            // as they are.
            exchange.sendResponseHeaders(status, body.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        });
        recorder.start();
        // The base URL uses the actual bound port and ends in "/m/" to match the handler's
        // context.
        System.setProperty("scree.baseUrl", "http://127.0.0.1:" + recorder.getAddress().getPort() + "/m/");
        // Re-initialising makes the HTTP client use the new base URL.
        RxHttpManager.init(App.getContext());
    }

    private static String nextScreen(LauncherActivity activity) {
        Intent next = shadowOf(activity).getNextStartedActivity();
        // Null when no screen was started; otherwise the started screen's class name.
        return next == null ? null : next.getComponent().getClassName();
    }

    /** Launches and waits until the config answer has been handled and the next screen chosen. */
    private LauncherActivity launch() {
        // Started screens are recorded app-wide: forget those of earlier launches.
        while (shadowOf(App.getContext()).getNextStartedActivity() != null) {
            continue;
        }
        LauncherActivity activity = Robolectric.buildActivity(LauncherActivity.class).setup().get();
        FrameLayout splash = activity.findViewById(R.id.splash_container);
        // Either condition means the config answer was handled: the splash got a view, or the next
        // screen was chosen directly.
        Testing.waitFor(() -> splash.getChildCount() > 0 || shadowOf(activity).peekNextStartedActivity() != null);
        return activity;
    }

    @Test
    public void appliesTheServersConfigShowsTheSplashThenOpensMain() {
        LauncherActivity activity = launch();
        // These values come from the default config server started in setUp.
        assertEquals("5200001", AdConfig.getAdAppId());
        assertEquals("887000001", AdConfig.getSplashCodeId());
        assertEquals("946000001", AdConfig.getVideoCodeId());
        assertEquals("946000004", AdConfig.getBannerCodeId_600x150());
        assertFalse(AdConfig.adDisable);
        FrameLayout splash = activity.findViewById(R.id.splash_container);
        assertEquals(View.VISIBLE, splash.getVisibility());
        // While the splash shows, the main screen has not been started yet.
        assertEquals(null, nextScreen(activity));

        // Advancing the clock by the splash's show time ends it and starts the main screen.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(TTSplashAd.SHOW_MILLIS));
        assertEquals(MainActivity.class.getName(), nextScreen(activity));
    }

    @Test
    public void answerRulesSetTheAdSwitchAndAllowances() throws IOException {
        useRecorder();
        // No verdict from the server: the channel's entry "1.1" turns ads off; vacation 1 tier.
        answer = "{\"code\":200,\"closeAd\":-1,\"vacation\":1,\"obj\":{\"huawei\":\"1.1\"}}";
        // Each launch sends a new request, so changing the answer between launches tests one rule
        // per launch.
        launch();
        assertTrue(AdConfig.adDisable);
        assertEquals(4, AdConfig.rewardAmount);
        assertEquals(3, AdConfig.dialogAdAmount);

        // This channel follows closeAd; meizu and baidu override the vacation 2 tier.
        answer = "{\"code\":200,\"closeAd\":1,\"vacation\":2,\"obj\":{\"huawei\":\"887\",\"meizu\":\"7\",\"baidu\":\"5\"}}";
        launch();
        assertTrue(AdConfig.adDisable);
        assertEquals(7, AdConfig.rewardAmount);
        assertEquals(5, AdConfig.dialogAdAmount);

        // Any other code: only closeAd counts.
        answer = "{\"code\":500,\"closeAd\":1}";
        launch();
        assertTrue(AdConfig.adDisable);

        // status 0 gives the full tier, and wandoujia overrides even meizu.
        answer = "{\"code\":200,\"closeAd\":0,\"vacation\":1,\"obj\":{\"huawei\":\"887\",\"status\":\"0\",\"meizu\":\"6\",\"wandoujia\":\"2\"}}";
        launch();
        assertFalse(AdConfig.adDisable);
        // A "status" entry of "0" raises vacation from the answer's 1 to 2, and the allowances
        // then come out as 1 and 1.
        assertEquals(2, AdConfig.vacation);
        assertEquals(1, AdConfig.rewardAmount);
        assertEquals(1, AdConfig.dialogAdAmount);
    }

    @Test
    public void aFailingRequestIsTriedThreeTimesThenMainOpensWithAdsOff() throws IOException {
        useRecorder();
        // Every request fails with status 500.
        status = 500;
        AdConfig.adDisable = false;
        LauncherActivity activity = launch();
        // Three recorded request bodies show the failed request was tried three times before ads
        // were switched off.
        assertEquals(3, keys.size());
        assertTrue(AdConfig.adDisable);
        assertEquals(MainActivity.class.getName(), nextScreen(activity));
    }

    @Test
    public void aLaterStartQueriesByTheStoredAppId() throws IOException {
        useRecorder();
        // With an app id already stored, the request body carries that id as "key=5200001".
        AdConfig.setAdAppId("5200001");
        AdConfig.setSplashCodeId("887000001");
        answer = "{\"code\":200,\"closeAd\":0,\"vacation\":1,\"obj\":{\"huawei\":\"887000001\",\"status\":\"1\"}}";
        launch();
        assertEquals(List.of("key=5200001"), keys);
        assertFalse(AdConfig.adDisable);
        // With "status" "1" and vacation 1, ads stay on and the reward allowance is 3.
        assertEquals(3, AdConfig.rewardAmount);
    }
}
