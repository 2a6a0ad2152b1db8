/*
 * Builds the Gson used inside LessonStageDeserializer. Its DeviceType adapter covers DeviceType
 * values found in the stage data, and its stage type adapter serves the type lookup. Each call
 * returns a new instance.
 */
package ru.talrilix.school.library.api.deserializer

import com.google.gson.Gson
import ru.talrilix.school.library.api2.model.LessonStageBookItem
import ru.talrilix.school.library.library.core.repository.model.lesson_conduction_specific.LessonStageDTO
import com.google.gson.GsonBuilder

internal object LessonStageGsonFactory : () -> Gson {

    override fun invoke(): Gson {
        val builder = GsonBuilder()

        builder.registerTypeAdapter(
            LessonStageBookItem.DeviceType::class.java,
            DeviceTypeDeserializer()
        )
        builder.registerTypeAdapter(
            LessonStageDTO.Type::class.java,
            LessonStageTypeDeserializer()
        )

        return builder.create()
    }
}
