/*
 * Uncaught-exception handler that writes each stack frame of the failing throwable to the log, one
 * line per frame. It then hands the same thread and throwable to the handler it replaced, so the
 * chained handler still runs after logging.
 */
package bravalio.app.service;

import com.voipswitch.util.Logger;

public final class ExceptionLogHandler implements Thread.UncaughtExceptionHandler {

    
    // member variables
    
    final SipService service;
    
    private Thread.UncaughtExceptionHandler previousHandler;
    
    
    // public interface methods

    public ExceptionLogHandler(SipService service, Thread.UncaughtExceptionHandler previousHandler) {
        
        this.service = service;
        
        this.previousHandler = previousHandler;
    }

    @Override public final void uncaughtException(Thread thread, Throwable exception) {
        
        if (exception != null) {
        
            StackTraceElement[] stack = exception.getStackTrace();
            if (stack != null) {
            
                for (StackTraceElement trace : stack) {
                
                    String line = String.format("%s:%s (%s:%d)", trace.getClassName(), trace.getMethodName(), trace.getFileName(), trace.getLineNumber());
                    Logger.error(line);
                }
            }
        }
        
        // With no previous handler, logging is the only action taken.
        if (previousHandler != null) {
            
            previousHandler.uncaughtException(thread, exception);
        }
    }
}
