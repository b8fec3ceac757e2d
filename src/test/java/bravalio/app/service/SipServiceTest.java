/*
 * Drives SipService through a Robolectric service controller and talks to it only through a
 * SipServiceProxy around its binder, then checks the results on the service's engine field. Work
 * queued on the service's handler thread does not run until a test idles that looper, so every
 * reinit is followed by idle(). register() configures a complete account and restarts, leaving the
 * engine registered.
 */
package bravalio.app.service;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.media.AudioManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Binder;
import android.os.Looper;
import android.util.Log;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowConnectivityManager;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowNetworkInfo;

/**
 * Each job runs through the service as Android starts it, and through SipServiceProxy, so every
 * call crosses the parcels.
 */
@RunWith(RobolectricTestRunner.class)
public class SipServiceTest {

	private ServiceController<SipService> controller;
	private SipService service;
	private ISipService sip;

	@Before public void setUp() {

		// create runs onCreate, which only queues the engine start; setUp idles afterwards so each
		// test begins with the engine started.
		controller = Robolectric.buildService(SipService.class).create().bind();
		service = controller.get();
		sip = new SipServiceProxy(service.onBind(new Intent()));
		idle();
	}

	private void idle() { shadowOf(service.handler.getLooper()).idle(); }

	private void register() throws Exception {

		sip.configure("example.org", "alice", "secret", 5060, "example.org", "sip.example.org", true, false);
		sip.reinit();
		idle();
	}

	@Test public void startsAndBroadcastsStatus() throws Exception {

		// Status 1 because nothing was configured before the start, and the start's status
		// broadcast is the first one sent.
		assertEquals(1, sip.getStatus());
		assertEquals("bravalio.app.service.STATUS_CHANGED", shadowOf(service).getBroadcastIntents().get(0).getAction());
		// asInterface gives back the local stub for the service's own binder but wraps any other
		// binder in a proxy.
		assertSame(service.binder, SipServiceStub.asInterface(service.onBind(new Intent())));
		assertTrue(SipServiceStub.asInterface(new Binder()) instanceof SipServiceProxy);
	}

	@Test public void configureTakesEffectAtReinit() throws Exception {

		// An empty password keeps the engine from registering, so the status stays 1 after the
		// restart.
		sip.configure("example.org", "alice", "", 5060, "example.org", "sip.example.org", true, false);
		sip.reinit();
		idle();
		assertEquals(1, sip.getStatus());
		assertFalse(sip.isRegistered());

		sip.configure("example.org", "alice", "secret", 5060, "example.org", "sip.example.org", true, false);
		sip.setHost("sip.example.org", 5061, 5062);
		// configure and setHost only store values; the status changes at the next reinit.
		assertEquals(1, sip.getStatus());
		sip.reinit();
		idle();
		assertTrue(sip.isRegistered());
		assertEquals(2, sip.getStatus());
		assertEquals(5061, service.engine.tcpPort);
		assertEquals(5062, service.engine.udpPort);
	}

	@Test public void accounts() throws Exception {

		// An empty name is refused with -1 and not stored, so alice still gets index 0 and bob 1.
		assertEquals(-1, sip.registerAccount("", true));
		assertEquals(0, sip.registerAccount("alice", false));
		assertEquals(1, sip.registerAccount("bob", true));
		assertEquals("bob", sip.getAccountName(1));
		assertNull(sip.getAccountName(2));
		assertNull(sip.getAccountName(-1));

		register();
		// bob was registered with use true, so he stays the selected account until
		// selectAccount(0).
		assertEquals(1, service.engine.calls.get(sip.placeCall("100", false)).account);
		sip.selectAccount(0);
		assertEquals(0, service.engine.calls.get(sip.placeCall("100", false)).account);
	}

	@Test public void settings() throws Exception {

		sip.setOption(3, true);
		sip.setOptionEnabled(4, false);
		sip.setFeature(5, true);
		sip.setParameter(6, "codec", 8);
		assertEquals(true, service.engine.options.get(3));
		assertEquals(false, service.engine.optionsEnabled.get(4));
		assertEquals(true, service.engine.features.get(5));
		assertEquals(8, (int) service.engine.parameters.get(6).get("codec"));
	}

	@Test public void callsNeedRegistration() throws Exception {

		sip.registerAccount("alice", true);
		assertEquals(-1, sip.placeCall("100", false));
		register();
		assertEquals(-1, sip.placeCall("", false));
		// Account 1 doesn't exist while account 0 does, and call ids count from 1, so the next
		// placed call gets 2.
		assertEquals(-1, sip.createCall(1, "100"));
		assertEquals(1, sip.createCall(0, "100"));
		assertEquals(2, sip.placeCall("200", true));
	}

	@Test public void calls() throws Exception {

		register();
		sip.registerAccount("alice", true);
		int first = sip.placeCall("100", false);
		// Digits go to the live call not on hold, which here is call 1.
		sip.dial("12#");
		assertEquals("12#", service.engine.calls.get(first).digits.toString());

		int second = sip.startCall("200", false);
		// startCall put call 1 on hold, so from 2 the held call is 1, from 1 the foreground call
		// is 2, and nothing but 2 is in the foreground.
		assertEquals(first, sip.findCall(second, false));
		assertEquals(second, sip.findCall(first, true));
		assertEquals(-1, sip.findCall(second, true));
		// Swaps them: 2 goes on hold and 1 back to the foreground.
		sip.hold(second);
		sip.unhold(first);
		assertEquals(second, sip.findCall(first, false));

		// Without a target the transfer leaves call 1 live, so it is still found.
		sip.transfer(first);
		assertEquals(first, sip.findCall(second, true));
		// Once a target is set the transfer ends call 1, leaving no foreground call.
		sip.setAddress(first, "300");
		sip.transfer(first);
		assertEquals(-1, sip.findCall(second, true));

		sip.disable(second);
		assertEquals(-1, sip.findCall(0, false));

		int third = sip.placeCall("400", false);
		// The restart stops the engine on the way, which ends the live call but keeps it in the
		// map.
		sip.reinit();
		idle();
		assertTrue(service.engine.calls.get(third).ended);
	}

