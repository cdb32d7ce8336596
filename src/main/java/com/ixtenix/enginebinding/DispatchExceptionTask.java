package com.ixtenix.enginebinding;

import app.log.Analytics;
import com.ixtenix.funnetworks.exceptions.EngineException;

/** Reports an exception that the engine dispatched, with the engine's stack trace, as a handled one. */
public class DispatchExceptionTask implements Runnable {

    private final String message;
    private final String[] stackTrace;

    public DispatchExceptionTask(EngineHelper helper, String message, String[] stackTrace) {
        this.message = message;
        this.stackTrace = stackTrace;
    }

    @Override
    public void run() {
        Analytics.reportHandledException(EngineException.create(
                message != null ? message : "", stackTrace != null ? stackTrace : new String[0]), false);
    }
}
