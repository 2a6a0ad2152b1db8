package xapi.statement

/**
 * Lets a caller set a statement's timestamp after it has been built.
 */
interface TimestampSetter {
    fun setTimestamp(newTimestamp: String)
}
