/*
 * Robolectric tests of the incoming-call show. PhoneCallService receives telecom Call objects
 * built by reflection and starts CallShowActivity, which shows the caller's contact name and
 * number location, plays the chosen picture or video, and answers or hangs up. Each request a Call
 * makes to telecom is recorded by method name in the telecom list, so the tests look there for
 * answerCall, disconnectCall and unholdCall. A fake contacts provider knows one number, and a
 * security manager turns the app's exit into an exception that expectExit checks.
 */
package com.evvalio.pifu.god;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.media.MediaPlayer;
import android.net.Uri;
import android.provider.ContactsContract;
import android.telecom.Call;
import android.telecom.CallAudioState;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.VideoView;

import com.evvalio.pifu.god.activity.CallShowActivity;
import com.evvalio.pifu.god.call.MobileNumberUtils;
import com.evvalio.pifu.god.call.PhoneCallManager;
import com.evvalio.pifu.god.call.PhoneCallService;
import com.evvalio.pifu.god.util.ThisUtils;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.Proxy;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.CallDetailsBuilder;
import org.robolectric.shadows.ShadowContentResolver;
import org.robolectric.shadows.ShadowVideoView;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

@RunWith(RobolectricTestRunner.class)
public class CallShowTest {
    /**
     * The one number the fake contacts provider knows; other numbers in the tests are unknown
     * callers.
     */
    private static final String NUMBER = "13800138000";
    /** What the telephony side was asked to do with the calls. */
    private final List<String> telecom = new ArrayList<>();
    /**
     * Every Call made by call(), kept so that tearDown can remove each one from the service.
     */
    private final List<Call> calls = new ArrayList<>();
    private PhoneCallService service;

