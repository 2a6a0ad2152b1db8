/*
 * Declares an empty class with no members, state or behaviour.
 */
package rating.presenter.stub

class ViewModelStub {
}
