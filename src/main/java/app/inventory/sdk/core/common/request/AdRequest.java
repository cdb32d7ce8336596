package app.inventory.sdk.core.common.request;

import app.rtb.model.WinningContext;

import java.util.List;
import java.util.Map;

/** What the host hands an adapter for one load: bids already won elsewhere and extras for the impression. */
public class AdRequest {
    public List<WinningContext> contexts;
    public Map<String, Object> extras;

    public AdRequest(List<WinningContext> contexts, Map<String, Object> extras) {
        this.contexts = contexts;
        this.extras = extras;
    }
}
