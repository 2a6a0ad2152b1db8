/*
 * Context extension reporting whether the permissions listed in REQUIRED_PERMISSIONS are held.
 */
package app.net.ssl

import android.Manifest
import android.content.Context
import android.content.pm.PackageManager
import androidx.core.content.ContextCompat

val REQUIRED_PERMISSIONS = arrayOf(
    Manifest.permission.READ_EXTERNAL_STORAGE,
    Manifest.permission.WRITE_EXTERNAL_STORAGE
)

fun Context.hasAllRequiredPermissions() = REQUIRED_PERMISSIONS
    .map { ContextCompat.checkSelfPermission(this, it) }
    .all { it != PackageManager.PERMISSION_DENIED }
