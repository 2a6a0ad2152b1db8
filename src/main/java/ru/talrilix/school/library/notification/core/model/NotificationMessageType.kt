package ru.talrilix.school.library.notification.core.model

import androidx.annotation.Keep

/** Тип сообщения */
@Keep
enum class NotificationMessageType {

    /** Постоянное сообщение */
    PERMANENT,

    /** Обычное сообщение */
    SIMPLE,

    /** Служебное сообщение */
    TECH,

    /** Сообщение о невыполненном домашнем задании */
    UNDONE_HOMEWORK,

    /** Сообщение с рекомендацией */
    RECOMMEND;

    /**
     * Empty companion object, so extension functions can be declared on
     * NotificationMessageType.Companion.
     */
    companion object

}
