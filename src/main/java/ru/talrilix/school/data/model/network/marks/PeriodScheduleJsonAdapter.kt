/*
 * Converts PeriodSchedule to and from JSON with Moshi. fromJson matches each key against the
 * options table, passes its value to a shared Int, String or List<Period> adapter, and records the
 * keys it has seen in a bit mask. If all six keys were seen, it calls the constructor directly.
 * Otherwise it looks up and caches the default-argument constructor and passes the mask, so
 * missing properties take their defaults. toJson writes all six keys in a fixed order.
 */
package ru.talrilix.school.data.model.network.marks

import java.lang.reflect.Constructor
import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

class PeriodScheduleJsonAdapter(moshi: Moshi) :
	JsonAdapter<PeriodSchedule>() {
	/**
	 * Each position in this table is the number selectName returns, so branch 0 below is "id" and
	 * branch 5 is "periods". Reordering this table without renumbering the branches would swap
	 * fields.
	 */
	private val options: JsonReader.Options = JsonReader.Options.of(
		"id",
		"school_id", "academic_year_id", "name", "comment", "periods"
	)

	private val nullableIntAdapter: JsonAdapter<Int?> = moshi.adapter(
		Int::class.javaObjectType, emptySet(),
		"id"
	)

	private val nullableStringAdapter: JsonAdapter<String?> =
		moshi.adapter(
			String::class.java, emptySet(),
			"name"
		)

	private val nullableListOfPeriodAdapter: JsonAdapter<List<Period>?> =
		moshi.adapter(
			com.squareup.moshi.Types.newParameterizedType(List::class.java, Period::class.java),
			emptySet(), "periods"
		)

	/**
	 * The constructor is looked up on the first partial object and then reused. It is volatile so
	 * that other threads see the stored reference.
	 */
	@Volatile
	private var constructorRef: Constructor<PeriodSchedule>? = null

	override fun toString(): String {
		return "GeneratedJsonAdapter(PeriodSchedule)"
	}

	override fun fromJson(reader: JsonReader): PeriodSchedule {
		var id: Int? = null
		var schoolId: Int? = null
		var academicYearId: Int? = null
		var name: String? = null
		var comment: String? = null
		var periods: List<Period>? = null
		// Each property read from JSON clears its bit; bits left set fall back to defaults
		var mask = -1
		reader.beginObject()
		while (reader.hasNext()) {
			when (reader.selectName(options)) {
				-1 -> {
					reader.skipName()
					reader.skipValue()
				}
				0 -> {
					// An explicit JSON null still clears the bit, so the property ends up null
					// rather than taking its default.
					id = nullableIntAdapter.fromJson(reader)
					mask = mask and 0xfffffffe.toInt()
				}
				1 -> {
					schoolId = nullableIntAdapter.fromJson(reader)
					mask = mask and 0xfffffffd.toInt()
				}
				2 -> {
					academicYearId = nullableIntAdapter.fromJson(reader)
					mask = mask and 0xfffffffb.toInt()
				}
				3 -> {
					name = nullableStringAdapter.fromJson(reader)
					mask = mask and 0xfffffff7.toInt()
				}
				4 -> {
					comment = nullableStringAdapter.fromJson(reader)
					mask = mask and 0xffffffef.toInt()
				}
				5 -> {
					periods = nullableListOfPeriodAdapter.fromJson(reader)
					mask = mask and 0xffffffdf.toInt()
				}
			}
		}
		reader.endObject()
		// Reading every key leaves 0xffffffc0. If only id and name arrived, the mask is
		// 0xfffffff6, so bits 1, 2, 4 and 5 stay set and the else branch fills those properties
		// from their defaults.
		return if (mask == 0xffffffc0.toInt()) {
			PeriodSchedule(id, schoolId, academicYearId, name,
				comment, periods)
		} else {
			val localConstructor: Constructor<PeriodSchedule> =
				this.constructorRef
					?: PeriodSchedule::class.java.getDeclaredConstructor(
						java.lang.Integer::class.java,
						java.lang.Integer::class.java,
						java.lang.Integer::class.java,
						String::class.java,
						String::class.java,
						List::class.java,
						Int::class.javaPrimitiveType, Util.DEFAULT_CONSTRUCTOR_MARKER
					).also { this.constructorRef = it }

			// The trailing null fills the DefaultConstructorMarker parameter that the
			// default-argument constructor requires.
			localConstructor.newInstance(
            id,
            schoolId,
            academicYearId,
            name,
            comment,
            periods,
            mask,
            null)
		}
	}

	override fun toJson(writer: JsonWriter, value_: PeriodSchedule?) {
		// A null value is rejected. Wrapping the adapter with nullSafe() makes it write JSON null
		// instead.
		if (value_ == null) {
			throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
		}
		writer.beginObject()
		writer.name("id")
		nullableIntAdapter.toJson(writer, value_.id)
		writer.name("school_id")
		nullableIntAdapter.toJson(writer, value_.schoolId)
		writer.name("academic_year_id")
		nullableIntAdapter.toJson(writer, value_.academicYearId)
		writer.name("name")
		nullableStringAdapter.toJson(writer, value_.name)
		writer.name("comment")
		nullableStringAdapter.toJson(writer, value_.comment)
		writer.name("periods")
		nullableListOfPeriodAdapter.toJson(writer, value_.periods)
		writer.endObject()
	}
}
