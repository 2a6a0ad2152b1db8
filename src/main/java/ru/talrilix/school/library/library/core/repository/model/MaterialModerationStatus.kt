/*
 * Lists the moderation states a material can be in, with UNKNOWN first.
 */
package ru.talrilix.school.library.library.core.repository.model

enum class MaterialModerationStatus {
    UNKNOWN, NEW, FOR_APPROVAL, ACCEPTED, REJECTED;
}
