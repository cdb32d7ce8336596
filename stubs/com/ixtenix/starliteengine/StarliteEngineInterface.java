// Stand-in for the native engine's Java activity layer (com.ixtenix.starliteengine), which loads
// the engine and passes calls over JNI. Not rebuilt here: it prints what the app tells the engine
// (each message, pause and resume) and runs nothing.
package com.ixtenix.starliteengine;

import android.content.Intent;
import org.libsdl.app.SDLActivity;

public abstract class StarliteEngineInterface extends SDLActivity {

    public void pauseApplication() {
        System.out.println("engine: pause");
    }

    public void resumeApplication() {
        System.out.println("engine: resume");
    }

    public void sendMessage(String target, String method, String message) {
        System.out.println("engine: " + target + "." + method + "(" + message + ")");
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
    }
}
