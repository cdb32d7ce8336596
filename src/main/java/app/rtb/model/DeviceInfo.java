/*
 * Builds the device object of a bid request as a map, storing each constructor argument in a final
 * field and under a short key.
 */
package app.rtb.model;

import java.util.HashMap;

public class DeviceInfo extends HashMap<String, Object> {
    public final int connectionType;
    public final int deviceType;
    public final String geoCountry;
    public final String hardwareVersion;
    public final int height;
    public final String ifa;
    public final int jsSupport;
    public final String language;
    public final int limitAdTracking;
    public final String make;
    public final String model;
    public final int doNotTrack;
    public final String os;

    public final String osVersion;
    public final int ppi;
    public final String userAgent;

    public final int width;

    /**
     * Integer arguments are boxed into the map. Null strings are still stored as entries, because
     * HashMap accepts null values.
     */
    public DeviceInfo(RtbRequestHolder rtbRequestHolder, final String os, final String ifa, final String hardwareVersion, final int height, final int width, final int ppi, final int jsSupport, final int connectionType, final String language, final int doNotTrack, final int limitAdTracking, final String userAgent, final int deviceType, final String geoCountry, final String osVersion, final String model, final String make) {
        this.os = os;
        this.ifa = ifa;
        this.hardwareVersion = hardwareVersion;
        this.height = height;
        this.width = width;
        this.ppi = ppi;
        this.jsSupport = jsSupport;
        this.connectionType = connectionType;
        this.language = language;
        this.doNotTrack = doNotTrack;
        this.limitAdTracking = limitAdTracking;
        this.userAgent = userAgent;
        this.deviceType = deviceType;
        this.geoCountry = geoCountry;
        this.osVersion = osVersion;
        this.model = model;
        this.make = make;
        // Keys are abbreviated: hardwareVersion goes to "hwv", doNotTrack to "dnt",
        // limitAdTracking to "lmt", userAgent to "ua" and osVersion to "osv".
        put("os", this.os);
        put("ifa", this.ifa);
        put("hwv", this.hardwareVersion);
        // Height and width go under "h" and "w".
        put("h", this.height);
        put("w", this.width);
        put("ppi", this.ppi);
        put("js", this.jsSupport);
        put("connectiontype", this.connectionType);
        put("language", this.language);
        put("dnt", this.doNotTrack);
        put("lmt", this.limitAdTracking);
        put("ua", this.userAgent);
        put("devicetype", this.deviceType);
        // The country sits in a nested map under "geo", not at the top level.
        put("geo", new HashMap<String, Object>() {
            {
                put("country", geoCountry);
            }
        });
        put("osv", this.osVersion);
        put("model", this.model);
        put("make", this.make);
    }
}
