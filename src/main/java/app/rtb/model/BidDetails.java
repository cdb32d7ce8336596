/*
 * Gathers a winning context's creative, campaign and revenue-partner ids into a string map.
 */
package app.rtb.model;

import java.util.HashMap;

public class BidDetails extends HashMap<String, String> {
    public final WinningContext winningContext;

    public BidDetails(WinningContext winningContext) {
        this.winningContext = winningContext;
        // Each id is added only when it is non-null and non-empty. For example, creativeId "" and
        // campaignId "c1" yield only {campaignId=c1}. winningContext itself must be non-null.
        if (!(winningContext.creativeId == null || winningContext.creativeId.isEmpty())) {
            put("creativeId", winningContext.creativeId);
        }
        if (!(winningContext.campaignId == null || winningContext.campaignId.isEmpty())) {
            put("campaignId", winningContext.campaignId);
        }
        if (winningContext.revenuePartner != null && !winningContext.revenuePartner.isEmpty()) {
            put("revenuePartner", winningContext.revenuePartner);
        }
    }
}
