package app.school.library.client.dialog.picklist

/**
 * The picker step an element of a pick list belongs to (see PickListElement): class unit, subject
 * or group.
 */
enum class Step {
    CLASS_UNIT,
    SUBJECT,
    GROUP
}
