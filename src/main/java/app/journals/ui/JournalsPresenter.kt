/*
 * A subclass of BaseListAdapter with no members, so it inherits all of its behavior.
 */
package app.journals.ui

import app.base.BaseListAdapter

class JournalsPresenter : BaseListAdapter() {

}
