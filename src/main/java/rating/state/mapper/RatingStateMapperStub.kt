/*
 * Holds only an empty class with no members or behaviour.
 */
package rating.state.mapper

class RatingStateMapperStub {
}
