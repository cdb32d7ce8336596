package com.ixtenix.enginebinding;

import app.push.PushRegistrar;

/** Runs once the activity first resumes: marks the engine started and renews the push registration when due. */
public class InitEngineTask implements Runnable {

    private final EngineHelper helper;

    public InitEngineTask(EngineHelper helper) {
        this.helper = helper;
    }

    @Override
    public void run() {
        helper.initialized = true;
        PushRegistrar.registerIfDue(helper.activity, false);
    }
}
