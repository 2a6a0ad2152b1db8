package ru.talrilix.school.library.notification.core.model

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName

/** DTO сообщения с информацией о статусе прочтения */
@Keep
data class NotificationMessageInfoDTO(

    /** Статус прочтения */
    @SerializedName("read_status")
    val readStatus: Int? = null,

    /** Платформа */
    @SerializedName("platform")
    val platform: String? = null,

    /** Ответ */
    @SerializedName("response")
    val response: String? = null,

    /** Дата смены статуса прочтения */
    @SerializedName("read_status_changed_at")
    val readStatusChangedAt: String? = null

)
