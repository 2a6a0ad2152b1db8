/*
 * Defines the read-only view of a library material in which almost every property defaults to
 * null, so an implementer overrides only the fields it actually has. The id defaults to -1 and
 * isHudLit defaults to false. The helper methods build on these raw values: extractClassLevels
 * turns the class bounds into a display label, and getMaterialModerationStatus maps the status
 * string to an enum that isModerationPassed checks.
 */
package ru.talrilix.school.library.library.core.repository.model

interface DetailedMaterial {

    val author: String?
        get() = null

    val classLevelFrom: Int?
        get() = null

    val classLevelTo: Int?
        get() = null

    val content: String?
        get() = null

    val contentType: String?
        get() = null

    val coverUrl: String?
        get() = null

    val createdAt: String?
        get() = null

    val description: String?
        get() = null

    val educationMetadata: EducationMetadataDTO?
        get() = null

    val fileUrl: String?
        get() = null

    /**
     * A missing id reads as the sentinel -1 rather than null.
     */
    val id: Long
        get() = -1L

    val moderationStatus: String?
        get() = null

    val name: String?
        get() = null

    val bookTypeId: Long?
        get() = null

    val publisherName: String?
        get() = null

    /**
     * rating and userVotes have no default, so every implementer must supply them as writable
     * properties.
     */
    var rating: Float?

    var userVotes: Map<Int, Int>?

    val topicName: String?
        get() = null

    val type: String?
        get() = null

    val updatedAt: String?
        get() = null
    
    val userName: String?
        get() = null

    val isHudLit: Boolean
        get() = false
    val ownMaterial: Boolean?
        get() = null
    val freeLayout: Boolean?
        get() = null
    val isCopy: Boolean?
        get() = null


    /**
     * A missing bound becomes -1 and reversed bounds are swapped, so from=7, to=5 gives "5 - 7
     * классы", from=3 with no upper bound gives "3 классы", and no bounds give "".
     */
    fun extractClassLevels(): String {
        var classLevelFrom = this.classLevelFrom ?: -1
        var classLevelTo = this.classLevelTo ?: -1
        // The -1 sentinel takes part in the swap: from=5 with no upper bound becomes from=-1, to=5
        // and falls into the branch that prints only 5.
        if (classLevelFrom > classLevelTo) {
            val tmp = classLevelFrom
            classLevelFrom = classLevelTo
            classLevelTo = tmp
        }
        var classLevels = when {
            classLevelFrom == (-1) && classLevelTo == (-1) -> {
                ""
            }
            classLevelFrom != (-1) && classLevelTo == (-1) -> {
                classLevelFrom.toString()
            }
            classLevelFrom == (-1) && classLevelTo != (-1) -> {
                classLevelTo.toString()
            }
            classLevelFrom == classLevelTo -> {
                classLevelFrom.toString()
            }
            else -> {
                "${classLevelFrom} - ${classLevelTo}"
            }
        }
        // The suffix is added only to a non-empty label, so a material without class bounds yields
        // an empty string.
        if (!classLevels.isNullOrEmpty()) {
            classLevels = classLevels + " классы"
        }
        return classLevels
    }

    fun getMaterialModerationStatus(): MaterialModerationStatus {
        // A null status and any string not matched below, including a different letter case, both
        // give UNKNOWN.
        val moderationStatus = this.moderationStatus ?: return MaterialModerationStatus.UNKNOWN
        return when (moderationStatus) {
            "new" -> MaterialModerationStatus.NEW
            "for_approval" -> MaterialModerationStatus.FOR_APPROVAL
            "accepted" -> MaterialModerationStatus.ACCEPTED
            "rejected" -> MaterialModerationStatus.REJECTED
            else -> MaterialModerationStatus.UNKNOWN
        }
    }

    fun isModerationPassed(): Boolean {
        return getMaterialModerationStatus() == MaterialModerationStatus.ACCEPTED
    }

}
