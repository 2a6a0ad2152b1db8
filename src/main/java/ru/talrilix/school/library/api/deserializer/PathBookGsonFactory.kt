/*
 * Returns a new default Gson with no registered adapters, so the path subclasses decode purely by
 * field reflection.
 */
package ru.talrilix.school.library.api.deserializer

import com.google.gson.Gson
import com.google.gson.GsonBuilder

internal object PathBookGsonFactory : () -> Gson {

    override fun invoke(): Gson {
        val builder = GsonBuilder()

        return builder.create()
    }
}
