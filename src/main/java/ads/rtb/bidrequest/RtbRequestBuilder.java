/*
 * Fills a real-time bidding request in the given holder from the SDK config, the Android context
 * and the adapter payload. It sets a test flag, a fixed exchange timeout, a fresh id, device, app,
 * SDK extension, one impression, regulations and user data, plus a source when open measurement is
 * on. Each section is built from local values and then set on the request, replacing what was
 * there. Once the base request is complete, the extra enrichers run in list order on the same
 * holder, so they can read and change the device map and impressions this method has just set.
 */
package ads.rtb.bidrequest;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.webkit.WebSettings;

import androidx.annotation.NonNull;
import androidx.preference.PreferenceManager;

import app.rtb.model.AppInfo;
import app.rtb.model.DeviceInfo;
import app.rtb.model.RtbRequestHolder;
import app.rtb.model.SdkInfo;
import app.rtb.model.UserData;

import app.ads.inventory.base.events.AdType;
import ads.common.settings.privacy.ConsentStatus;
import ads.common.settings.privacy.PrivacyRegulation;
import ads.rtb.size.AdSize;
import app.inventory.sdk.core.auction.model.AuctionType;

import com.ixtenix.inventory.navidad.adapters.rtb.communication.RtbRequestImpressionTypes;
import com.ixtenix.inventory.navidad.adapters.rtb.communication.dto.Banner;
import com.ixtenix.inventory.navidad.adapters.rtb.communication.dto.BannerFormat;
import com.ixtenix.inventory.navidad.adapters.rtb.communication.dto.Impression;
import com.ixtenix.inventory.navidad.adapters.rtb.communication.dto.RtbRequest;
import com.ixtenix.inventory.navidad.adapters.rtb.communication.dto.Source;
import com.ixtenix.inventory.navidad.adapters.rtb.communication.dto.Video;
import com.ixtenix.inventory.navidad.adapters.rtb.payloads.RtbAdapterPayload;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.UUID;

public class RtbRequestBuilder implements RequestEnricher {

    public SdkConfig config;
    public Context context;
    public RtbAdapterPayload payload;
    public AdSize adSize;
    public AdType adType;
    /**
     * When true the request carries test flag 1; when false the flag is left as it was.
     */
    public boolean testMode;
    public String adUnitId;
    /**
     * These run after the base request is built, and the list must not be null because the final
     * loop reads it unconditionally.
     */
    public List<RequestEnricher> enrichers;
    /** The request as this builder last filled it. */
    public RtbRequest requestInfo;

    public RtbRequestBuilder(boolean test, SdkConfig config, Context context, RtbAdapterPayload payload, AdSize adSize, AdType adType, List<RequestEnricher> enrichers, String adUnitId, AuctionType auctionType) {
        this.testMode = test;
        this.config = config;
        this.context = context;
        this.payload = payload;
        this.adSize = adSize;
        this.adType = adType;
        this.adUnitId = adUnitId;
        this.enrichers = enrichers;
    }

