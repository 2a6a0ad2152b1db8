/*
 * Previews the questions of a test one at a time on top of BookContentFragment. shouldOpenContent
 * wires the navigation controls, builds the entries list from the fragment's content entry and
 * opens the first question. A section's children are listed unless whole-test mode is on, in which
 * case only the entry itself is used. currentIndex moves within entries through the back and next
 * handlers, and each move calls showCurrentQuestion, which updates the arrows, labels and question
 * number and opens the entry. newInstance stores the variant number, entry and mode flag in the
 * arguments read here.
 */
package app.lesson.stage.ui

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import app.auth.session.isVisible
import app.auth.session.makeInvisible
import app.auth.session.setVisible
import app.book.BookContentCache
import app.fragment.binding.unbindViews
import app.fragment.binding.view
import app.lesson.modal.UiUtils
import ru.talrilix.school.R
import ru.talrilix.school.library.book_content.fragments.BookContentFragment
import ru.talrilix.school.library.book_content.model.ContentEntry
import ru.talrilix.school.library.ui.lesson.TeacherLessonPhoneActivity

class TestPreviewFragment : BookContentFragment() {

    private val titleContainer by view<View>(R.id.vTitleQuestionContainer)
    private val backButton by view<ImageView>(R.id.ivBack)
    private val nextButton by view<ImageView>(R.id.ivNext)
    private val variantText by view<TextView>(R.id.tvVariant)
    private val questionText by view<TextView>(R.id.tvQuestion)
    private val prevLabel by view<TextView>(R.id.prevLabelView)
    private val nextLabel by view<TextView>(R.id.nextLabelView)

    /**
     * The list of questions for the whole test.
     */
    private val entries = ArrayList<ContentEntry>()

    /**
     * The current index of showed question.
     */
    @JvmField var currentIndex: Int = FIRST_INDEX

    /**
     * Defaults to false when the arguments or the flag are missing.
     */
    private val isWholeTest: Boolean
        get() = arguments?.getBoolean(SHOW_WHOLE_TEST) ?: false

    override fun shouldOpenContent(): Boolean {
        variantText.text =
            getString(R.string.variant, arguments?.getInt(VAR_NO_KEY))
        titleContainer.setVisible(!isWholeTest)
        // In whole-test mode both the title bar and the footer with the navigation controls are
        // hidden.
        requireView().findViewById<RelativeLayout>(R.id.rlTestPreviewFooter).setVisible(!isWholeTest)
        backButton.setOnClickListener {
            onBackButtonClick()
        }
        prevLabel.setOnClickListener {
            onBackButtonClick()
        }
        nextButton.setOnClickListener {
            onNextButtonClick()
        }
        nextLabel.setOnClickListener {
            onNextButtonClick()
        }
        // The validate-answer button advances exactly like the next arrow.
        requireView().findViewById<Button>(R.id.btnValidateAnswer).setOnClickListener {
            onNextButtonClick()
        }
        with(contentEntry) {
            // When no provider is cached for the base id, the hosting activity is asked to go back
            // and nothing is opened. The cast assumes that host type.
            val provider = BookContentCache.getProvider(baseId) ?: run {
                (activity as TeacherLessonPhoneActivity).onBackPressed()
                return false
            }
            val isSection = !isWholeTest && provider.isSectionEntry(contentEntry)
            if (isSection) {
                // If the contentEntry is a section make list of its childs.
                var nextEntry = provider.getEntryForPath("$fullPathString.$FIRST_INDEX")
                while (nextEntry != null) {
                    entries.add(nextEntry)
                    nextEntry = provider.getNextEntry(nextEntry)
                }
            }
            // if the list is empty it's safe to add the current contentEntry
            if (entries.isEmpty()) entries.add(contentEntry)
        }
        showCurrentQuestion()
        // Content was already opened through showCurrentQuestion, so false is returned on this
        // path as well.
        return false
    }

    fun showCurrentQuestion() {
        // With a single entry, index 0 is both first and last, so both arrows are hidden.
        backButton.makeInvisible(currentIndex == FIRST_INDEX)
        nextButton.makeInvisible(currentIndex == entries.size - 1)
        // Labels are read after the arrows are updated, because they mirror the arrows'
        // visibility, and they appear only on tablets.
        prevLabel.setVisible(UiUtils.isTablet() && backButton.isVisible)
        nextLabel.setVisible(UiUtils.isTablet() && nextButton.isVisible)
        // The displayed number is 1-based: index 2 shows question 3.
        questionText.text = getString(R.string.question_num, currentIndex + 1)
        openContent(entries[currentIndex])
    }

    private fun onBackButtonClick() {
        // Both handlers do nothing at the ends of the list, so currentIndex stays within 0 until
        // entries.size - 1.
        if (currentIndex != FIRST_INDEX) {
            currentIndex--
            showCurrentQuestion()
        }
    }

    fun onNextButtonClick() {
        if (currentIndex != entries.size - 1) {
            currentIndex++
            showCurrentQuestion()
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? = inflater.inflate(R.layout.fragment_test_preview, container, false)

    override fun onDestroyView() {
        super.onDestroyView()
        // Runs after the base teardown to release the view-delegate bindings declared at the top.
        unbindViews()
    }

    companion object {

        private const val FIRST_INDEX: Int = 0

        private const val VAR_NO_KEY = "VARIANT_NO"
        private const val SHOW_WHOLE_TEST = "SHOW_WHOLE_TEST"

        fun newInstance(
            variantNo: Int,
            testContentEntry: ContentEntry,
            showWholeTest: Boolean
        ) = TestPreviewFragment().apply {
            arguments = Bundle().apply {
                // The entry and a null content info are stored under literal keys, beside this
                // class's own variant-number and whole-test keys.
                putParcelable("ARG_CONTENT_ENTRY", testContentEntry)
                putParcelable("ARG_CONTENT_INFO", null)
                putBoolean(SHOW_WHOLE_TEST, showWholeTest)
                putInt(VAR_NO_KEY, variantNo)
            }
        }
    }
}
