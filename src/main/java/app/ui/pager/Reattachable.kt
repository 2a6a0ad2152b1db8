/*
 * Contract for objects that can be asked to reattach.
 */
package app.ui.pager

public interface Reattachable {

    public fun reattach()
}
