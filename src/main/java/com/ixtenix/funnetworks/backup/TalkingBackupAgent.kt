package com.ixtenix.funnetworks.backup

import android.app.backup.BackupAgentHelper
import android.app.backup.BackupManager
import android.app.backup.SharedPreferencesBackupHelper
import android.content.Context

/** Backs up the app's preferences with Android's backup service. */
class TalkingBackupAgent : BackupAgentHelper() {

    override fun onCreate() {
        addHelper("prefs", SharedPreferencesBackupHelper(this, "prefs", "${packageName}_preferences"))
    }

    companion object {
        /** Tells the backup service that the preferences changed. */
        @JvmStatic
        fun requestBackup(context: Context) {
            BackupManager(context).dataChanged()
        }
    }
}
