package com.ixtenix.enginebinding;

import android.net.Uri;
import app.util.AppUtilsKt;

/** Opens a URL for the engine: the app's own redirects resolved, custom schemes handled. */
public class OpenUrlTask implements Runnable {

    private final EngineHelper helper;
    private final String url;

    public OpenUrlTask(EngineHelper helper, String url) {
        this.helper = helper;
        this.url = url;
    }

    @Override
    public void run() {
        AppUtilsKt.openUriWithDialog(helper.activity, Uri.parse(url));
    }
}
