/*
 * Builds chat nicknames tagged with device and build, and sends chat log messages. A hash of the
 * Android ID, computed lazily and kept for the life of the instance, feeds resourceId, which
 * createJabberNick adds to the user's last name.
 */
package ru.talrilix.school.library.api2.util

import android.content.Context
import android.content.pm.PackageManager
import android.os.Build
import android.provider.Settings
import java.util.Locale
import ru.talrilix.school.library.model.Contact
import ru.talrilix.school.library.model.UserProfile

class JabberUtils(
    private val appContext: Context
) {

    val deviceIdHash: Long by lazy {
        val id: Int = appContext.contentResolver
            .let {
                Settings.System.getString(it, Settings.Secure.ANDROID_ID).hashCode()
            }
        (if (id < 0) -1 * id
        else id).toLong()
    }

    private val deviceIdHashString: String by lazy {
        deviceIdHash.toString()
    }

    // Device hash, Android SDK level and app version code
    val resourceId: String by lazy {
        val hash = deviceIdHashString
        var versionCode = 0
        try {
            // On NameNotFoundException versionCode stays 0, so the id ends in "_b0".
            versionCode = appContext.packageManager
                    .getPackageInfo(appContext.packageName, 0).versionCode
        } catch (e: PackageManager.NameNotFoundException) {
            e.printStackTrace()
        }

        // Example: hash 12345, SDK 30 and version 7 give "12345_A30_b7".
        val format = "%s_A%d_b%d"
        String.format(Locale.getDefault(), format, hash, Build.VERSION.SDK_INT, versionCode)
    }

    fun createJabberNick(userProfile: UserProfile): String {
        // Profiles that do not support lesson conduction get an empty nick.
        if (!userProfile.supportsLessonConduction())
            return ""

        val firstName = userProfile.contact.firstName
        // Pupils get no middle name in the nick.
        val middleName = if (userProfile.isPupil)
            null
        else
            userProfile.contact.middleName
        // The resource id rides on the last name, so the nick carries device and build.
        val lastName = userProfile.contact.lastName + " " + resourceId
        return Contact.getFormattedName(firstName, middleName, lastName)
    }

    fun jabberMessage(msg: String, withStackTrace: Boolean) {
        // A new Throwable made here gives the log the caller's stack trace, under the tag
        // "JABBER".
        if (withStackTrace)
            Tags.d(msg, Throwable(), "JABBER")
        else
            Tags.d(msg, "JABBER")
    }
}
