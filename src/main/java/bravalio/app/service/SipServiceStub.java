/*
 * Server-side base for ISipService. A subclass supplies the operations, and this class unpacks
 * incoming Binder transactions into calls on them and packs the results into the reply.
 * asInterface either returns the local object directly, when the constructor attached it in this
 * process, or wraps a remote binder in SipServiceProxy. onTransact mirrors SipServiceProxy: each
 * case checks the interface token, reads arguments in the order the proxy wrote them, calls the
 * abstract method, then writes a no-exception header followed by any result.
 */
package bravalio.app.service;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

abstract public class SipServiceStub extends Binder implements ISipService {

	
	// public interface methods
	
	public SipServiceStub() { this.attachInterface(this, "bravalio.app.service.ISipService"); }
	
	/**
	 * Returns null for a null binder. Otherwise it returns the local ISipService when
	 * queryLocalInterface finds the object attached by the constructor, so same-process calls skip
	 * Parcel marshalling, and in any other case a proxy that transacts through the binder.
	 */
	public static ISipService asInterface(IBinder binder) {
		
		if (binder == null) return null;
		IInterface iface = binder.queryLocalInterface("bravalio.app.service.ISipService");
		if ((iface != null) && (iface instanceof ISipService)) { return (ISipService) iface; }
		else { return new SipServiceProxy(binder); }
	}
	
	/**
	 * The stub is its own binder, so the object handed to callers is this instance.
	 */
	@Override public IBinder asBinder() { return this; }
	
	/**
	 * Dispatches on the transaction code that SipServiceProxy sent; each handled case returns true
	 * so that Binder treats the call as answered.
	 */
	@Override public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
		
