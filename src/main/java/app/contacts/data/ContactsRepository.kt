/*
 * Receives a SchoolApi, kept as a property, and a TextBookProvider, and declares no members.
 */
package app.contacts.data

import api.client.SchoolApi
import app.session2.TextBookProvider

class ContactsRepository(
    private val etBookService: SchoolApi,
    provider: TextBookProvider
) {

}
