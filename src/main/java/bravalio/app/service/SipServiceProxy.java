/*
 * Client-side Binder proxy for ISipService. Each method writes the interface token and its
 * arguments into a pooled Parcel, sends a blocking transaction under its own code from 1 to 28,
 * rethrows any exception the remote side recorded, reads the return value if there is one, and
 * recycles both Parcels. The codes and the write order in each method must match the cases in
 * SipServiceStub.onTransact exactly, because a Parcel carries no field names.
 * SipServiceStub.asInterface creates instances when queryLocalInterface finds no local
 * implementation behind the binder.
 */
package bravalio.app.service;

import android.os.IBinder;
import android.os.Parcel;
import android.os.RemoteException;

final class SipServiceProxy implements ISipService {

	/**
	 * The binder that every transaction goes through; it is set once by the constructor and
	 * returned by asBinder.
	 */
	private IBinder remote;
	
	SipServiceProxy(IBinder binder) {
		
		this.remote = binder;
	}

	@Override public final IBinder asBinder() { return remote; }

	@Override public final void configure(String domain, String name, String password, int port, String realm, String host, boolean useRport, boolean proxy) throws RemoteException {
		
		// Both Parcels come from the platform pool, and the finally block returns them even when
		// transact or readException throws.
		Parcel data  = Parcel.obtain();
		Parcel reply = Parcel.obtain();
		
		try {
			
			// The token lets the stub's enforceInterface reject a Parcel that was built for a
			// different interface.
			data.writeInterfaceToken("bravalio.app.service.ISipService");
			
			// Fields go out in the order that case 1 of the stub reads them: three strings, the
			// port, two more strings, then the two flags.
			data.writeString(domain);
			data.writeString(name);
			data.writeString(password);
			data.writeInt(port);
			data.writeString(realm);
			data.writeString(host);
			// Booleans travel as ints, 1 or 0, and the stub reads any nonzero value as true.
			data.writeInt(useRport ? 1 : 0);
			data.writeInt(proxy ? 1 : 0);
			
			// Flags 0 makes this a two-way call, so the thread blocks until the stub has filled
			// reply.
			remote.transact(1, data, reply, 0);
			// This must come before any read from reply: the stub writes the exception header
			// first, and this call rethrows a remote exception here instead of letting its bytes
			// be read as a result.
			reply.readException();
		}
		finally {

			// Reply is recycled before data, and both are released on every path.
			reply.recycle();
			data.recycle();
		}
	}
	
	/**
	 * Sends only the token under code 2; case 2 of the stub calls reinit on the implementation.
	 */
	@Override public final void reinit() throws RemoteException {
		
		Parcel data  = Parcel.obtain();
		Parcel reply = Parcel.obtain();
		
		try {
			
			data.writeInterfaceToken("bravalio.app.service.ISipService");
			
			remote.transact(2, data, reply, 0);
			reply.readException();
		}
		finally {

			reply.recycle();
			data.recycle();
		}
	}

	@Override public final int getStatus() throws RemoteException {
		
		Parcel data  = Parcel.obtain();
		Parcel reply = Parcel.obtain();
		
		try {
			
			data.writeInterfaceToken("bravalio.app.service.ISipService");
			
			remote.transact(3, data, reply, 0);
			reply.readException();
			// The status int follows the no-exception header that the stub writes first.
			return reply.readInt();
		}
		finally {

			reply.recycle();
			data.recycle();
		}
	}


	/**
	 * Sends the account string and the use flag under code 4 and returns the int the
	 * implementation produced.
	 */
	@Override public final int registerAccount(String account, boolean use) throws RemoteException {
		
		Parcel data  = Parcel.obtain();
		Parcel reply = Parcel.obtain();
		
		try {
			
			data.writeInterfaceToken("bravalio.app.service.ISipService");
			
			data.writeString(account);
			data.writeInt(use ? 1 : 0);
			
			remote.transact(4, data, reply, 0);
			reply.readException();
			return reply.readInt();
		}
		finally {

			reply.recycle();
			data.recycle();
		}
	}

	/**
	 * Sends the index alone under code 5; nothing is read back beyond the exception header.
	 */
	@Override public final void selectAccount(int index) throws RemoteException {
		
		Parcel data  = Parcel.obtain();
		Parcel reply = Parcel.obtain();
		
		try {
			
			data.writeInterfaceToken("bravalio.app.service.ISipService");
			
			data.writeInt(index);
			
			remote.transact(5, data, reply, 0);
			reply.readException();
		}
		finally {

			reply.recycle();
			data.recycle();
		}
	}

