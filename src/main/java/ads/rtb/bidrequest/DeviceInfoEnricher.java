/*
 * Adds device details to a bid request that an earlier step has already filled. It writes the
 * mobile country and network code into the request's device map. It attaches the device's current
 * date to the first impression's extension map, once for each bidder whose key contains a fixed
 * name. The holder is changed in place and returned, so the device map and impression list must be
 * set before this runs.
 */
package ads.rtb.bidrequest;

import android.content.Context;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import app.rtb.model.RtbRequestHolder;

import com.ixtenix.inventory.navidad.adapters.rtb.communication.dto.Impression;
import com.ixtenix.inventory.navidad.adapters.rtb.payloads.RtbBidderPayload;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public class DeviceInfoEnricher implements RequestEnricher {

    public SdkConfig sdkConfig;
    public Context context;
    /**
     * Only the keys are read, and each matching key becomes an entry in the first impression's
     * extension map.
     */
    public Map<String, RtbBidderPayload> bidders;
    /**
     * Key of the formatted device date in a bidder's impression extension.
     */
    public String dateKey = "deviceDate";

    public DeviceInfoEnricher(SdkConfig sdkConfig, Context context, Map<String, RtbBidderPayload> bidders) {
        this.sdkConfig = sdkConfig;
        this.context = context;
        this.bidders = bidders;
    }


    @NonNull
    @Override
    public RtbRequestHolder enrich(RtbRequestHolder holder) {

        Map device = holder.request.getDevice();

        // Set mccmnc
        {
            // Expects at least four digits, e.g. "310260" becomes "310-260". The network code is
            // kept as given, so "310026" becomes "310-026". A value shorter than three digits or a
            // non-numeric country code throws.
            String networkOperator = ((TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE)).getNetworkOperator();
            // Integer.parseInt drops leading zeros of the country code, so "001010" becomes
            // "1-010"; an empty or missing operator stores an explicit null under "mccmnc".
            device.put("mccmnc", !TextUtils.isEmpty(networkOperator)
                    ? Integer.parseInt(networkOperator.substring(0, 3)) + "-" + networkOperator.substring(3) : null);
        }

        // Add the device date for the matching bidders to the first impression
        List<Impression> impressions = holder.request.getImpressions();

        if (impressions != null && !impressions.isEmpty()) {
            // One map instance is shared by every matching bidder entry, so changing it through
            // one bidder changes them all.
            Map<String, Object> bidNetworkParams = new HashMap<>();
            Date date = Calendar.getInstance().getTime();
            // Day and month are not zero-padded, and the default locale decides the digits used.
            SimpleDateFormat sdf = new SimpleDateFormat("d.M.yyyy", Locale.getDefault());
            String formattedDate = sdf.format(date);
            bidNetworkParams.put(dateKey, formattedDate);

            if (impressions.get(0).getExtensionMap() != null) {
                for (Map.Entry<String, RtbBidderPayload> entry : bidders.entrySet()) {
                    // Lowercasing with a fixed locale makes the match case-insensitive on any
                    // device, while the unchanged key is what gets stored.
                    String key = entry.getKey().toLowerCase(Locale.ENGLISH);
                    if (key.contains("Gameloft".toLowerCase(Locale.ENGLISH))) {
                        impressions.get(0).getExtensionMap().put(entry.getKey(), bidNetworkParams);
                    }
                }
            } else {
                Map<String, Object> dateExtensionObj = new HashMap<>();
                for (Map.Entry<String, RtbBidderPayload> entry : bidders.entrySet()) {
                    String bidNetworkKey = entry.getKey().toLowerCase(Locale.ENGLISH);
                    if (bidNetworkKey.contains("Gameloft".toLowerCase(Locale.ENGLISH))) {
                        dateExtensionObj.put(entry.getKey(), bidNetworkParams);
                    }
                }
                // A new map replaces the missing one even when no bidder matches, which leaves an
                // empty extension map.
                impressions.get(0).setExtensionMap(dateExtensionObj);
            }
        }

        return holder;
    }
}
