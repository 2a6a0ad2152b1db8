/*
 * Gson model of one user's answer. A field missing from the JSON keeps its default, so -1 means no
 * user.
 */
package ru.talrilix.school.library.api2.testing_system.entity

import ru.talrilix.school.library.model.QuestionStatus
import com.google.gson.annotations.SerializedName

data class Answer(
    @SerializedName("user_id")
    val userId: Int = -1,

    @SerializedName("is_right")
    val isRight: Boolean? = null,

    @SerializedName("answer_status")
    val answerStatus: QuestionStatus? = QuestionStatus.UNKNOWN,
)
