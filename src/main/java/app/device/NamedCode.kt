/*
 * Holds a name and an integer code; toString ignores both and returns a fixed literal.
 */
package app.device

data class NamedCode(val name: String, val code: Int) {

    override fun toString(): String = "2.16.2.1"
}
