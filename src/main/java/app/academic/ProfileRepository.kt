/*
 * Keeps only the API as a property; provider and studentProfileCache are constructor-only
 * parameters.
 */
package app.academic

import api.client.SchoolApi
import app.academic.cache.StudentProfileCache
import app.session2.TextBookProvider

class ProfileRepository(provider: TextBookProvider, private val api: SchoolApi, studentProfileCache: StudentProfileCache)
