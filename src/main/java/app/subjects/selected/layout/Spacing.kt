/*
 * Holds one dp value as a Float, with no behaviour.
 */
package app.subjects.selected.layout

class Spacing(val dp: Float)
