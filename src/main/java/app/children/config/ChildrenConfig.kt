/*
 * A subclass of TimedCache that declares no members of its own, so it behaves exactly as
 * TimedCache.
 */
package app.children.config

import app.academic.cache.TimedCache

class ChildrenConfig : TimedCache() {
}
