package mark.type

/**
* Mode of mark editing.
*/
enum class EditMarkMode {
/**
 * Declaration order sets ordinal(), so reordering changes each constant's ordinal.
 */
REGULAR,
ATTENDANCE,
FAST
}
