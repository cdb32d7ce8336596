package com.ixtenix.systemfeatures.registry;

import android.app.Activity;
import com.ixtenix.enginebinding.EngineHelper;
import com.ixtenix.system.feature.SystemFeature;

/**
 * The system features that the engine asked for, made on first request. Their changes go to the
 * engine as `_OnSystemFeatureChanged` with "vibrate:true", "bluetooth:false" and so on.
 */
public class SystemFeatureRegistry {

    public final Activity activity;
    public final SystemFeature.Listener listener;
    public SystemFeature vibrate;
    public SystemFeature bluetooth;

    public SystemFeatureRegistry(Activity activity, EngineHelper helper) {
        this.activity = activity;
        this.listener = (feature, available) -> helper.messenger.sendMessage("_OnSystemFeatureChanged",
                (feature == bluetooth ? "bluetooth" : "vibrate") + ":" + available);
    }
}
