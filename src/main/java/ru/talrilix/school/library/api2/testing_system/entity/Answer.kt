package ru.talrilix.school.library.api2.testing_system.entity

import ru.talrilix.school.library.model.QuestionStatus
import t2.i.f.r.b

data class Answer(
    @b("user_id")
    val userId: Int = -1,

    @b("is_right")
    val isRight: Boolean? = null,

    @b("answer_status")
    val answerStatus: QuestionStatus? = QuestionStatus.UNKNOWN,
)
