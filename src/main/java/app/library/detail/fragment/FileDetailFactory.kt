/*
 * Module-internal lambda that builds a new FileDetailFragment on each invocation.
 */
package app.library.detail.fragment

internal val FileDetailFactory = { FileDetailFragment() }
