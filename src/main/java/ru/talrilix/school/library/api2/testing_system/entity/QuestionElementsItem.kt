/*
 * Gson model of one content element, which may carry a File.
 */
package ru.talrilix.school.library.api2.testing_system.entity

import com.google.gson.annotations.SerializedName

data class QuestionElementsItem(
    @SerializedName("file")
    val file: File? = null,

    @SerializedName("type")
    val type: String? = null,
)
