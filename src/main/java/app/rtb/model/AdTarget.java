/*
 * Empty marker type; RtbHttpClient casts its target to InterstitialRenderer.
 */
package app.rtb.model;

public interface AdTarget {
}
