/*
 * Stage data item whose material_key and title are declared non-null, so Kotlin callers read them
 * without null checks.
 */
package ru.talrilix.school.library.library.core.repository.model.lesson_conduction_specific

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName

@Keep
data class LaboratoryDTO (

    @SerializedName("material_key")
    override val materialKey: String,
    @SerializedName("title")
    override val title: String
) : LessonStageDataDTO()
