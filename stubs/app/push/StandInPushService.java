// Stand-in for the push messaging service (not rebuilt here): subscribing gives this install a
// token of its own making and turns remote pushes on; unsubscribing turns them off.
package app.push;

import android.app.Activity;
import android.content.Context;

import java.util.UUID;

public class StandInPushService implements PushService {
    @Override
    public void subscribe(Activity activity) {
        activity.getSharedPreferences("prefs", Context.MODE_PRIVATE).edit()
                .putString("fb_token", UUID.randomUUID().toString())
                .putBoolean("fb_state", true)
                .apply();
    }

    @Override
    public void unsubscribe(Activity activity) {
        activity.getSharedPreferences("prefs", Context.MODE_PRIVATE).edit()
                .remove("fb_token")
                .putBoolean("fb_state", false)
                .apply();
    }
}
