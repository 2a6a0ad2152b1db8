package ru.talrilix.school.library.api2.testing_system.entity

import com.google.gson.annotations.SerializedName as b

data class File(
    @b("relative_url")
    val relativeUrl: String? = null,

    @b("type")
    val type: String? = null,
)
