package ru.talrilix.school.library.api2.testing_system.entity

import ru.talrilix.school.library.model.QuestionStatus
import com.google.gson.annotations.SerializedName as b

data class Answer(
    @b("user_id")
    val userId: Int = -1,

    @b("is_right")
    val isRight: Boolean? = null,

    @b("answer_status")
    val answerStatus: QuestionStatus? = QuestionStatus.UNKNOWN,
)
