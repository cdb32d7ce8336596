package ads.common.settings.privacy;

/** Whether a network may use the user's data. */
public class ConsentStatus {
    public final boolean allowed;

    public ConsentStatus(boolean allowed) {
        this.allowed = allowed;
    }
}
