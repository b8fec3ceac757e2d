package bravalio.app.service;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Receiver bound to the service it acts on.
 */
final class DeinitReceiver extends BroadcastReceiver {

    
    // member variables
    
    final SipService service;
    
    
    // public interface methods

    private DeinitReceiver(SipService service) { 
        
        super();
        
        this.service = service;
    }

    // lets SipService reach the private constructor
    DeinitReceiver(SipService service, byte unused) {
        
        this(service);
    }
    
    @Override public final void onReceive(Context context, Intent intent) {
        
         // Acts only on SERVICE_DEINIT, and other actions are ignored. A missing delay extra
         // counts as 0.
         if("bravalio.app.service.SERVICE_DEINIT".equals(intent.getAction())) {
            
            int delay = intent.getIntExtra("delay", 0);
             SipService.access$2100(service, delay);
        }
    }
}
