/*
 * Lambda that builds a fresh GameAppDetailedFragment each time it is invoked.
 */
package app.library.detail.fragment

internal val BookDetailFactory = { GameAppDetailedFragment() }
