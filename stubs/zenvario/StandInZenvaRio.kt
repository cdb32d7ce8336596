// Stand-in for the anti-addiction verification provider (the ZenvaRioService plug-in), which is not rebuilt here.
// Registered in META-INF/services like the real plug-in. It verifies every user at once, allows play, never shows
// its prompt or reminders, and has no verified user data.
package zenvario

import androidx.fragment.app.FragmentActivity
import app.zenvario.ZenvaRioService
import app.zenvario.ZenvaRioUserData

class StandInZenvaRio : ZenvaRioService {
  override fun load(arg: Unit) {}

  override suspend fun getUserData(): ZenvaRioUserData? = null

  override suspend fun isUserAllowed() = true

  override fun isPromptShown(activity: FragmentActivity) = false

  override suspend fun checkPlaytime(currentPlaytime: Double) = true

  override fun requestVerification(activity: FragmentActivity, listener: ZenvaRioService.Listener) = listener.onSuccess()

  override fun showTimedReminder(activity: FragmentActivity, messageId: Int) {}

  override fun showPrompt(activity: FragmentActivity) {}
}
