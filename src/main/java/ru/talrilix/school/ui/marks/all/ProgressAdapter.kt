/*
 * Parses one JSON object into a Progress, keeping subject_name, avg_five and year_mark as strings
 * and skipping every other key, periods included.
 */
package ru.talrilix.school.ui.marks.all

import com.squareup.moshi.JsonReader
import ru.talrilix.school.data.model.network.marks.Progress

class ProgressAdapter {
    val options: JsonReader.Options = JsonReader.Options.of("subject_name", "avg_five", "year_mark", "periods")

    fun fromJson(reader: JsonReader): Progress {
        var subjectName: String? = null
        var avgFive: String? = null
        var yearMark: String? = null
        reader.isLenient = true
        reader.beginObject()
        while (reader.hasNext())
            // An unknown name returns -1 and stays unread, so skipName must come before skipValue;
            // periods (index 3) falls to else.
            when (reader.selectName(options)) {
                0 -> subjectName = reader.nextString()
                1 -> avgFive = reader.nextString()
                2 -> yearMark = reader.nextString()
                -1 -> { reader.skipName(); reader.skipValue() }
                else -> reader.skipValue()
            }
        reader.endObject()
        return Progress(subjectName, avgFive, yearMark)
    }
}
