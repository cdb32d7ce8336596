package ads.common.settings.privacy;

/** The privacy law that applies to the user. */
public enum PrivacyRegulation {
    GDPR,
    LGPD,
    COPPA
}
