/*
 * Hosts paragraph picking in two steps: a book list built from the intent's screen parameters,
 * then that book's paragraphs once a book is chosen. onSelectionCleared goes back to the book
 * list. The view callbacks keep selectedParagraphList, which is seeded on a fresh start with the
 * paragraphs passed in. finish returns that list as the activity result unless
 * onSelectionConfirmed has switched the result off.
 */
package ru.talrilix.school.library.homework.paragraph

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import androidx.core.os.bundleOf
import books.item.BooksFragment
import app.homework.paragraphs.BookParams
import app.homework.paragraphs.SelectParagraphScreenParams as SelectParagraphParams
import app.journal.homework.paragraph.ParagraphPickerView
import app.homework.paragraph.fragment.BookParagraphsFragment
import app.fragment.base.FragmentHolderActivity
import java.io.Serializable
import ru.talrilix.school.R
import ru.talrilix.school.library.homework.core.model.ParagraphDTO

class SelectParagraphActivity : FragmentHolderActivity(
        R.string.homework_add_paragraph,
        {
            /**
             * The factory receives the activity, so the book list gets the same parameters object
             * that onSelectionCleared later passes again.
             */
            val params = it.intent.getParams()
            BooksFragment().apply {
                arguments = Bundle().apply {
                    putParcelable("ru.talrilix.school.library.ui.journal.homework.PARAMS", params)
                }
            }
        }
), ParagraphPickerView {

    // Read by finish: while true, closing the screen in any way sets RESULT_OK with the current
    // selection.
    private var shouldReturnResult = true

    private val initialParagraphs = mutableListOf<ParagraphDTO>()

    private val selectedParagraphList = mutableListOf<ParagraphDTO>()

    override fun onParagraphChosen(book: BookParams) {
        // The toolbar shows the chosen book's title until onSelectionCleared restores the default
        // string.
        title = book.title
        replaceFragment(BookParagraphsFragment().apply {
            arguments = bundleOf(
                    "ru.talrilix.school.library.ui.journal.homework.BOOK" to book
            )
        })
    }

    override fun onSelectionCleared() {
        setTitle(R.string.homework_add_paragraph)
        val params = intent.getParams()
        replaceFragment(BooksFragment().apply {
            arguments = Bundle().apply {
                putParcelable("ru.talrilix.school.library.ui.journal.homework.PARAMS", params)
            }
        })
    }

    override fun onParagraphAdded(paragraph: ParagraphDTO) {
        selectedParagraphList.add(paragraph)
    }

    override fun onParagraphRemoved(paragraph: ParagraphDTO) {
        // Matches by isBookEntryEquals rather than by reference, so every equal entry added
        // earlier is removed at once.
        selectedParagraphList.removeAll { it.isBookEntryEquals(paragraph) }
    }

    override fun onSelectionConfirmed() {
        shouldReturnResult = false
        finish()
    }

    override fun finish() {
        if (shouldReturnResult) {
            // mutableListOf gives a java.util.ArrayList on the JVM, which is Serializable, so the
            // cast succeeds.
            val result = Intent().putExtra("ru.talrilix.school.library.ui.journal.homework.SELECTED", selectedParagraphList as Serializable)
            setResult(Activity.RESULT_OK, result)
        }
        super.finish()
    }

    // Returns the backing list itself, so callers see later adds and removes.
    override fun getSelectedParagraphs(): List<ParagraphDTO> = selectedParagraphList

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Returns early when a login redirect is pending, leaving the selection empty.
        if (needsLoginRedirect) return
        // Seeding happens only on a fresh start; null params or null selectedParagraphs give an
        // empty selection.
        if (savedInstanceState == null) {
            val selected = intent.getParams()?.selectedParagraphs ?: emptyList()
            initialParagraphs.addAll(selected)
            selectedParagraphList.addAll(initialParagraphs)
        }
    }

    companion object {

        /** Reads the screen parameters passed in the intent extras, if any. */
        fun Intent.getParams(): SelectParagraphParams? {
            // Null when the intent carries no extras.
            return extras?.getParcelable("ru.talrilix.school.library.ui.journal.homework.PARAMS")
        }

    }

}
