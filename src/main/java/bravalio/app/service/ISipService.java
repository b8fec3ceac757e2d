/*
 * Declares the operations the app invokes on the SIP service across a binder, which is why each
 * one may throw RemoteException. SipService answers them with an anonymous SipServiceStub that
 * forwards most calls to its SIP engine on the binder thread, queues reinit on its handler thread,
 * and handles the audio and network calls through Android system services.
 */
package bravalio.app.service;

import android.os.IInterface;
import android.os.RemoteException;

/**
 * The SIP service's binder interface. SipServiceStub serves it, and SipServiceProxy calls it in
 * another process.
 */
public interface ISipService extends IInterface {

	void configure(String domain, String name, String password, int port, String realm, String host, boolean useRport, boolean proxy) throws RemoteException;
	/**
	 * Only queues the restart on the service thread, so getStatus can still report the old state
	 * right after this returns.
	 */
	void reinit() throws RemoteException;
	int getStatus() throws RemoteException;
	int registerAccount(String account, boolean use) throws RemoteException;
	void selectAccount(int index) throws RemoteException;
	void setOption(int option, boolean value) throws RemoteException;
	String getAccountName(int index) throws RemoteException;
	void disable(int id) throws RemoteException;
	boolean checkAuth(String proto, String method, String content, String header, String realm) throws RemoteException;
	void setParameter(int id, String key, int value) throws RemoteException;
	void setOptionEnabled(int option, boolean enabled) throws RemoteException;
	void setFeature(int feature, boolean enabled) throws RemoteException;
	void hold(int id) throws RemoteException;
	void unhold(int id) throws RemoteException;
	void setAddress(int id, String address) throws RemoteException;
	void setLevel(int id, int level) throws RemoteException;
	int findCall(int id, boolean foreground) throws RemoteException;
	void setMuted(boolean muted) throws RemoteException;
	boolean isRegistered() throws RemoteException;
	boolean isConnected() throws RemoteException;
	void setSpeaker(boolean enabled) throws RemoteException;
	void transfer(int id) throws RemoteException;
	void dial(String number) throws RemoteException;
	void setHost(String host, int tcp_port, int udp_port) throws RemoteException;
	int createCall(int account_id, String number) throws RemoteException;
	int placeCall(String number, boolean video) throws RemoteException;
	int startCall(String number, boolean video) throws RemoteException;
	/**
	 * A fraction of the stream's maximum volume rather than a step count.
	 */
	float getVolume(int stream) throws RemoteException;
}
