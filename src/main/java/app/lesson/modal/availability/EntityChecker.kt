package app.lesson.modal.availability

import app.textbook.availability.AvailabilityNode
import ru.talrilix.school.library.model.EntityType

/**
 * Availability checkers of the entities a lesson conduction needs before it goes on.
 */
object EntityChecker {

    /**
     * A teacher starts a lesson for one of the groups, from its calendar lessons (nothing loads
     * the GROUPS entity, so the check doesn't wait for it).
     */
    @JvmField
    val teacherLessonChecker: AvailabilityNode = object : AvailabilityNode.NullAvailability() {
        override fun loadPrimaryTypes(): List<EntityType> =
            listOf(EntityType.CALENDAR_LESSONS)
    }

    /**
     * Entering the lesson room needs the calendar lessons and the groups of the room.
     */
    @JvmField
    val lessonEntitiesChecker: AvailabilityNode = object : AvailabilityNode.NullAvailability() {
        override fun loadPrimaryTypes(): List<EntityType> =
            listOf(EntityType.CALENDAR_LESSONS, EntityType.GROUPS)
    }
}
