/*
 * Reads a Test from a JSON object and writes it back under the keys test_status, approved_by_id
 * and reason. fromJson collects the three values into nullable locals and skips unknown keys. It
 * builds the Test only after the object is closed. toJson writes all three keys in a fixed order.
 */
package ru.talrilix.school.data.model.network.journal

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

//У Test поле testStatus обязательно (String, не "String?"), при null или отсутствии в JSON кидается JsonDataException.
class TestJsonAdapter(moshi: Moshi) : JsonAdapter<Test>() {

    /**
     * Indexes 0 to 2 match the when branches in fromJson, so their order matters.
     */
    private val options = JsonReader.Options.of("test_status", "approved_by_id", "reason")

    private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(), "testStatus")
    private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java, emptySet(), "approvedById")

    override fun fromJson(reader: JsonReader): Test {
        var testStatus: String? = null
        var approvedById: String? = null
        var reason: String? = null

        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                // An explicit JSON null for test_status fails right here, while an absent key is
                // only detected after endObject below.
                0 -> testStatus = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("testStatus", "test_status", reader)
                1 -> approvedById = nullableStringAdapter.fromJson(reader)
                2 -> reason = nullableStringAdapter.fromJson(reader)
                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()

        // testStatus is still null only when test_status never appeared, and that case raises the
        // missing-property error.
        return Test(
            testStatus = testStatus ?: throw Util.missingProperty("testStatus", "test_status", reader),
            approvedById = approvedById,
            reason = reason
        )
    }

    /**
     * The reader's null rule applies here too: a null Test throws unless the adapter is wrapped
     * with nullSafe().
     */
    override fun toJson(writer: JsonWriter, value_: Test?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("test_status")
        stringAdapter.toJson(writer, value_.testStatus)
        writer.name("approved_by_id")
        nullableStringAdapter.toJson(writer, value_.approvedById)
        writer.name("reason")
        nullableStringAdapter.toJson(writer, value_.reason)
        writer.endObject()
    }

    override fun toString(): String = "GeneratedJsonAdapter(Test)"
}
