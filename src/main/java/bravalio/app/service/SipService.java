/*
 * Hosts the SIP engine inside an Android service. onCreate starts a dedicated handler thread and
 * queues the engine start on it, binder calls from the app arrive through the binder field, and a
 * non-exported broadcast receiver lets the app ask for a delayed self-stop. Engine start and stop
 * each post a status-changed broadcast onto the same handler thread. onDestroy reverses onCreate,
 * stopping the engine before its thread quits.
 */
package bravalio.app.service;

import android.app.Service;
import android.content.Intent;
import android.content.IntentFilter;
import android.media.AudioManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.HandlerThread;
import android.os.IBinder;

import com.voipswitch.sip.SipEngine;

/**
 * Runs the SIP engine on its own thread and serves ISipService to the app.
 */
public class SipService extends Service {

	
	// member variables
	
	final SipEngine engine = new SipEngine();
	
	HandlerThread thread;
	SipServiceHandler handler;
	DeinitReceiver receiver;
	
	/**
	 * Incoming binder calls run on binder threads; all but reinit reach the engine or the system
	 * services directly there instead of going through the handler.
	 */
	final SipServiceStub binder = new SipServiceStub() {
		
		@Override public void configure(String domain, String name, String password, int port, String realm, String host, boolean useRport, boolean proxy) {
			
			engine.configure(domain, name, password, port, realm, host, useRport, proxy);
		}
		
		@Override public void reinit() { handler.sendEmptyMessage(2); }
		@Override public int getStatus() { return engine.getStatus(); }
		@Override public boolean isRegistered() { return engine.getStatus() == 2; }
		@Override public void setHost(String host, int tcp_port, int udp_port) { engine.setHost(host, tcp_port, udp_port); }
		
		@Override public int registerAccount(String account, boolean use) { return engine.registerAccount(account, use); }
		@Override public void selectAccount(int index) { engine.selectAccount(index); }
		@Override public String getAccountName(int index) { return engine.getAccountName(index); }
		
		@Override public void setOption(int option, boolean value) { engine.setOption(option, value); }
		@Override public void setOptionEnabled(int option, boolean enabled) { engine.setOptionEnabled(option, enabled); }
		@Override public void setFeature(int feature, boolean enabled) { engine.setFeature(feature, enabled); }
		@Override public void setParameter(int id, String key, int value) { engine.setParameter(id, key, value); }
		
		@Override public int createCall(int account_id, String number) { return engine.createCall(account_id, number); }
		@Override public int placeCall(String number, boolean video) { return engine.placeCall(number, video); }
		@Override public int startCall(String number, boolean video) { return engine.startCall(number, video); }
		@Override public void hold(int id) { engine.hold(id); }
		@Override public void unhold(int id) { engine.unhold(id); }
		@Override public void setAddress(int id, String address) { engine.setAddress(id, address); }
		@Override public void transfer(int id) { engine.transfer(id); }
		@Override public void disable(int id) { engine.disable(id); }
		@Override public void dial(String number) { engine.dial(number); }
		@Override public int findCall(int id, boolean foreground) { return engine.findCall(id, foreground); }
		
		@Override public boolean checkAuth(String proto, String method, String content, String header, String realm) {
			
			return engine.checkAuth(proto, method, content, header, realm);
		}
		
		@Override public void setMuted(boolean muted) { audio().setMicrophoneMute(muted); }
		@Override public void setSpeaker(boolean enabled) { audio().setSpeakerphoneOn(enabled); }
		// Flags 0 changes the level without showing the system volume UI.
		@Override public void setLevel(int id, int level) { audio().setStreamVolume(id, level, 0); }
		
		@Override public float getVolume(int stream) {
			
			// The cast makes the division float, so level 3 of a maximum of 15 gives 0.2 instead
			// of integer 0.
			return (float) audio().getStreamVolume(stream) / audio().getStreamMaxVolume(stream);
		}
		
		@Override public boolean isConnected() {
			
			// getActiveNetworkInfo gives null when there is no active network, which counts as not
			// connected.
			NetworkInfo info = ((ConnectivityManager) getSystemService(CONNECTIVITY_SERVICE)).getActiveNetworkInfo();
			return info != null && info.isConnected();
		}
	};
	
	
	// public interface methods
	
	@Override public void onCreate() {
		
		super.onCreate();
		
		// Replaces the process-wide default handler for every thread, passing in the one it
		// replaces so that handler still receives the exception after the frames are logged.
		Thread.setDefaultUncaughtExceptionHandler(new ExceptionLogHandler(this, Thread.getDefaultUncaughtExceptionHandler()));
		
		thread = new HandlerThread("SipService");
		thread.start();
		// The looper only exists once the thread has started, so the handler must be built after
		// start.
		handler = new SipServiceHandler(this, thread.getLooper());
		
		receiver = new DeinitReceiver(this);
		// Not exported, so only broadcasts from within this app reach the receiver.
		registerReceiver(receiver, new IntentFilter("bravalio.app.service.SERVICE_DEINIT"), RECEIVER_NOT_EXPORTED);
		
		// Queued last, once both the handler and the receiver are set up.
		handler.sendEmptyMessage(1);
	}
	
	@Override public IBinder onBind(Intent intent) { return binder; }
	
	@Override public void onDestroy() {
		
		// Unregistering first means no deinit broadcast can queue more work while teardown runs.
		unregisterReceiver(receiver);
		deinit();
		// quitSafely still runs messages already due, such as the status broadcast deinit just
		// posted, but drops delayed ones like a pending stopAfter.
		thread.quitSafely();
		
		super.onDestroy();
	}
	
	/**
	 * Starts the engine, which registers the configured account, then tells the app.
	 */
	void init() {
		
		engine.start();
		// Posted to the handler, so the broadcast goes out from the service thread after the
		// current message finishes.
		handler.post(new ActionBroadcaster(this, "bravalio.app.service.STATUS_CHANGED"));
	}
	
	/**
	 * Stops the engine, which unregisters and ends every call, then tells the app.
	 */
	void deinit() {
		
		engine.stop();
		handler.post(new ActionBroadcaster(this, "bravalio.app.service.STATUS_CHANGED"));
	}
	
	
	// private methods
	
	private AudioManager audio() { return (AudioManager) getSystemService(AUDIO_SERVICE); }
	
	// SERVICE_DEINIT: the service stops itself after delay milliseconds
	void stopAfter(int delay) { handler.sendEmptyMessageDelayed(3, delay); }
}
