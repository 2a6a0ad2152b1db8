/*
 * Builds the Gson that parses the inner JSON content, registering adapters for UsedMaterialDTO and
 * LessonStageDTO. Those list elements are then dispatched to concrete subclasses by their own type
 * fields. Each call creates a new Gson with fresh adapter instances.
 */
package ru.talrilix.school.library.api.deserializer

import com.google.gson.Gson
import ru.talrilix.school.library.library.core.repository.model.lesson_conduction_specific.LessonStageDTO
import ru.talrilix.school.library.library.core.repository.model.lesson_conduction_specific.UsedMaterialDTO
import com.google.gson.GsonBuilder

internal object JsonContentGsonFactory : () -> Gson {

    override fun invoke(): Gson {
        val builder = GsonBuilder()

        builder.registerTypeAdapter(
            UsedMaterialDTO::class.java,
            UsedMaterialDeserializer()
        )
        builder.registerTypeAdapter(
            LessonStageDTO::class.java,
            LessonStageDeserializer()
        )

        return builder.create()
    }
}
