/*
 * Declares a way to move a statement between WAIT and READY states.
 */
package xapi.statement

interface Statement2 {
  fun setStatus(status: Status)

  enum class Status {
    WAIT, READY
  }
}
