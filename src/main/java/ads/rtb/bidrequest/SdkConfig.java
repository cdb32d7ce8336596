/*
 * Carries the privacy settings, device info, network id, enable flag, extras and bid floor that
 * the request builder reads. It turns consent into request values: a per-bidder flag map for the
 * active regulation, and a single 0 or 1 for the configured network. It also looks up the app's
 * version name.
 */
package ads.rtb.bidrequest;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import ads.navidad.logging.NavidadLogger;

import app.sdk.inventory.api.services.AdsDeviceInfo;
import app.sdk.inventory.api.services.PrivacySettings;
import ads.common.settings.privacy.ConsentStatus;
import ads.common.settings.privacy.PrivacyRegulation;

import com.ixtenix.inventory.navidad.adapters.rtb.payloads.RtbBidderPayload;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

public class SdkConfig {

    public PrivacySettings settings;
    public AdsDeviceInfo adsInfo;
    public String networkId;
    public boolean enabled;
    public Map<String, Object> extras;
    public Double bidFloor;

    public SdkConfig(PrivacySettings settings, AdsDeviceInfo adsInfo, String networkId, boolean enabled, Map<String, Object> extras, Double bidFloor) {
        this.settings = settings;
        this.adsInfo = adsInfo;
        this.networkId = networkId;
        this.enabled = enabled;
        this.extras = extras;
        this.bidFloor = bidFloor;
    }

    /**
     * Looks up the given context's own package; a missing package is logged and gives null.
     */
    public String getAppVersion(Context applicationContext) {
        try {
            PackageInfo packageInfo = applicationContext.getPackageManager().getPackageInfo(applicationContext.getPackageName(), 0);
            return packageInfo == null ? null : packageInfo.versionName;
        } catch (PackageManager.NameNotFoundException e) {
            NavidadLogger.getLogger().error(e.getMessage(), e);
            return null;
        }
    }

    public Map<String, Integer> getBidderFlags(PrivacyRegulation regulation, Map<String, RtbBidderPayload> bidders) {
        Map<String, Integer> flags = null;
        // Returns null, not an empty map, when the active regulation differs.
        if (settings.getRegulation() == regulation) {
            flags = new HashMap<>();

            // Entries are keyed by each bidder's network id, not its map key, so bidders sharing a
            // network id end in one entry, with the last in iteration order winning.
            for (Map.Entry<String, RtbBidderPayload> entry : bidders.entrySet()) {
                ConsentStatus bidderStatus = settings.getConsentStatus(entry.getValue().getNetworkId());
                int value = ((enabled) && bidderStatus.allowed) ? 1 : 0;

                flags.put(entry.getValue().getNetworkId(), value);
            }
        }
        return flags;
    }

    /**
     * A new id for the bid that a winning context carries to the renderer.
     */
    public String getBidId(Context context) {
        return UUID.randomUUID().toString();
    }

    public int getConsentValue() {
        if (settings == null) {
            throw new IllegalStateException();
        }

        ConsentStatus status = settings.getConsentStatus(networkId);
        // The sense is inverted relative to the bidder flags: enabled with consent gives 0 and
        // anything else 1, so a disabled config gives 1 even with consent.
        return ((enabled) && status.allowed) ? 0 : 1;
    }
}
