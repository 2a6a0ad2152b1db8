/*
 * @JvmField stops id from generating a getter that would clash with getId.
 */
package library.filters.model

import java.io.Serializable
import lesson.content.Identifiable

data class EducationLevel(
   val name: String,
   val nameForFilter: String,
   @JvmField val id: Int
): Identifiable, Serializable {
   override fun getId(): Int = id
}
