package app.diary.details

class LinkClickFunctionB(private val receiver: DiaryDetailsFragment): Function1<String, Unit> {
    /**
     * Forwards a tapped link to the fragment.
     */
    override fun invoke(url: String) = receiver.onLinkClick(url)
}
