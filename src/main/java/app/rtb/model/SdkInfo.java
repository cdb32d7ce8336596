/*
 * Builds the SDK extension object of a bid request as a map. Consent maps are included only when
 * present.
 */
package app.rtb.model;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SdkInfo extends HashMap<String, Object> {
    public final String sdkAppId;
    public final List installedApps;
    public final String libVersion;
    public final Map gdprConsents;
    public final Map lgpdConsents;
    public final String platform;
    public final String userId;

    public SdkInfo(RtbRequestHolder rtbRequestHolder, final List installedApps, final String userId, final String sdkAppId, final String platform, final String libVersion, final Map gdprConsents, final Map lgpdConsents) {
        this.installedApps = installedApps;
        this.userId = userId;
        this.sdkAppId = sdkAppId;
        this.platform = platform;
        this.libVersion = libVersion;
        this.gdprConsents = gdprConsents;
        this.lgpdConsents = lgpdConsents;
        // These entries are stored even when their values are null.
        put("installedapps", this.installedApps);
        put("uid", this.userId);
        put("o7AppId", this.sdkAppId);
        put("platform", this.platform);
        put("lv", this.libVersion);
        // A null GDPR or LGPD consent map leaves its key out entirely instead of storing null.
        if (this.gdprConsents != null) {
            put("gdprconsents", this.gdprConsents);
        }
        if (this.lgpdConsents != null) {
            put("lgpdconsents", this.lgpdConsents);
        }
    }
}