	/**
	 * Code 6. It has the same payload shape as setOptionEnabled, and only the transaction code
	 * routes it to a different implementation method.
	 */
	@Override public final void setOption(int option, boolean value) throws RemoteException {
		
		Parcel data  = Parcel.obtain();
		Parcel reply = Parcel.obtain();
		
		try {
			
			data.writeInterfaceToken("bravalio.app.service.ISipService");
			
			data.writeInt(option);
			data.writeInt(value ? 1 : 0);
			
			remote.transact(6, data, reply, 0);
			reply.readException();
		}
		finally {

			reply.recycle();
			data.recycle();
		}
	}

	/**
	 * Code 7. The index goes out and the account name comes back as a string.
	 */
	@Override public final String getAccountName(int index) throws RemoteException {
		
		Parcel data  = Parcel.obtain();
		Parcel reply = Parcel.obtain();
		
		try {
			
			data.writeInterfaceToken("bravalio.app.service.ISipService");
			
			data.writeInt(index);
			
			remote.transact(7, data, reply, 0);
			reply.readException();
			// A null returned by the implementation comes back as null, because writeString
			// encodes null distinctly from an empty string.
			return reply.readString();
		}
		finally {

			reply.recycle();
			data.recycle();
		}
	}

	/**
	 * Code 8, with a single int id.
	 */
	@Override public final void disable(int id) throws RemoteException {
		
		Parcel data  = Parcel.obtain();
		Parcel reply = Parcel.obtain();
		
		try {
			
			data.writeInterfaceToken("bravalio.app.service.ISipService");
			
			data.writeInt(id);
			
			remote.transact(8, data, reply, 0);
			reply.readException();
		}
		finally {

			reply.recycle();
			data.recycle();
		}
	}

	/**
	 * Code 9. Five strings are written in the same order the stub reads them, so reordering any
	 * one here alone would mix up the fields at the service.
	 */
	@Override public final boolean checkAuth(String proto, String method, String content, String header, String realm) throws RemoteException {
		
		Parcel data  = Parcel.obtain();
		Parcel reply = Parcel.obtain();
		
		try {
			
			data.writeInterfaceToken("bravalio.app.service.ISipService");
			
			data.writeString(proto);
			data.writeString(method);
			data.writeString(content);
			data.writeString(header);
			data.writeString(realm);
			
			remote.transact(9, data, reply, 0);
			reply.readException();
			// The stub sends the boolean result as 1 or 0, and any nonzero value reads as true.
			return reply.readInt() != 0;
		}
		finally {

			reply.recycle();
			data.recycle();
		}
	}

	@Override public final void setParameter(int id, String key, int value) throws RemoteException {
		
		Parcel data  = Parcel.obtain();
		Parcel reply = Parcel.obtain();
		
		try {
			
			data.writeInterfaceToken("bravalio.app.service.ISipService");
			
			data.writeInt(id);
			data.writeString(key);
			data.writeInt(value);
			
			remote.transact(10, data, reply, 0);
			reply.readException();
		}
		finally {

			reply.recycle();
			data.recycle();
		}
	}
	
	/**
	 * Code 11 carries the same int and flag layout as setOption (code 6) and setFeature (code 12),
	 * so the codes alone keep the three apart.
	 */
	@Override public final void setOptionEnabled(int option, boolean enabled) throws RemoteException {
		
		Parcel data  = Parcel.obtain();
		Parcel reply = Parcel.obtain();
		
		try {
			
			data.writeInterfaceToken("bravalio.app.service.ISipService");
			
			data.writeInt(option);
			data.writeInt(enabled ? 1 : 0);
			
			remote.transact(11, data, reply, 0);
			reply.readException();
		}
		finally {

			reply.recycle();
			data.recycle();
		}
	}

	/**
	 * Code 12, with a feature int followed by a flag.
	 */
	@Override public final void setFeature(int feature, boolean enabled) throws RemoteException {
		
		Parcel data  = Parcel.obtain();
		Parcel reply = Parcel.obtain();
		
		try {
			
			data.writeInterfaceToken("bravalio.app.service.ISipService");
			
			data.writeInt(feature);
			data.writeInt(enabled ? 1 : 0);
			
			remote.transact(12, data, reply, 0);
			reply.readException();
		}
		finally {

			reply.recycle();
			data.recycle();
		}
	}