    /** The contacts of this device: one, for NUMBER. */
    public static class Contacts extends Testing.Provider {
        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sortOrder) {
            MatrixCursor cursor = new MatrixCursor(projection);
            // Only the third selection argument is compared; the matching row fills the first two
            // projection columns, name then number.
            if (NUMBER.equals(args[2])) {
                cursor.addRow(new Object[]{"张三", NUMBER});
            }
            return cursor;
        }
    }

    @Before
    public void setUp() throws IOException {
        Testing.startConfigServer();
        // Registered under the contacts authority, so the app's contact lookups reach this
        // provider.
        ShadowContentResolver.registerProviderInternal(ContactsContract.AUTHORITY, new Contacts());
        // The created service takes the added and removed calls and the audio start commands.
        service = Robolectric.buildService(PhoneCallService.class).create().get();
        // exitApp() ends the process; here it must only end the test's step.
        System.setSecurityManager(new SecurityManager() {
            @Override
            public void checkExit(int status) {
                throw new SecurityException("exit " + status);
            }

            // An empty checkPermission lets every other action through, so only exit is stopped.
            @Override
            public void checkPermission(java.security.Permission permission) {
            }
        });
    }

    @After
    public void tearDown() {
        // Clearing the manager restores normal exit handling for later tests.
        System.setSecurityManager(null);
        // The manager outlives the test: the calls leave it, as they do when they end.
        calls.forEach(service::onCallRemoved);
    }

    /** A call from number in the given state, whose requests are written to telecom. */
    private Call call(String number, int state) throws Exception {
        Class<?> binder = Class.forName("com.android.internal.telecom.IInCallAdapter");
        // A dynamic proxy of the internal binder interface records each request's method name, so
        // a Call can ask telecom to answer or hang up without a real telephony service.
        Object requests = Proxy.newProxyInstance(binder.getClassLoader(), new Class<?>[]{binder}, (proxy, method, args) -> {
            telecom.add(method.getName());
            return null;
        });
        Object adapter = ReflectionHelpers.callConstructor(Class.forName("android.telecom.InCallAdapter"), ClassParameter.from(binder, requests));
        // Call's hidden constructor takes a Phone (null here), the call id, the adapter, a calling
        // package and a target SDK; the number also serves as the id.
        Call call = ReflectionHelpers.callConstructor(Call.class, ClassParameter.from(android.telecom.Phone.class, null),
                ClassParameter.from(String.class, number), ClassParameter.from(adapter.getClass(), adapter),
                ClassParameter.from(String.class, "test"), ClassParameter.from(int.class, 35));
        // The tel: handle carries the number the show looks up; the state is set both on the
        // details and on the call itself.
        shadowOf(call).setDetails(CallDetailsBuilder.newBuilder().setHandle(Uri.parse("tel:" + number)).setState(state).build());
        shadowOf(call).setState(state);
        calls.add(call);
        return call;
    }

    private static CallShowActivity show(Intent intent) {
        return Robolectric.buildActivity(CallShowActivity.class, intent).setup().get();
    }

    /**
     * Passes only when the step tries to exit with status 0, which the security manager turns into
     * SecurityException "exit 0"; a normal return fails the test.
     */
    private static void expectExit(Runnable step) {
        try {
            step.run();
            fail("the app did not exit");
        } catch (SecurityException exit) {
            assertEquals("exit 0", exit.getMessage());
        }
    }

    @Test
    public void aRingingCallOpensTheShowWithTheCallersNameAndAnswering() throws Exception {
        shadowOf(App.getContext()).grantPermissions(Manifest.permission.READ_CONTACTS);
        // Chooses a test picture as the show before the call arrives; the callback does nothing.
        ThisUtils.setShow(App.getContext(), ShowTest.MEDIA + "p1.jpg", () -> {
        });
        Call call = call(NUMBER, Call.STATE_RINGING);
        service.onCallAdded(call);
        // A ringing call added to the service starts CallShowActivity from the application
        // context.
        Intent start = shadowOf(App.getContext()).getNextStartedActivity();
        assertEquals(CallShowActivity.class.getName(), start.getComponent().getClassName());

        CallShowActivity activity = show(start);
        // Opening the show asks telecom to unhold the call.
        assertTrue(telecom.contains("unholdCall"));
        TextView name = activity.findViewById(R.id.tv_name);
        // The name arrives asynchronously, so the test waits for it before comparing.
        Testing.waitFor(() -> name.getText().length() > 0);
        assertEquals("张三", name.getText().toString());
        // The location line joins the carrier and region for the number.
        assertEquals("China Mobile 北京市", ((TextView) activity.findViewById(R.id.tv_address)).getText().toString());
        ImageView image = activity.findViewById(R.id.image_view);
        // The layout's placeholder is a GradientDrawable, so a different drawable means the chosen
        // picture has loaded.
        Testing.waitFor(() -> !(image.getDrawable() instanceof android.graphics.drawable.GradientDrawable));

        // qtv_preview2 answers: the click sends answerCall, finishes the activity and exits.
        expectExit(() -> activity.findViewById(R.id.qtv_preview2).performClick());
        assertTrue(telecom.contains("answerCall"));
        assertTrue(activity.isFinishing());
    }

    @Test
    public void hangingUpOrTheCallLeavingRingingEndsTheShow() throws Exception {
        Call call = call("13900000000", Call.STATE_RINGING);
        service.onCallAdded(call);
        CallShowActivity activity = show(shadowOf(App.getContext()).getNextStartedActivity());
        TextView name = activity.findViewById(R.id.tv_name);
        // An unknown number leaves the name empty.
        assertEquals("", name.getText().toString());
        // qtv_preview1 hangs up, sending disconnectCall before it exits.
        expectExit(() -> activity.findViewById(R.id.qtv_preview1).performClick());
        assertTrue(telecom.contains("disconnectCall"));

        // A call is named by System.identityHashCode of its Call object, as a string, in
        // extra_main_call_id.
        CallShowActivity again = show(new Intent(App.getContext(), CallShowActivity.class)
                .putExtra("extra_main_call_id", String.valueOf(System.identityHashCode(call))));
        // A show for the same call exits when that call leaves ringing for active.
        expectExit(() -> shadowOf(call).triggerStateChanged(Call.STATE_ACTIVE));
        assertTrue(again.isFinishing());
    }

    @Test
    public void whenTheMainCallIsGoneTheSubCallIsShownElseTheShowEnds() throws Exception {
        shadowOf(App.getContext()).grantPermissions(Manifest.permission.READ_CONTACTS);
        Call first = call(NUMBER, Call.STATE_ACTIVE);
        Call second = call("13912345678", Call.STATE_RINGING);
        service.onCallAdded(first);
        service.onCallAdded(second);
        String secondId = String.valueOf(System.identityHashCode(second));
        // The manager records the ringing call as the sub call of the active one.
        assertEquals(secondId, PhoneCallManager.getInstance().getSubCallId(String.valueOf(System.identityHashCode(first))));
        Intent start = shadowOf(App.getContext()).getNextStartedActivity();
        // The show's intent reverses them: the ringing call is main and the active call is sub.
        assertEquals(secondId, start.getStringExtra("extra_main_call_id"));
        assertEquals(String.valueOf(System.identityHashCode(first)), start.getStringExtra("extra_sub_call_id"));

        service.onCallRemoved(second);
        // Once the main call is removed, the show falls back to the sub call, which has the known
        // number, so the contact name still appears.
        assertNull(PhoneCallManager.getInstance().getCallById(secondId));
        CallShowActivity activity = show(start);
        TextView name = activity.findViewById(R.id.tv_name);
        Testing.waitFor(() -> name.getText().length() > 0);
        assertEquals("张三", name.getText().toString());

        service.onCallRemoved(first);
        // With both calls gone, the same intent makes the show exit.
        expectExit(() -> show(start));
    }

    @Test
    public void theShowIsTheLayoutsOwnOrALocalVideoPlayingMuted() throws Exception {
        Call call = call(NUMBER, Call.STATE_RINGING);
        service.onCallAdded(call);
        Intent start = shadowOf(App.getContext()).getNextStartedActivity();
        ImageView image = show(start).findViewById(R.id.image_view);
        // Before any show is chosen in this test, the image keeps the layout's default drawable.
        assertEquals(R.drawable.call_show_default, shadowOf(image.getDrawable()).getCreatedFromResId());

        File video = new File(App.getContext().getCacheDir(), "show.mp4");
        // The system property scree.configServer names a directory whose media folder holds the
        // test video.
        Files.copy(Paths.get(System.getProperty("scree.configServer"), "media", "v2.mp4"), video.toPath());
        ThisUtils.setShow(App.getContext(), video.getPath(), () -> {
        });
        CallShowActivity activity = show(start);
        ShadowVideoView player = shadowOf((VideoView) activity.findViewById(R.id.video_view));
        assertEquals(video.getPath(), player.getVideoPath());
        // Calling the prepared listener directly must hide the picture and start the video.
        player.getOnPreparedListener().onPrepared(new MediaPlayer());
        assertEquals(View.GONE, activity.findViewById(R.id.image_view).getVisibility());
        assertEquals(ShadowVideoView.START, player.getCurrentVideoState());
    }

    @Test
    public void muteAndSpeakerActionsReachTheCallAudio() {
        // Actions arrive as start commands with increasing start ids; after mute on and speaker
        // on, the audio state must show both.
        service.onStartCommand(new Intent(PhoneCallService.ACTION_MUTE_ON), 0, 1);
        service.onStartCommand(new Intent(PhoneCallService.ACTION_SPEAKER_ON), 0, 2);
        CallAudioState audio = service.getCallAudioState();
        assertTrue(audio.isMuted());
        assertEquals(CallAudioState.ROUTE_SPEAKER, audio.getRoute());
        service.onStartCommand(new Intent(PhoneCallService.ACTION_SPEAKER_OFF), 0, 3);
        // Speaker off sends the route back to the earpiece.
        assertEquals(CallAudioState.ROUTE_EARPIECE, service.getCallAudioState().getRoute());
    }

    @Test
    public void carrierIsNamedInChineseInAChinaLocale() {
        // The previous default locale is restored in finally, so later tests do not run under the
        // China locale.
        Locale before = Locale.getDefault();
        try {
            Locale.setDefault(Locale.CHINA);
            assertEquals("中国移动", MobileNumberUtils.INSTANCE.getCarrier(NUMBER));
            assertEquals("中国联通", MobileNumberUtils.INSTANCE.getCarrier("13012345678"));
            assertEquals("中国电信", MobileNumberUtils.INSTANCE.getCarrier("13312345678"));
        } finally {
            Locale.setDefault(before);
        }
    }
}
