package ru.talrilix.school.library.notification.core.model

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName

/**
 * Each serialized name matches its status code, so both forms stay in step.
 */
@Keep
enum class ReadStatusDTO(val status: Int) {

    /** Сообщение ещё не было прочитано */
    @SerializedName("0")
    NOT_VIEWED(0),

    /** Пользователь пропустил сообщение */
    @SerializedName("1")
    SKIP(1),

    /** Пользователь закрыл сообщение */
    @SerializedName("2")
    DISMISS(2)

}
