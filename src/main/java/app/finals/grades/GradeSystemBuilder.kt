/*
 * Builds a GradeSystemDTO from a name and type, either of which may be null, and holds an optional
 * gradeSystems list.
 */
package app.finals.grades

import ru.talrilix.school.library.journal.core.model.GradeSystemDTO

class GradeSystemBuilder {

    var gradeSystems: List<GradeSystemDTO>? = null

    fun createGradeSystem(name: String?, type: String?): GradeSystemDTO {
        val system = GradeSystemDTO()
        system.name = name
        system.type = type
        return system
    }
}