	@Test public void checkAuth() throws Exception {

		register();
		String header = "Digest username=\"alice\", realm=\"example.org\", nonce=\"abc\", uri=\"sip:example.org\", qop=auth, nc=00000001, cnonce=\"xyz\", response=\"";
		assertTrue(sip.checkAuth("sip", "REGISTER", "", header + "c92e1c70170cef59fdfc97f0d355c106\"", "example.org"));
		assertFalse(sip.checkAuth("sip", "REGISTER", "", header + "c92e1c70170cef59fdfc97f0d355c107\"", "example.org"));
		// The uri starts with sip:, not sips:, so the protocol check fails before any hashing.
		assertFalse(sip.checkAuth("sips", "REGISTER", "", header + "c92e1c70170cef59fdfc97f0d355c106\"", "example.org"));
		// No qop, so the response is computed without nc, cnonce and qop.
		assertTrue(sip.checkAuth("sip", "REGISTER", "", "Digest username=\"alice\", realm=\"example.org\", nonce=\"abc\", uri=\"sip:example.org\", response=\"3061fe6e1da6caf0930fd7c4cd69e6c7\"", "example.org"));
		// auth-int also hashes the body, here v=0.
		assertTrue(sip.checkAuth("sip", "INVITE", "v=0", "Digest username=\"alice\", realm=\"example.org\", nonce=\"n2\", uri=\"sip:bob@example.org\", qop=auth-int, nc=00000002, cnonce=\"c2\", response=\"2325cb5c783b91c23bea3f18736104e9\"", "example.org"));
	}

	@Test public void audio() throws Exception {

		AudioManager audio = service.getSystemService(AudioManager.class);
		sip.setMuted(true);
		sip.setSpeaker(true);
		assertTrue(audio.isMicrophoneMute());
		assertTrue(audio.isSpeakerphoneOn());

		int max = audio.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
		sip.setLevel(AudioManager.STREAM_MUSIC, 3);
		assertEquals(3, audio.getStreamVolume(AudioManager.STREAM_MUSIC));
		// getVolume divides the level by the maximum, so 3 of 15 would give 0.2.
		assertEquals(3f / max, sip.getVolume(AudioManager.STREAM_MUSIC), 0.0001f);
	}

	@Test public void network() throws Exception {

		ShadowConnectivityManager connectivity = shadowOf(service.getSystemService(ConnectivityManager.class));
		connectivity.setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
		assertTrue(sip.isConnected());
		connectivity.setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.DISCONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.DISCONNECTED));
		assertFalse(sip.isConnected());
		connectivity.setActiveNetworkInfo(null);
		assertFalse(sip.isConnected());
	}

	@Test public void deinitBroadcastStopsTheServiceAfterItsDelay() throws Exception {

		register();
		service.sendBroadcast(new Intent("bravalio.app.service.SERVICE_DEINIT").putExtra("delay", 500));
		// The broadcast reaches the receiver on the main looper; the delayed stop then waits on
		// the service thread.
		shadowOf(Looper.getMainLooper()).idle();
		shadowOf(service.handler.getLooper()).idleFor(Duration.ofMillis(499));
		assertFalse(shadowOf(service).isStoppedBySelf());
		// This last millisecond reaches the 500 ms delay taken from the extra, and the service
		// stops itself.
		shadowOf(service.handler.getLooper()).idleFor(Duration.ofMillis(1));
		assertTrue(shadowOf(service).isStoppedBySelf());

		controller.unbind().destroy();
		// onDestroy stops the engine, so the status read through the proxy drops to 0.
		assertEquals(0, sip.getStatus());
	}

	@Test public void crashLoggerLogsEachFrameThenCallsTheHandlerItReplaced() {

		Thread.UncaughtExceptionHandler saved = Thread.getDefaultUncaughtExceptionHandler();
		List<Throwable> seen = new ArrayList<>();
		Thread.setDefaultUncaughtExceptionHandler((thread, exception) -> seen.add(exception));
		try {

			// A second service is created only so that its onCreate wraps the lambda handler
			// installed above.
			Robolectric.buildService(SipService.class).create();
			Throwable exception = new Throwable();
			exception.setStackTrace(new StackTraceElement[] { new StackTraceElement("A", "run", "A.java", 12), new StackTraceElement("B", "go", null, -2) });
			Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), exception);

			List<String> lines = new ArrayList<>();
			for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("voipswitch")) if (item.type == Log.ERROR) lines.add(item.msg);
			// Each frame is logged as class:method (file:line), and a missing file name prints as
			// null.
			assertEquals(List.of("A:run (A.java:12)", "B:go (null:-2)"), lines);
			assertEquals(List.of(exception), seen);
		}
		finally { Thread.setDefaultUncaughtExceptionHandler(saved); }
	}
}
