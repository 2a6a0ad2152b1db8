package ru.talrilix.school.library.notification.core.model

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName as b

/** DTO сообщения с информацией о статусе прочтения */
@Keep
data class NotificationMessageInfoDTO(

    /** Статус прочтения */
    @b("read_status")
    val readStatus: Int? = null,

    /** Платформа */
    @b("platform")
    val platform: String? = null,

    /** Ответ */
    @b("response")
    val response: String? = null,

    /** Дата смены статуса прочтения */
    @b("read_status_changed_at")
    val readStatusChangedAt: String? = null

)
