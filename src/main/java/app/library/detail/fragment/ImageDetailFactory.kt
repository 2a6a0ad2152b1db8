/*
 * Public lambda that returns a newly created ImageDetailFragment each time it is called.
 */
package app.library.detail.fragment

val ImageDetailFactory = { ImageDetailFragment() }
