/*
 * Built with a ContactsRepository through its constructor and declares no members.
 */
package app.children.ui

import app.contacts.data.ContactsRepository

class ChildrenViewModel(
    repository: ContactsRepository
) {

}
