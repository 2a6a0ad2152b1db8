package ru.talrilix.school.data.model.network.homework

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

/**
 * [JsonAdapter] для класса [HomeworkEntryFormModel].
 *
 * @generated
 */
class HomeworkEntryFormModelJsonAdapter(moshi: Moshi) : JsonAdapter<HomeworkEntryFormModel>() {
    private val options: JsonReader.Options = JsonReader.Options.of("id", "homework_id")

    private val intAdapter: JsonAdapter<Int> = moshi.adapter(Int::class.java, emptySet(), "id")

    private val nullableIntAdapter: JsonAdapter<Int?> = moshi.adapter(Int::class.javaObjectType, emptySet(), "homeworkId")

    override fun toString(): String = "GeneratedJsonAdapter(HomeworkEntryFormModel)"

    override fun fromJson(reader: JsonReader): HomeworkEntryFormModel {
        var id: Int? = null
        var homeworkId: Int? = null
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(this.options)) {
                0 -> {
                    // id (Int)
                    id = this.intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("id", "id", reader)
                }

                1 -> {
                    // homeworkId (Int?)
                    homeworkId = this.nullableIntAdapter.fromJson(reader)
                }

                -1 -> {
                    // Неизвестное поле. Пропускаем.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        return HomeworkEntryFormModel(
            id = id ?: throw Util.missingProperty("id", "id", reader),
            homeworkId = homeworkId
        )
    }

    override fun toJson(writer: JsonWriter, value_: HomeworkEntryFormModel?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("id")
        this.intAdapter.toJson(writer, value_.id)
        writer.name("homework_id")
        this.nullableIntAdapter.toJson(writer, value_.homeworkId)
        writer.endObject()
    }
}
