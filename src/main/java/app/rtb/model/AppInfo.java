/*
 * Builds the app object of a bid request as a map, keeping each value both in a final field and
 * under a short key.
 */
package app.rtb.model;

import java.util.HashMap;

public class AppInfo extends HashMap<String, Object> {
    public final String appId;

    public final String appName;

    public final String appVersion;

    public final String domain;

    public final String publisherDomain;

    public final String publisherName;

    public AppInfo(RtbRequestHolder rtbRequestHolder, final String appId, final String domain, final String appName, final String publisherName, final String publisherDomain, final String appVersion) {
        this.appId = appId;
        this.domain = domain;
        this.appName = appName;
        this.publisherName = publisherName;
        this.publisherDomain = publisherDomain;
        this.appVersion = appVersion;
        // The app id is stored under both "id" and "bundle".
        put("id", this.appId);
        put("bundle", this.appId);
        put("domain", this.domain);
        put("name", this.appName);
        // Publisher name and domain go into a nested map of their own. The anonymous subclass
        // fills it from the constructor parameters.
        put("publisher", new HashMap<String, Object>() {
            {
                put("name", publisherName);
                put("domain", publisherDomain);
            }
        });
        put("ver", this.appVersion);
    }
}
