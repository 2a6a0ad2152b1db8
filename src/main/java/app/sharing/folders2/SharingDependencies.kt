/*
 * Bundles the API client and the folder repository so they can be passed as one value.
 */
package app.sharing.folders2

import app.academic.FolderRepository
import api.client.SchoolApi

class SharingDependencies(
        val repository: SchoolApi,
        val foldersRepository: FolderRepository
)
