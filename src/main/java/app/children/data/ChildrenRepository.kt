/*
 * Receives storage, an API client, a provider and a cache through its constructor; only the
 * SchoolApi is kept as a property.
 */
package app.children.data

import api.client.SchoolApi
import app.children.config.ChildrenConfig
import app.children.storage.ParentStorage
import app.session2.TextBookProvider

class ChildrenRepository(
    parentStorage: ParentStorage,
    private val etBookService: SchoolApi,
    provider: TextBookProvider,
    childrenInfoCache: ChildrenConfig
) {

}
