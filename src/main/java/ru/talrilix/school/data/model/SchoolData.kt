package ru.talrilix.school.data.model

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

/** Модель учреждения */
@JsonClass(generateAdapter = true)
data class SchoolData(
    /** Идентификатор учреждения */
    val id: Int,
    /** Район учреждения */
    val county: String?,
    /** Полное название учреждения */
    val name: String,
    /** Короткое название учреждения */
    @Json(name = "short_name") val shortName: String,
    /** EKIS-ключ учреждения */
    @Json(name = "ekis_key") val ekisKey: String?,
    /** Типы учреждения */
    @Json(name = "ou_types") val ouTypes: String?,
    /** Директор учреждения */
    val principal: String?,
    /** Телефон учреждения */
    val phone: String?,
    /** GUID учреждения */
    val guid: String?,
    /** Дата начала учебного года */
    @Json(name = "academic_year_start") val academicYearStart: Long?,
    /** Минимальное значение ступени классов */
    @Json(name = "min_class_level") val minClassLevel: Int?,
    /** Максимальное значение ступени классов */
    @Json(name = "max_class_level") val maxClassLevel: Int?,
    /** Тип учреждения */
    @Json(name = "org_type_id") val orgTypeId: Int?
)
