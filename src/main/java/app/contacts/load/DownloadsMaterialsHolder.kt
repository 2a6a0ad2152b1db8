/*
 * Bundles the downloaded-bases and materials repositories so one object passes both along.
 */
package app.contacts.load

import app.downloads.repository.LoadedBasesRepository
import app.factory.storage.MaterialsRepository

class DownloadsMaterialsHolder(
    val downloadsRepository: LoadedBasesRepository,
    val materialsRepository: MaterialsRepository
)