		// Holds the int results of cases 3, 4, 17, 25, 26 and 27 between the call and the reply
		// write.
		int result;
		switch (code) {
		
			case 1:
				
				// enforceInterface throws SecurityException when the token differs, so a foreign
				// Parcel never reaches the reads below.
				data.enforceInterface("bravalio.app.service.ISipService");
				
				String domain 	 = data.readString();
				String name 	 = data.readString();
				String password  = data.readString();
				int port 		 = data.readInt();
				String realm 	 = data.readString();
				String host 	 = data.readString();
				// Booleans arrive as ints, and any nonzero value counts as true.
				boolean useRport = (data.readInt() != 0);
				boolean proxy 	 = (data.readInt() != 0);
				configure(domain, name, password, port, realm, host, useRport, proxy);

				// This runs only after the implementation returns; if configure throws, the header
				// is never written and the exception leaves onTransact.
				reply.writeNoException();
				
				return true;
			
			case 2:
				
				data.enforceInterface("bravalio.app.service.ISipService");
				
				reinit();
				
				reply.writeNoException();
				
				return true;
			
			case 3:
				
				data.enforceInterface("bravalio.app.service.ISipService");
				
				result = getStatus();
					
				reply.writeNoException();
				// The result follows the header, which is the order in which the proxy reads it.
				reply.writeInt(result);
				
				return true;
			
			case 4:
				
				data.enforceInterface("bravalio.app.service.ISipService");
				
				String account = data.readString();
				boolean use 	 = (data.readInt() != 0);
				result = registerAccount(account, use);
	
				reply.writeNoException();
				reply.writeInt(result);
				
				return true;
			
			case 5:
				
				data.enforceInterface("bravalio.app.service.ISipService");
				
				int index = data.readInt();
				selectAccount(index);
				
				reply.writeNoException();
				
				return true;
			
			case 6:
				
				data.enforceInterface("bravalio.app.service.ISipService");
				
				int option = data.readInt();
				boolean value = (data.readInt() != 0);
				setOption(option, value);
				
				reply.writeNoException();
				
				return true;
			
			case 7:
				
				data.enforceInterface("bravalio.app.service.ISipService");
				
				int pos = data.readInt();
				String accountName = getAccountName(pos);
				
				reply.writeNoException();
				// The string is written after the header, matching the proxy's readString.
				reply.writeString(accountName);
				
				return true;
			
			case 8:
				
				data.enforceInterface("bravalio.app.service.ISipService");
				
				int id = data.readInt();
				disable(id);
				
				reply.writeNoException();
				
				return true;
			
			case 9:
				
				data.enforceInterface("bravalio.app.service.ISipService");
				
				String proto = data.readString();
				String method = data.readString();
				String content = data.readString();
                String header = data.readString();
                // Suffixed names such as realm2 exist because all cases share one switch scope, so
                // a local cannot be declared twice.
                String realm2 = data.readString();
				boolean success = checkAuth(proto, method, content, header, realm2);
				
				reply.writeNoException();
				// The boolean goes back as 1 or 0, since the proxy reads an int.
				reply.writeInt(success ? 1 : 0);
				
				return true;
			
			case 10:
				
				data.enforceInterface("bravalio.app.service.ISipService");
				
				int id2 = data.readInt();
				String key = data.readString();
				int value2 = data.readInt();
				setParameter(id2, key, value2);
				
				reply.writeNoException();
				
				return true;
			
			case 11:
				
				data.enforceInterface("bravalio.app.service.ISipService");
				
				int option2 = data.readInt();
				boolean enabled = (data.readInt() != 0);
				setOptionEnabled(option2, enabled);
				
				reply.writeNoException();
				
				return true;
			
			case 12:
				
				data.enforceInterface("bravalio.app.service.ISipService");
				
				int feature = data.readInt();
				boolean enabled2 = (data.readInt() != 0);
				setFeature(feature, enabled2);
				
				reply.writeNoException();
				
				return true;
			
			case 13:
				
				data.enforceInterface("bravalio.app.service.ISipService");
				
				int id3 = data.readInt();
				hold(id3);
				
				reply.writeNoException();
				
				return true;
			
			case 14:
				
				data.enforceInterface("bravalio.app.service.ISipService");
				
				int id4 = data.readInt();
				unhold(id4);
				
				reply.writeNoException();
				
				return true;
			
			case 15:
				
				data.enforceInterface("bravalio.app.service.ISipService");
				
				int id5 = data.readInt();
				String address = data.readString();
				setAddress(id5, address);
				
				reply.writeNoException();
				
				return true;
			
			case 16:
				
				data.enforceInterface("bravalio.app.service.ISipService");
				
				int id6 = data.readInt();
				int level = data.readInt();
				setLevel(id6, level);
				
				reply.writeNoException();
				
				return true;
			
			case 17:
				
				data.enforceInterface("bravalio.app.service.ISipService");
				
				int id7 = data.readInt();
				boolean foreground = (data.readInt() != 0);
				result = findCall(id7, foreground);
				
				reply.writeNoException();
				reply.writeInt(result);
				
				return true;
			
			case 18:
				
				data.enforceInterface("bravalio.app.service.ISipService");
				
				boolean muted = (data.readInt() != 0);
				setMuted(muted);
				
				reply.writeNoException();
				
				return true;
			
			case 19:
				
				data.enforceInterface("bravalio.app.service.ISipService");
				
				boolean registered = isRegistered();
				
				reply.writeNoException();
				reply.writeInt(registered ? 1 : 0);
				
				return true;
				
			case 20:
				
				data.enforceInterface("bravalio.app.service.ISipService");
				
				boolean connected = isConnected();
				
				reply.writeNoException();
				reply.writeInt(connected ? 1 : 0);
				
				return true;
				
			case 21:
				
				data.enforceInterface("bravalio.app.service.ISipService");
				
				boolean enable = (data.readInt() != 0);
				setSpeaker(enable);
				
				reply.writeNoException();
				
				return true;
			
			case 22:
				
				data.enforceInterface("bravalio.app.service.ISipService");
				
				int id8 = data.readInt();
				transfer(id8);
				
				reply.writeNoException();
				
				return true;
			
			case 23:
				
				data.enforceInterface("bravalio.app.service.ISipService");
				
				String number = data.readString();
				dial(number);
				
				reply.writeNoException();
				
				return true;
			
			case 24:
				
				data.enforceInterface("bravalio.app.service.ISipService");
				
				String host2 = data.readString();
				int tcp_port = data.readInt();
				// The TCP port is read before the UDP port, the same order the proxy writes them
				// in.
				int udp_port = data.readInt();
				setHost(host2, tcp_port, udp_port);
				
				reply.writeNoException();
				
				return true;
				
			case 25:
				
				data.enforceInterface("bravalio.app.service.ISipService");
				
				int account_id = data.readInt();
				String number2 = data.readString();
				result = createCall(account_id, number2);
				
				reply.writeNoException();
				reply.writeInt(result);
				
				return true;
				
			case 26:
				
				data.enforceInterface("bravalio.app.service.ISipService");
				
				String number3 = data.readString();
				boolean video = (data.readInt() != 0);
				result = placeCall(number3, video);
				
				reply.writeNoException();
				reply.writeInt(result);
				
				return true;
				
			case 27:
				
				data.enforceInterface("bravalio.app.service.ISipService");
				
				String number4 = data.readString();
				boolean video2 = (data.readInt() != 0);
				result = startCall(number4, video2);
				
				reply.writeNoException();
				reply.writeInt(result);
				
				return true;
				
			case 28:
				
				data.enforceInterface("bravalio.app.service.ISipService");
				
				int stream = data.readInt();
				float volume = getVolume(stream);
				
				reply.writeNoException();
				// writeFloat pairs with the proxy's readFloat, and an int read there would misread
				// these bytes.
				reply.writeFloat(volume);
				
				return true;
				
			// INTERFACE_TRANSACTION is the platform's descriptor query. Answering it with the
			// interface name tells callers what this binder implements, and no token check is done
			// for it.
			case INTERFACE_TRANSACTION:
				reply.writeString("bravalio.app.service.ISipService");
				return true;
				
			default: break;
		}
		
		// Unknown codes go to Binder's default handling, which answers other platform codes and
		// otherwise reports the code as unhandled.
		return super.onTransact(code, data, reply, flags);
	}
}
