/*
 * Declares an empty class that holds no state or members.
 */
package app.lesson.di

class SessionFlags(
) {
}
