package ru.talrilix.school.library.notification.core.model

import androidx.annotation.Keep
import t2.i.f.r.b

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
