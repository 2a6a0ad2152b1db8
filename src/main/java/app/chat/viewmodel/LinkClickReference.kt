/*
 * Forwards a tapped link unchanged to the fragment's onLinkClick.
 */
package app.chat.viewmodel

class LinkClickReference(
    private val fragment: ChatFragment
) : (String) -> Unit {
    override fun invoke(link: String) {
        fragment.onLinkClick(link)
    }
}
