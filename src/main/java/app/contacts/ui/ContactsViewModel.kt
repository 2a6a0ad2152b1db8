/*
 * Built with a ContactsRepository through its constructor and declares no members.
 */
package app.contacts.ui

import app.contacts.data.ContactsRepository

class ContactsViewModel(
    repository: ContactsRepository
) {

}
