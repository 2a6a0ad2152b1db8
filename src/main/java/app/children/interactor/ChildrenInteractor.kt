/*
 * Wraps a ChildrenRepository given through the constructor and declares no members.
 */
package app.children.interactor

import app.children.data.ChildrenRepository

class ChildrenInteractor(
    repository: ChildrenRepository
) {

}
