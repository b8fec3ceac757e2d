/*
 * Listens for the SERVICE_DEINIT broadcast and asks the service to stop after the delay carried in
 * the intent's "delay" extra; other actions are ignored.
 */
package bravalio.app.service;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

final class DeinitReceiver extends BroadcastReceiver {

    
    // member variables
    
    final SipService service;
    
    
    // public interface methods

    DeinitReceiver(SipService service) { 
        
        super();
        
        this.service = service;
    }
    
    @Override public final void onReceive(Context context, Intent intent) {
        
         if("bravalio.app.service.SERVICE_DEINIT".equals(intent.getAction())) {
            
            // A missing extra yields 0, which is passed to stopAfter unchanged.
            int delay = intent.getIntExtra("delay", 0);
             service.stopAfter(delay);
        }
    }
}
