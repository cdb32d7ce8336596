package app.session.config

import com.ixtenix.platform.core.AppServices

/** The player's account is this install's uid. */
class AccountManagerImpl : AccountManager {
    override fun getAccountId(): String = AppServices.getIdentity().getUid().orEmpty()
}
