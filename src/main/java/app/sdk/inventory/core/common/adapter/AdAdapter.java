package app.sdk.inventory.core.common.adapter;

/** An ad network adapter of the mediation SDK. */
public interface AdAdapter {
    String getAdapterId();
}
