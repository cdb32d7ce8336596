// Stand-in for SDL2's Java glue (org.libsdl.app.SDLActivity), which hosts the native engine's
// surface. Not rebuilt here: it keeps the container the app hands it in mLayout and draws nothing.
package org.libsdl.app;

import android.view.ViewGroup;
import com.ixtenix.felis.activity.FelisFragmentActivity;

public class SDLActivity extends FelisFragmentActivity {

    /** The view group the engine's surface would be added to; set by the app before onCreate. */
    public static ViewGroup mLayout;
}
