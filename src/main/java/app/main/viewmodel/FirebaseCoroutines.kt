package app.main.viewmodel

import app.auth3.UserPreferences
import com.google.android.gms.tasks.Tasks
import com.google.firebase.iid.FirebaseInstanceId
import com.google.firebase.messaging.FirebaseMessaging
import org.koin.core.context.KoinContextHandler
import timber.log.Timber
import java.io.File
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

private val userPreferences: UserPreferences
    get() = KoinContextHandler.get().get()

/**
 * Stores this install's Firebase instance id; it is the device key of the sign-in.
 */
suspend fun FirebaseIdCoroutine() {
    try {
        val id = FirebaseInstanceId.getInstance().id
        userPreferences.setFirebaseId(id)
    } catch (e: Exception) {
        Timber.e(e)
    }
}

/**
 * Stores the messaging (push) token and when it was taken; MainActivity fetches it again when it
 * is more than six days old. Runs off the main thread, since it waits for the Firebase task.
 */
suspend fun FirebaseMessagingIdCoroutine() {
    try {
        val token = Tasks.await(FirebaseMessaging.getInstance().token)
        userPreferences.setFirebaseMessagingId(token)
        userPreferences.saveString(
            "firebase_messaging_id_validate_date",
            SimpleDateFormat("dd.MM.yyyy HH:mm", Locale.forLanguageTag("ru")).format(Date())
        )
    } catch (e: Exception) {
        Timber.e(e)
    }
}

/**
 * After the legacy app was replaced (EposApp.isPostLegacy): reads the sign-in token it left in
 * the app's files, keeps it for the automatic sign-in and removes the file.
 */
suspend fun ReadFileCoroutine() {
    try {
        val file = File(KoinContextHandler.get().get<android.content.Context>().filesDir, LEGACY_TOKEN_FILE)
        if (!file.exists()) return
        val token = file.readText().trim()
        if (token.isNotEmpty() && userPreferences.getToken().isNullOrEmpty()) {
            userPreferences.setToken(token)
        }
        file.delete()
    } catch (e: Exception) {
        Timber.e(e)
    }
}

private const val LEGACY_TOKEN_FILE = "token"
