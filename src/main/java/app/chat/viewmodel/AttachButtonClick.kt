/*
 * Handles a tap on the attach button. It refuses once ten attachments are held; otherwise it
 * requests read permission and, once that is granted, opens the fragment's file picker.
 */
package app.chat.viewmodel

import android.Manifest
import android.os.Build
import android.view.View
import ru.talrilix.school.R
import app.auth.session.requestPermissionIfNeeded
import app.auth.session.requestPermissionsIfNeeded

class AttachButtonClick(
    private val fragment: ChatFragment
) : (View) -> Unit {
    override fun invoke(v: View) {
        // With exactly 10 held, 10 >= 10 shows the error, so no permission dialog appears for an
        // eleventh file.
        if (fragment.attachments.count() >= 10) {
            fragment.showError(
                fragment.getString(R.string.tech_support_attach_error_count)
            )
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            // Android 13 (TIRAMISU) and later split storage reading into image, video and audio
            // permissions, so all three are requested. Older versions use READ_EXTERNAL_STORAGE.
            fragment.requestPermissionsIfNeeded(fragment.permissionLauncher, listOf(
                    Manifest.permission.READ_MEDIA_IMAGES,
                    Manifest.permission.READ_MEDIA_VIDEO,
                    Manifest.permission.READ_MEDIA_AUDIO
                )) {
                fragment.launchPickerAction.invoke()
            }
        } else {
            fragment.requestPermissionIfNeeded(fragment.permissionLauncher, Manifest.permission.READ_EXTERNAL_STORAGE) {
                fragment.launchPickerAction.invoke()
            }
        }
    }
}