	/**
	 * Codes 13 and 14 carry identical payloads, a single id, so hold and unhold differ only in
	 * their transaction code.
	 */
	@Override public final void hold(int id) throws RemoteException {
		
		Parcel data  = Parcel.obtain();
		Parcel reply = Parcel.obtain();
		
		try {
			
			data.writeInterfaceToken("bravalio.app.service.ISipService");
			
			data.writeInt(id);
			
			remote.transact(13, data, reply, 0);
			reply.readException();
		}
		finally {

			reply.recycle();
			data.recycle();
		}
	}

	@Override public final void unhold(int id) throws RemoteException {
		
		Parcel data  = Parcel.obtain();
		Parcel reply = Parcel.obtain();
		
		try {
			
			data.writeInterfaceToken("bravalio.app.service.ISipService");
			
			data.writeInt(id);
			
			remote.transact(14, data, reply, 0);
			reply.readException();
		}
		finally {

			reply.recycle();
			data.recycle();
		}
	}

	/**
	 * Code 15: the id is written before the address string.
	 */
	@Override public final void setAddress(int id, String address) throws RemoteException {
		
		Parcel data  = Parcel.obtain();
		Parcel reply = Parcel.obtain();
		
		try {
			
			data.writeInterfaceToken("bravalio.app.service.ISipService");
			
			data.writeInt(id);
			data.writeString(address);
			
			remote.transact(15, data, reply, 0);
			reply.readException();
		}
		finally {

			reply.recycle();
			data.recycle();
		}
	}

	/**
	 * Code 16: the id is written before the level, both as ints.
	 */
	@Override public final void setLevel(int id, int level) throws RemoteException {
		
		Parcel data  = Parcel.obtain();
		Parcel reply = Parcel.obtain();
		
		try {
			
			data.writeInterfaceToken("bravalio.app.service.ISipService");
			
			data.writeInt(id);
			data.writeInt(level);
			
			remote.transact(16, data, reply, 0);
			reply.readException();
		}
		finally {

			reply.recycle();
			data.recycle();
		}
	}

	/**
	 * Code 17. The id and the foreground flag go out, and the int result is read after the
	 * exception header.
	 */
	@Override public final int findCall(int id, boolean foreground) throws RemoteException {
		
		Parcel data  = Parcel.obtain();
		Parcel reply = Parcel.obtain();
		
		try {
			
			data.writeInterfaceToken("bravalio.app.service.ISipService");
			
			data.writeInt(id);
			data.writeInt(foreground ? 1 : 0);
			
			remote.transact(17, data, reply, 0);
			reply.readException();
			return reply.readInt();
		}
		finally {

			reply.recycle();
			data.recycle();
		}
	}

	/**
	 * Code 18, with one flag and no result.
	 */
	@Override public final void setMuted(boolean muted) throws RemoteException {
		
		Parcel data  = Parcel.obtain();
		Parcel reply = Parcel.obtain();
		
		try {
			
			data.writeInterfaceToken("bravalio.app.service.ISipService");
			
			data.writeInt(muted ? 1 : 0);
			
			remote.transact(18, data, reply, 0);
			reply.readException();
		}
		finally {

			reply.recycle();
			data.recycle();
		}
	}

	/**
	 * Codes 19 and 20 send only the token, and each reads back a 0 or 1 int as a boolean.
	 */
	@Override public final boolean isRegistered() throws RemoteException {
		
		Parcel data  = Parcel.obtain();
		Parcel reply = Parcel.obtain();
		
		try {
			
			data.writeInterfaceToken("bravalio.app.service.ISipService");
			
			remote.transact(19, data, reply, 0);
			reply.readException();
			return reply.readInt() != 0;
		}
		finally {

			reply.recycle();
			data.recycle();
		}
	}
	
	@Override public final boolean isConnected() throws RemoteException {
		
		Parcel data  = Parcel.obtain();
		Parcel reply = Parcel.obtain();
		
		try {
			
			data.writeInterfaceToken("bravalio.app.service.ISipService");
			
			remote.transact(20, data, reply, 0);
			reply.readException();
			return reply.readInt() != 0;
		}
		finally {

			reply.recycle();
			data.recycle();
		}
	}

