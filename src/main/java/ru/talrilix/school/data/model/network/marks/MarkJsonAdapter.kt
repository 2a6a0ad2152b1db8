/*
 * Converts Mark to and from JSON with Moshi, using the same keys as the annotations on Mark.
 * Reading walks the object once and stores each known key in a local. It also clears that key's
 * bit in a mask, and it drops unknown keys. When all eight keys were present, the normal
 * constructor is called. Otherwise a cached reflective constructor receives the mask, so Kotlin
 * applies the defaults of Mark to the missing keys. Writing emits the eight keys in a fixed order.
 */
package ru.talrilix.school.data.model.network.marks

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import java.lang.reflect.Constructor
import kotlin.jvm.internal.DefaultConstructorMarker

class MarkJsonAdapter(moshi: Moshi) : JsonAdapter<Mark>() {
    /**
     * The index of each name here is what selectName returns, so the when branches 0 to 7 depend
     * on this order.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("values", "weight",
	        "is_exam", "date", "control_form_id", "grade_system_type", "topic_name",
	        "control_form_name")
    private val nullableListOfMarkValueAdapter: JsonAdapter<List<MarkValue>?> =
            moshi.adapter(Types.newParameterizedType(List::class.java, MarkValue::class.java), emptySet(),
	        "values")
    /**
     * The boxed Integer type lets this adapter yield null for a JSON null. Both weight and
     * controlFormId use it.
     */
    private val nullableIntAdapter: JsonAdapter<Int?> = moshi.adapter(Int::class.javaObjectType,
            emptySet(), "weight")
    private val nullableBooleanAdapter: JsonAdapter<Boolean?> = moshi.adapter(Boolean::class.javaObjectType,
            emptySet(), "isExam")
    private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java,
            emptySet(), "date")

    override fun toString(): String {
            return "GeneratedJsonAdapter(Mark)"
    }

    /**
     * Filled on the first use of the default-arguments path and reused after that. It is volatile
     * so that other threads see the stored reference.
     */
    @Volatile
    private var constructorRef: Constructor<Mark>? = null

    override fun fromJson(reader: JsonReader): Mark? {
	        // Bit i stays 1 while key i is absent, so -1 means every field still needs its
	        // default.
	        var mask0 = -1
	        reader.beginObject()
	        var values: List<MarkValue>? = null
	        var weight: Int? = null
	        // Starts as null rather than false. An absent is_exam gets false from the default in
	        // Mark, while an explicit JSON null stays null.
	        var isExam: Boolean? = null
	        var date: String? = null
	        var controlFormId: Int? = null
	        var gradeSystemType: String? = null
	        var topicName: String? = null
	        var controlFormName: String? = null
	        while (reader.hasNext()) {
	                when (reader.selectName(options)) {
	        -1 -> {
	                // Unknown keys are consumed together with their values, so the reader stays
	                // positioned on the next name.
	                reader.skipName()
	                reader.skipValue()
	        }
	        0 -> {
	                values = nullableListOfMarkValueAdapter.fromJson(reader)
	                mask0 = mask0 and 0xfffffffe.toInt()
	        }
	        1 -> {
	                weight = nullableIntAdapter.fromJson(reader)
	                mask0 = mask0 and 0xfffffffd.toInt()
	        }
	        2 -> {
	                isExam = nullableBooleanAdapter.fromJson(reader)
	                mask0 = mask0 and 0xfffffffb.toInt()
	        }
	        3 -> {
	                date = nullableStringAdapter.fromJson(reader)
	                mask0 = mask0 and 0xfffffff7.toInt()
	        }
	        4 -> {
	                controlFormId = nullableIntAdapter.fromJson(reader)
	                mask0 = mask0 and 0xffffffef.toInt()
	        }
	        5 -> {
	                gradeSystemType = nullableStringAdapter.fromJson(reader)
	                mask0 = mask0 and 0xffffffdf.toInt()
	        }
	        6 -> {
	                topicName = nullableStringAdapter.fromJson(reader)
	                mask0 = mask0 and 0xffffffbf.toInt()
	        }
	        7 -> {
	                controlFormName = nullableStringAdapter.fromJson(reader)
	                mask0 = mask0 and 0xffffff7f.toInt()
	        }
	                else -> Unit
	                }
	        }
	        reader.endObject()
	        // 0xffffff00 means all of the low eight bits were cleared, so every key appeared and
	        // no defaults are needed.
	        return if (mask0 == 0xffffff00.toInt()) {
	                 Mark(
		        values = values,
		        weight = weight,
		        isExam = isExam,
		        date = date,
		        controlFormId = controlFormId,
		        gradeSystemType = gradeSystemType,
		        topicName = topicName,
		        controlFormName = controlFormName)
	        } else {
	                // The synthetic constructor takes the eight fields, then the mask Int and a
	                // marker, which is why Int and DefaultConstructorMarker close the type list.
	                val localConstructor = constructorRef
	                	?: Mark::class.java.getDeclaredConstructor(
	                        List::class.java,
	                        Int::class.javaObjectType,
	                        Boolean::class.javaObjectType,
	                        String::class.java,
	                        Int::class.javaObjectType,
	                        String::class.java,
	                        String::class.java,
	                        String::class.java,
	                        Int::class.java,
	                        DefaultConstructorMarker::class.java)
	                		.also { constructorRef = it }
	                // Example: when only weight and date are present, mask0 is -1 with bits 1 and
	                // 3 cleared, which gives 0xfffffff5. The constructor then defaults values,
	                // isExam (to false) and the other four fields.
	                localConstructor.newInstance(
	                        values,
	                        weight,
	                        isExam,
	                        date,
	                        controlFormId,
	                        gradeSystemType,
	                        topicName,
	                        controlFormName,
	                        mask0,
	                        null)
	        }
    }

    override fun toJson(writer: JsonWriter, value_: Mark?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        // Every key is written, including those with null values. Whether a null value actually
        // appears in the output depends on the writer's serializeNulls setting.
        writer.beginObject()
        writer.name("values")
        nullableListOfMarkValueAdapter.toJson(writer, value_.values)
        writer.name("weight")
        nullableIntAdapter.toJson(writer, value_.weight)
        writer.name("is_exam")
        nullableBooleanAdapter.toJson(writer, value_.isExam)
        writer.name("date")
        nullableStringAdapter.toJson(writer, value_.date)
        writer.name("control_form_id")
        nullableIntAdapter.toJson(writer, value_.controlFormId)
        writer.name("grade_system_type")
        nullableStringAdapter.toJson(writer, value_.gradeSystemType)
        writer.name("topic_name")
        nullableStringAdapter.toJson(writer, value_.topicName)
        writer.name("control_form_name")
        nullableStringAdapter.toJson(writer, value_.controlFormName)
        writer.endObject()
    }
}
