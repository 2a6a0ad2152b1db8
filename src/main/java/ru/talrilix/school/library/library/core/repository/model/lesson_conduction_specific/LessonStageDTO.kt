/*
 * One lesson stage parsed from JSON, with its type, name, duration in whatever unit the JSON uses,
 * and a list of stage data items, plus a locally numbered id.
 */
package ru.talrilix.school.library.library.core.repository.model.lesson_conduction_specific

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName

@Keep
data class LessonStageDTO (

    @SerializedName("type")
    val type: Type? = null,
    @SerializedName("name")
    val name: String? = null,
    @SerializedName("duration")
    val duration: Int? = null,
    @SerializedName("data")
    val data: List<LessonStageDataDTO>? = null) {

    companion object{
        /**
         * Shared by all instances in the process, so the first two stages created get ids 1 and 2;
         * id sits outside equals, hashCode and copy, so copy() takes a new number.
         */
        var idCounter: Int = 1
    }
    // Each created stage takes the next sequential local id
    var id: Int = idCounter++

    enum class Type {
        // JSON sends capitalised names such as "Slides".
        @SerializedName("Slides")
        SLIDES,

        @SerializedName("Test")
        TEST,

        @SerializedName("Blitz")
        BLITZ,

        @SerializedName("Laboratory")
        LABORATORY
    }
}
