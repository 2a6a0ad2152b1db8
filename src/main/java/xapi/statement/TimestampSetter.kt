/*
 * Lets callers replace an object's timestamp with a new string value.
 */
package xapi.statement

interface TimestampSetter {
  fun setTimestamp(newTimestamp: String)
}
