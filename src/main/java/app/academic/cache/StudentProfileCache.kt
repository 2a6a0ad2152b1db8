/*
 * Timed cache holding profiles in an int-keyed SparseArray, created empty.
 */
package app.academic.cache

import android.util.SparseArray

class StudentProfileCache : TimedCache() {
    val profiles = SparseArray<Any>()
}
