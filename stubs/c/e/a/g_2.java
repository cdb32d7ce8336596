// Stand-in for the native library loader that Bugsnag's plug-ins use (ReLinker; not served here).
package c.e.a;

import android.content.Context;

public class g_2 {
    /** Loads a native library; throws when the library is not there. */
    public void c(Context context, String library, String version, Object listener) {
        System.loadLibrary(library);
    }
}
