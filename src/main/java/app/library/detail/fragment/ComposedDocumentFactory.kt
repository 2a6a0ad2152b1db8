/*
 * Lambda that returns a new ComposedDocumentDetailFragment instance on every call.
 */
package app.library.detail.fragment

val ComposedDocumentFactory = { ComposedDocumentDetailFragment() }
