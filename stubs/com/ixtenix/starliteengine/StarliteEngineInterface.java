// Stand-in for the native engine's Java activity layer (com.ixtenix.starliteengine), which loads
// the engine and passes calls over JNI. Not rebuilt here: it prints what the app tells the engine
// (each message, pause and resume), keeps the messages it was sent, and runs nothing.
package com.ixtenix.starliteengine;

import android.content.Intent;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import org.libsdl.app.SDLActivity;

public abstract class StarliteEngineInterface extends SDLActivity {

    /** Each message the engine received, as "target.method(message)". */
    public final List<String> sentMessages = new CopyOnWriteArrayList<>();

    public void pauseApplication() {
        System.out.println("engine: pause");
    }

    public void resumeApplication() {
        System.out.println("engine: resume");
    }

    public void sendMessage(String target, String method, String message) {
        String call = target + "." + method + "(" + message + ")";
        sentMessages.add(call);
        System.out.println("engine: " + call);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
    }
}
