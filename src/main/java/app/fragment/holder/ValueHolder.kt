/*
 * Wraps a single read-only value of any type, which is null only when T is nullable.
 */
package app.fragment.holder

class ValueHolder<T>(val value: T)
