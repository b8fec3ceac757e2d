/*
 * Handler bound to the given Looper that turns message codes into service lifecycle steps: 1
 * initializes, 2 deinitializes then initializes again, and 3 stops the service. Any other code is
 * ignored.
 */
package bravalio.app.service;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.voipswitch.util.Logger;

final class SipServiceHandler extends Handler {

    
    // member variables
    
    final SipService service;
    
    
    // public interface methods

    public SipServiceHandler(SipService service, Looper looper) {
        
        super(looper);
        this.service = service;
    }
    
    @Override public final void handleMessage(Message message) {
        
        // The base Handler implementation does nothing, so the switch below does all the work.
        super.handleMessage(message);
        
        switch (message.what) {
        
            case 2: {
                
                // Order matters: deinit runs first so that init starts again from a torn-down
                // state.
                service.deinit();
                service.init();
                
                break;
            }
            case 1: {
                
                service.init();
 
                break;
            }
        
            case 3: {
    
                Logger.debug("SipService stopping...");
    
                service.stopSelf();
        
                break;
            }
    
            default: break;
        }
    }
}
