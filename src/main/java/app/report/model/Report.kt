/*
 * Describes a report payload that Gson converts to and from JSON. A flat Report carries the
 * contact, organization and problem fields, along with lists of EzdData, Staff and Student records
 * and one PrivateData object. Every constructor parameter has a default, so a Report can be built
 * from only the fields a caller knows.
 */
package app.report.model

import com.google.gson.annotations.SerializedName

/**
 * Each SerializedName repeats its property name, so renaming a property leaves the JSON keys
 * unchanged. Because every parameter has a default, Kotlin adds a no-argument constructor, and
 * Gson keeps the defaults for any absent keys; for example, status stays new. The ezdData, staffs
 * and students lists each default to one placeholder element rather than to an empty list.
 */
data class Report(
    @SerializedName("attachments")
    val attachments: MutableList<String?>? = mutableListOf(),
    @SerializedName("categoryId")
    val categoryId: Int? = 0,
    @SerializedName("description")
    val description: String? = "",
    @SerializedName("email")
    val email: String? = "",
    @SerializedName("externalSystemId")
    val externalSystemId: Int = 2,
    @SerializedName("ezdData")
    val ezdData: List<EzdData?>? = listOf(EzdData()),
    @SerializedName("firstName")
    val firstName: String? = "",
    @SerializedName("homework")
    val homework: Any? = null,
    @SerializedName("lastName")
    val lastName: String? = "",
    @SerializedName("login")
    val login: String? = "",
    @SerializedName("middleName")
    val middleName: String? = "",
    @SerializedName("organizationId")
    val organizationId: Int? = 0,
    @SerializedName("organizationName")
    val organizationName: String? = "",
    @SerializedName("phone")
    val phone: String? = "",
    @SerializedName("privateData")
    val privateData: PrivateData? = PrivateData(),
    @SerializedName("problemType")
    val problemType: String? = "",
    @SerializedName("solutions")
    val solutions: List<Any?>? = emptyList(),
    @SerializedName("staffs")
    val staffs: List<Staff?>? = listOf(Staff()),
    @SerializedName("status")
    val status: String? = "new",
    @SerializedName("students")
    val students: List<Student?>? = listOf(Student())
) {
    /**
     * Fields typed Any? accept any JSON value, which Gson fills with its generic maps, lists,
     * strings or numbers; id defaults to 0.
     */
    data class EzdData(
        @SerializedName("classNumber")
        val classNumber: Any? = null,
        @SerializedName("id")
        val id: Int = 0,
        @SerializedName("schoolNumber")
        val schoolNumber: Any? = null,
        @SerializedName("section")
        val section: Any? = null,
        @SerializedName("subject")
        val subject: Any? = null
    )

    /**
     * Login and password pair, both null unless set.
     */
    data class PrivateData(
        @SerializedName("login")
        val login: String? = null,
        @SerializedName("password")
        val password: String? = null
    )

    /**
     * Staff entry with id 0 and every other field null by default, so Report's default staffs list
     * holds one such blank entry.
     */
    data class Staff(
        @SerializedName("fio")
        val fio: String? = null,
        @SerializedName("id")
        val id: Int = 0,
        @SerializedName("rightSchool")
        val rightSchool: Any? = null,
        @SerializedName("snils")
        val snils: Any? = null,
        @SerializedName("wrongSchool")
        val wrongSchool: Any? = null
    )

    /**
     * Student entry built the same way, with id 0 and all else null, forming the single blank
     * element of Report's default students list.
     */
    data class Student(
        @SerializedName("fio")
        val fio: String? = null,
        @SerializedName("fioLikeParent")
        val fioLikeParent: String? = null,
        @SerializedName("id")
        val id: Int = 0,
        @SerializedName("justClass")
        val justClass: Any? = null,
        @SerializedName("justSchool")
        val justSchool: Any? = null,
        @SerializedName("representative")
        val representative: Any? = null,
        @SerializedName("rightClass")
        val rightClass: Any? = null,
        @SerializedName("rightSchool")
        val rightSchool: Any? = null,
        @SerializedName("wrongClass")
        val wrongClass: Any? = null,
        @SerializedName("wrongSchool")
        val wrongSchool: Any? = null
    )
}
