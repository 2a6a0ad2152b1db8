/*
 * Builds the Gson for used materials with PathBookDeserializer registered for PathDTO, so nested
 * path fields resolve to the Epub or Datf subclass. Each call returns a new instance.
 */
package ru.talrilix.school.library.api.deserializer

import com.google.gson.Gson
import ru.talrilix.school.library.library.core.repository.model.lesson_conduction_specific.book_path.PathDTO
import com.google.gson.GsonBuilder

internal object UsedMaterialGsonFactory : () -> Gson {

    override fun invoke(): Gson {
        val builder = GsonBuilder()

        builder.registerTypeAdapter(
            PathDTO::class.java,
            PathBookDeserializer()
        )

        return builder.create()
    }
}
