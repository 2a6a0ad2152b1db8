/*
 * Remote config model for lesson and slide load timeouts, which Gson fills from snake_case JSON
 * keys.
 */
package ru.talrilix.school.library.remote_config.model

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName

@Keep
data class LessonStatisticsTiming(
    @field:SerializedName("lesson_load_timeout")
    val lessonLoadTimeout: Long,

    @field:SerializedName("slide_load_timeout")
    val slideLoadTimeout: Long
)
