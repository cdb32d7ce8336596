/*
 * Holds one RtbRequest, created when the holder is built.
 */
package app.rtb.model;

import com.ixtenix.inventory.navidad.adapters.rtb.communication.dto.RtbRequest;

public class RtbRequestHolder {
    public RtbRequest request = new RtbRequest();
}
