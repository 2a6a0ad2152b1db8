/*
 * Remote config model for the notification load and expiry timeouts, which Gson maps from
 * snake_case keys onto Long fields.
 */
package ru.talrilix.school.library.remote_config.model

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName

@Keep
data class NotificationMessagesTiming(
    @field:SerializedName("notification_load_timeout")
    val notificationLoadTimeout: Long,

    @field:SerializedName("notification_expired_timeout")
    val notificationExpiredTimeout: Long
)
