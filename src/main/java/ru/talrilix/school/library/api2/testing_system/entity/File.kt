package ru.talrilix.school.library.api2.testing_system.entity

import t2.i.f.r.b

data class File(
    @b("relative_url")
    val relativeUrl: String? = null,

    @b("type")
    val type: String? = null,
)
