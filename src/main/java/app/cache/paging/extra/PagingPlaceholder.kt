/*
 * Declares an empty class with no members, state or behavior.
 */
package app.cache.paging.extra

class PagingPlaceholder
