package com.ixtenix.legacy.ui.obstructions;

import android.content.Context;
import android.graphics.Point;
import android.os.Build;
import app.R;
import app.session.config.DisplayObstructions;
import app.util.AppUtilsKt;
import common.display.InsetCalculator;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArraySet;
import remoteconfig.model.DisplayObstructionsInfo;

/**
 * The display's obstructions (cutouts, notches) and the safe area they leave, as the insets
 * listener last found them; listeners hear of each change of the safe area. In Java, so that the
 * info JSON, null until known, reaches the engine messenger as it is.
 */
public final class DisplayObstructionsHelper {
    public interface Listener extends DisplayObstructions.SafeAreaListener {}

    public static final DisplayObstructions INSTANCE = new DisplayObstructions() {
        @Override
        public void addListener(DisplayObstructions.SafeAreaListener listener) {
            listeners.add(listener);
        }

        @Override
        public void removeListener(DisplayObstructions.SafeAreaListener listener) {
            listeners.remove(listener);
        }
    };

    private static final Set<DisplayObstructions.SafeAreaListener> listeners = new CopyOnWriteArraySet<>();
    private static final InsetCalculator TOP = (size, orientation, rect) -> rect.top <= 0 ? rect.bottom : -1;
    private static final InsetCalculator BOTTOM = (size, orientation, rect) -> rect.bottom >= size.y ? size.y - rect.top : -1;
    private static final InsetCalculator LEFT = (size, orientation, rect) -> rect.left <= 0 ? rect.right : -1;
    private static final InsetCalculator RIGHT = (size, orientation, rect) -> rect.right >= size.x ? size.x - rect.left : -1;

    private static volatile DisplayObstructionsInfo info;
    private static volatile DisplayObstructions.SafeArea safeArea = new DisplayObstructions.SafeArea(0, 0, 0, 0);

    /** Whether obstructions were read from the display. */
    public static volatile boolean isSupported;
    /** The display's full size in pixels, which the insets are measured against. */
    public static volatile Point displaySize;
    public static DisplayObstructionsConfigObserver configObserver;

    private DisplayObstructionsHelper() {}

    public static boolean isDisabled(Context context) {
        return !context.getResources().getBoolean(R.bool.felis_display_obstructions_enabled);
    }

    /** Display cutouts are reported from Android P on. */
    public static boolean isSupportedApi() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.P;
    }

    public static void register(Listener listener) {
        INSTANCE.addListener(listener);
    }

    public static void unregister(Listener listener) {
        INSTANCE.removeListener(listener);
    }

    /** The obstructions and safe area as JSON for the engine; null until they are known. */
    public static String getObstructionsInfoJson() {
        DisplayObstructionsInfo current = info;
        return current == null ? null : AppUtilsKt.buildDisplayObstructionsJson(current, safeArea);
    }

    /** Takes newly found obstructions; the listeners hear of the safe area when it changed. */
    public static void update(DisplayObstructionsInfo newInfo) {
        isSupported = true;
        info = newInfo;
        Point size = displaySize;
        DisplayObstructions.SafeArea newSafeArea = new DisplayObstructions.SafeArea(
                AppUtilsKt.findObstructionOffset(newInfo, size, TOP),
                AppUtilsKt.findObstructionOffset(newInfo, size, BOTTOM),
                AppUtilsKt.findObstructionOffset(newInfo, size, LEFT),
                AppUtilsKt.findObstructionOffset(newInfo, size, RIGHT));
        if (!newSafeArea.equals(safeArea)) {
            safeArea = newSafeArea;
            for (DisplayObstructions.SafeAreaListener listener : listeners) {
                listener.onSafeAreaChanged(newSafeArea);
            }
        }
    }
}
