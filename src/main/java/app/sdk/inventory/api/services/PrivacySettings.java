package app.sdk.inventory.api.services;

import ads.common.settings.privacy.ConsentStatus;
import ads.common.settings.privacy.PrivacyRegulation;

/** The user's privacy state as the ad SDK sees it: regulation, per-network consent and user info. */
public interface PrivacySettings {
    boolean canUseAdvertisingId();

    PrivacyRegulation getRegulation();

    ConsentStatus getConsentStatus(String networkId);

    UserInfo getUserInfo(String networkId);

    /** What the user told the age gate and the profile. */
    final class UserInfo {
        public final Integer ageGateAnswer;
        public final Integer age;
        public final String gender;

        public UserInfo(Integer ageGateAnswer, Integer age, String gender) {
            this.ageGateAnswer = ageGateAnswer;
            this.age = age;
            this.gender = gender;
        }
    }
}