	/**
	 * Code 21, with one flag and no result.
	 */
	@Override public final void setSpeaker(boolean enabled) throws RemoteException {
		
		Parcel data  = Parcel.obtain();
		Parcel reply = Parcel.obtain();
		
		try {
			
			data.writeInterfaceToken("bravalio.app.service.ISipService");
			
			data.writeInt(enabled ? 1 : 0);
			
			remote.transact(21, data, reply, 0);
			reply.readException();
		}
		finally {

			reply.recycle();
			data.recycle();
		}
	}

	/**
	 * Code 22, with a single id.
	 */
	@Override public final void transfer(int id) throws RemoteException {
		
		Parcel data  = Parcel.obtain();
		Parcel reply = Parcel.obtain();
		
		try {
			
			data.writeInterfaceToken("bravalio.app.service.ISipService");
			
			data.writeInt(id);
			
			remote.transact(22, data, reply, 0);
			reply.readException();
		}
		finally {

			reply.recycle();
			data.recycle();
		}
	}

	/**
	 * Code 23, with the number string alone.
	 */
	@Override public final void dial(String number) throws RemoteException {
		
		Parcel data  = Parcel.obtain();
		Parcel reply = Parcel.obtain();
		
		try {
			
			data.writeInterfaceToken("bravalio.app.service.ISipService");
			
			data.writeString(number);
			
			remote.transact(23, data, reply, 0);
			reply.readException();
		}
		finally {

			reply.recycle();
			data.recycle();
		}
	}

	/**
	 * Code 24: the host comes first, then the TCP port before the UDP port, so swapping them here
	 * alone would swap them at the service.
	 */
	@Override public final void setHost(String host, int tcp_port, int udp_port) throws RemoteException {
		
		Parcel data  = Parcel.obtain();
		Parcel reply = Parcel.obtain();
		
		try {
			
			data.writeInterfaceToken("bravalio.app.service.ISipService");
			
			data.writeString(host);
			data.writeInt(tcp_port);
			data.writeInt(udp_port);
			
			remote.transact(24, data, reply, 0);
			reply.readException();
		}
		finally {

			reply.recycle();
			data.recycle();
		}
	}

	/**
	 * Code 25: the account id int is written before the number string, and the int result is
	 * returned.
	 */
	@Override public final int createCall(int account_id, String number) throws RemoteException {
		
		Parcel data  = Parcel.obtain();
		Parcel reply = Parcel.obtain();
		
		try {
			
			data.writeInterfaceToken("bravalio.app.service.ISipService");
			
			data.writeInt(account_id);
			data.writeString(number);
			
			remote.transact(25, data, reply, 0);
			reply.readException();
			return reply.readInt();
		}
		finally {

			reply.recycle();
			data.recycle();
		}
	}

	/**
	 * Codes 26 and 27 carry the same number and video flag payload, so placeCall and startCall
	 * differ only in their transaction code.
	 */
	@Override public final int placeCall(String number, boolean video) throws RemoteException {
		
		Parcel data  = Parcel.obtain();
		Parcel reply = Parcel.obtain();
		
		try {
			
			data.writeInterfaceToken("bravalio.app.service.ISipService");
			
			data.writeString(number);
			data.writeInt(video ? 1 : 0);
			
			remote.transact(26, data, reply, 0);
			reply.readException();
			return reply.readInt();
		}
		finally {

			reply.recycle();
			data.recycle();
		}
	}

	@Override public final int startCall(String number, boolean video) throws RemoteException {
		
		Parcel data  = Parcel.obtain();
		Parcel reply = Parcel.obtain();
		
		try {
			
			data.writeInterfaceToken("bravalio.app.service.ISipService");
			
			data.writeString(number);
			data.writeInt(video ? 1 : 0);
			
			remote.transact(27, data, reply, 0);
			reply.readException();
			return reply.readInt();
		}
		finally {

			reply.recycle();
			data.recycle();
		}
	}

	/**
	 * Code 28. The stream int goes out and a float comes back, read with readFloat to match the
	 * stub's writeFloat.
	 */
	@Override public final float getVolume(int stream) throws RemoteException {
		
		Parcel data  = Parcel.obtain();
		Parcel reply = Parcel.obtain();
		
		try {
			
			data.writeInterfaceToken("bravalio.app.service.ISipService");
			
			data.writeInt(stream);
			
			remote.transact(28, data, reply, 0);
			reply.readException();
			
			return reply.readFloat();
		}
		finally {

			reply.recycle();
			data.recycle();
		}
	}
}
