/*
 * Declares an empty class with no members, fields or behaviour.
 */
package app.di.provider

class EmptyMarker
