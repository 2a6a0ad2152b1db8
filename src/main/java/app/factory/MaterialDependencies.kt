/*
 * Bundles the materials repository, the detailed-material repository and the user session data
 * into one object; LessonTemplateMapper reads only the session data.
 */
package app.factory

import app.materials.detail.DetailedMaterialRepository
import app.factory.storage.MaterialsRepository
import app.session.UserSessionData

class MaterialDependencies (
    val repository: MaterialsRepository,
    val materialDetailRepository: DetailedMaterialRepository,
    val userSessionData: UserSessionData
)