    @Override
    @NonNull
    public RtbRequestHolder enrich(RtbRequestHolder holder) {

        if (testMode) {
            holder.request.setTest(1);
        }
        Integer exchangeTimeMillis = 1500;
        holder.request.setMaxExchangeTimeMillis(exchangeTimeMillis);

        // A new random id is drawn on each call, so enriching the same holder twice changes its
        // id.
        String id = UUID.randomUUID().toString();
        holder.request.setId(id);

        // Both flags share one value: 0 when the config is enabled and the network's consent
        // allows it, 1 otherwise; this throws if settings is null.
        int doNotTrack = config.getConsentValue();
        int limitAdTracking = config.getConsentValue();

        // DEVICE
        int resolutionHeight = context.getResources().getDisplayMetrics().heightPixels;
        int resolutionWidth = context.getResources().getDisplayMetrics().widthPixels;
        // Horizontal density in dots per inch, truncated to a whole number.
        int ppi = (int) context.getResources().getDisplayMetrics().xdpi;

        String hardware = Build.HARDWARE;
        String advertisingId;
        // Any missing piece, or settings that refuse the id, sends an empty string rather than
        // null.
        if (config.adsInfo != null && config.settings != null && config.networkId != null
                && config.settings.canUseAdvertisingId()) {
            advertisingId = config.adsInfo.getAdvertisingId();
        } else {
            advertisingId = "";
        }
        String language = Locale.getDefault().getLanguage();
        String make = Build.MANUFACTURER;
        String model = Build.MODEL;
        String osVersion = Build.VERSION.RELEASE;
        String ua = WebSettings.getDefaultUserAgent(context);

        // Connection type: 2 for wifi, 3 for mobile, 0 otherwise
        NetworkInfo activeNetworkInfo = ((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE))
                .getActiveNetworkInfo();
        // Stays 0 when there is no active network.
        int networkType = 0;
        if (activeNetworkInfo != null) {
            switch (activeNetworkInfo.getTypeName()) {
                case "WIFI":
                    networkType = 2;
                    break;
                case "MOBILE":
                    networkType = 3;
                    break;
                default:
                    networkType = 0;
                    break;
            }
        }
        int jsSupport = 1;
        // May be null when no device info is configured.
        String country = config.adsInfo != null ? config.adsInfo.getCountry() : null;

        holder.request.setDevice(new DeviceInfo(holder, "Android", advertisingId, hardware, resolutionHeight, resolutionWidth, ppi,
                jsSupport, networkType, language, doNotTrack, limitAdTracking, ua, 1, country, osVersion, model, make));

        // APP
        String applicationId = context.getPackageName();
        // Bundle is the package name with its parts in reverse order
        String[] packageParts = context.getPackageName().split("\\.");
        // Arrays.asList is backed by the array, so this reverses packageParts itself;
        // "com.example.game" becomes the parts game, example, com, and then "game.example.com".
        Collections.reverse(Arrays.asList(packageParts));
        StringBuilder bundleBuilder = new StringBuilder();
        for (int index = 0; index < packageParts.length; index++) {
            bundleBuilder.append(packageParts[index]);
            if (index < packageParts.length - 1) {
                bundleBuilder.append(".");
            }
        }
        String bundle = bundleBuilder.toString();
        ApplicationInfo applicationInfo = context.getApplicationInfo();
        int labelRes = applicationInfo.labelRes;
        // A zero label resource means the label is held as plain text in nonLocalizedLabel, which
        // is read directly.
        String appName = labelRes == 0 ? applicationInfo.nonLocalizedLabel.toString() : context.getString(labelRes);
        String appPub = "SamplePub";
        String appPubDomain = "samplepub.example";
        // Null when the package lookup fails.
        String appVers = config.getAppVersion(context);
        holder.request.setApp(new AppInfo(holder, applicationId, bundle, appName, appPub, appPubDomain, appVers));

        // SDK INFO
        List<String> buckets = config.adsInfo != null ? config.adsInfo.getBuckets() : null;
        // A missing bucket list becomes empty, so the SDK info always gets a list.
        if (buckets == null) {
            buckets = new ArrayList<>();
        }
        String devId = config.adsInfo != null ? config.adsInfo.getDeviceId() : null;
        String playerAppId = context.getPackageName();
        String sdkName = "Android";
        String sdkVersion = "3.8.2";

        // Each map is null unless the settings report that regulation, so for a single reported
        // regulation at most one of the two carries flags.
        Map<String, Integer> gdprBidders = config.getBidderFlags(PrivacyRegulation.GDPR, payload.getBidders());
        Map<String, Integer> lgpdBidders = config.getBidderFlags(PrivacyRegulation.LGPD, payload.getBidders());

        Map<String, Object> ext = new HashMap<>();

        ext.put("o7hb", new SdkInfo(holder, buckets, devId, playerAppId, sdkName, sdkVersion, gdprBidders, lgpdBidders));

        // This replaces any earlier extension map on the request.
        holder.request.setExtension(ext);

        // IMPRESSION
        // Interstitial flag for the ad types with ordinal 1 and 2
        int adTypeOrdinal = adType.ordinal();
        // The flag follows declaration order in AdType, so reordering that enum changes which
        // types count as interstitial.
        int instl = adTypeOrdinal == 1 || adTypeOrdinal == 2 ? 1 : 0;
        // For package "com.example.game" and REWARDED this gives
        // "com.example.game_rewarded_Android".
        String impId = context.getPackageName() + "_" + adType.name().toLowerCase(Locale.ENGLISH) + "_Android";
        boolean omEnabledForBanner = Boolean.TRUE.equals(payload.isOmEnabled());
        // Open measurement adds API 7 for banner and video alike; a null payload flag counts as
        // off.
        int[] bannerApis = omEnabledForBanner ? new int[]{3, 5, 7} : new int[]{3, 5};

        List<String> mimes = Arrays.asList("video/mp4");
        int[] protocols = {1, 4, 2, 5};
        boolean omEnabledForVideo = Boolean.TRUE.equals(payload.isOmEnabled());
        int[] apis = omEnabledForVideo ? new int[]{3, 5, 7} : new int[]{3, 5};
        Map<String, Object> imExt = config.extras;

        Double bidfloor = config.bidFloor;
        // Only rewarded requests leave the video's last field null; all other types send 1.
        boolean direct = adType != AdType.REWARDED;

        List<RtbRequestImpressionTypes> impressionTypes = payload.getRequestImpressionTypes();
        // Without types from the payload, rewarded requests ask for video only and all others for
        // banner only; a list from the payload may ask for both, and an empty list yields an
        // impression with neither.
        if (impressionTypes == null) {
            impressionTypes = new ArrayList<>(1);
            if (adType == AdType.REWARDED) {
                impressionTypes.add(RtbRequestImpressionTypes.VIDEO);
            } else {
                impressionTypes.add(RtbRequestImpressionTypes.BANNER);
            }
        }
        Video video = null;
        if (impressionTypes.contains(RtbRequestImpressionTypes.VIDEO)) {
            video = new Video(mimes, protocols, adSize.width, adSize.height, apis, 7, direct ? 1 : null);
        }
        Banner banner = null;
        if (impressionTypes.contains(RtbRequestImpressionTypes.BANNER)) {
            List<BannerFormat> bfList = new ArrayList<>();
            bfList.add(new BannerFormat(adSize.width, adSize.height));
            banner = new Banner(bfList, adSize.width, adSize.height, bannerApis, 1);
        }

        List<Impression> imps = new ArrayList<>();
        // Exactly one impression, with id "1"; enrichers that touch impressions work on this first
        // entry.
        imps.add(new Impression("1", banner, video, impId, instl, bidfloor, imExt));
        holder.request.setImpressions(imps);

        // REGULATIONS
        PrivacyRegulation location = config.settings.getRegulation();
        // COPPA is 1 whenever the config is enabled and any age gate answer is stored, whatever
        // the answer is.
        boolean coppa = config.enabled && config.settings.getUserInfo(config.networkId).ageGateAnswer != null;
        String usPrivacyString = PreferenceManager.getDefaultSharedPreferences(context).getString("IABUSPrivacy_String", null);
        Map<String, Object> regs = new HashMap<>();
        Map<String, Object> regsExt = new HashMap<>();

        // Regulations other than GDPR and LGPD add no flag here.
        switch (location) {
            case GDPR:
                regsExt.put(PrivacyRegulation.GDPR.name().toLowerCase(Locale.ROOT), 1);
                break;
            case LGPD:
                regsExt.put(PrivacyRegulation.LGPD.name().toLowerCase(Locale.ROOT), 1);
                break;
        }

        regs.put(PrivacyRegulation.COPPA.name().toLowerCase(Locale.ROOT), coppa ? 1 : 0);

        if (usPrivacyString != null) {
            regsExt.put("us_privacy", usPrivacyString);
        }
        // The ext entry is omitted when empty, while the COPPA flag is always sent.
        if (!regsExt.isEmpty()) {
            regs.put("ext", regsExt);
        }
        holder.request.setRegulations(regs);

        // USER
        Integer ageLimit = null;
        // Age is sent only when the payload allows data sharing, the config is enabled and the
        // network's consent allows it; zero or a negative age is dropped.
        if (Boolean.TRUE.equals(payload.isDataSharingAllowed())) {
            ConsentStatus ageStatus = config.settings.getConsentStatus(config.networkId);
            if (config.enabled && ageStatus.allowed) {
                ageLimit = config.settings.getUserInfo(config.networkId).age;
                if (ageLimit <= 0) {
                    ageLimit = null;
                }
            }
        }

        String userGender = null;
        if (Boolean.TRUE.equals(payload.isDataSharingAllowed())) {
            ConsentStatus genderStatus = config.settings.getConsentStatus(config.networkId);
            if (config.enabled && genderStatus.allowed) {
                String gender = config.settings.getUserInfo(config.networkId).gender;
                if (gender != null) {
                    // Matching ignores case and always stores upper case, so "m" becomes "M", and
                    // any other value such as "x" sends no gender.
                    if (gender.equalsIgnoreCase("M")) {
                        userGender = "M";
                    } else if (gender.equalsIgnoreCase("F")) {
                        userGender = "F";
                    } else if (gender.equalsIgnoreCase("O")) {
                        userGender = "O";
                    }
                }
            }
        }

        String consent = PreferenceManager.getDefaultSharedPreferences(context).getString("IABTCF_TCString", null);

        Map<String, Object> userExt = new HashMap<>();

        // Without a stored TCF string the user extension stays an empty map.
        if (consent != null) {
            userExt.put("consent", consent);

        }
        holder.request.setUser(new UserData(holder, ageLimit, userGender, userExt));

        // SOURCE
        boolean omEnabledForSource = Boolean.TRUE.equals(payload.isOmEnabled());
        String ompn = "SamplePub";
        String ompv = config.getAppVersion(context);

        // With open measurement off, the request's source is left untouched.
        if (omEnabledForSource) {
            Map<String, Object> sourceExt = new HashMap<>();
            sourceExt.put("omidpn", ompn);
            sourceExt.put("omidpv", ompv);
            holder.request.setSource(new Source(sourceExt));
        }

        // This holds the same request object, so changes the enrichers make to that object show
        // through requestInfo.
        requestInfo = holder.request;
        // Apply the additional enrichers
        for (RequestEnricher enricher : enrichers) {
            // The returned holder is ignored, so an enricher takes effect only by changing this
            // holder in place.
            enricher.enrich(holder);
        }

        return holder;
    }
}
