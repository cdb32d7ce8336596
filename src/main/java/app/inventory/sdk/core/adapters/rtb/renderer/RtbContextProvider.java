package app.inventory.sdk.core.adapters.rtb.renderer;

import android.app.Activity;

import ads.rtb.size.AdSize;

/** Gives the size an RTB creative is requested and shown at. */
public interface RtbContextProvider {
    AdSize getAdSize(Activity activity);
}
