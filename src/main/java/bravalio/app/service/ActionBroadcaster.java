/*
 * Packages a broadcast of an action-only Intent as a Runnable, so posting or scheduling it sends
 * the broadcast through the service's context.
 */
package bravalio.app.service;

import android.content.Intent;

final class ActionBroadcaster implements Runnable {

	
	// member variables
	
	final SipService service;
	final String action;
	
	
	// public interface methods
	
	ActionBroadcaster(SipService service, String action) {
		
		this.service = service;
		this.action = action;
	}
	
	@Override public final void run() {
		
		service.sendBroadcast(new Intent(action));
	}
}
