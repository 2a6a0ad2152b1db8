package ru.talrilix.school.library.library.core.repository.model

/**
 * Every getter defaults to null, false or -1, so an implementation overrides only the fields it
 * has; rating and userVotes have no default and must always be supplied.
 */
interface DetailedMaterial {

    fun getAuthor(): String? = null

    fun getClassLevelFrom(): Int? = null

    fun getClassLevelTo(): Int? = null

    fun getContent(): String? = null

    fun getContentType(): String? = null

    fun getCoverUrl(): String? = null

    fun getCreatedAt(): String? = null

    fun getDescription(): String? = null

    fun getEducationMetadata(): EducationMetadataDTO? = null

    fun getFileUrl(): String? = null

    /**
     * -1 marks a material without an id.
     */
    fun getId(): Long = -1L

    fun getModerationStatus(): String? = null

    fun getName(): String? = null

    fun getBookTypeId(): Long? = null

    fun getPublisherName(): String? = null

    var rating: Float?

    var userVotes: Map<Int, Int>

    fun getTopicName(): String? = null

    fun getType(): String? = null

    fun getUpdatedAt(): String? = null
    
    fun getUserName(): String? = null

    fun isHudLit(): Boolean = false
    fun getOwnMaterial(): Boolean? = null
    fun getFreeLayout(): Boolean? = null
    fun isCopy(): Boolean? = null


    fun extractClassLevels(): String {
        // A missing bound becomes -1, which the branches below treat as absent.
        var classLevelFrom = getClassLevelFrom() ?: -1
        var classLevelTo = getClassLevelTo() ?: -1
        // Reversed bounds are swapped, so from 9 and to 5 gives "5 - 9 классы". With one bound
        // missing, the -1 always ends up in classLevelFrom.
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
        // The suffix is added only when some level was found, so an all-absent range stays an
        // empty string.
        if (!classLevels.isNullOrEmpty()) {
            classLevels = classLevels + " классы"
        }
        return classLevels
    }

    fun getMaterialModerationStatus(): MaterialModerationStatus {
        // Null and any unrecognised status string both map to UNKNOWN rather than failing.
        val moderationStatus = getModerationStatus() ?: return MaterialModerationStatus.UNKNOWN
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
