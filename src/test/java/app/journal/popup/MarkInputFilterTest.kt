/*
 * Checks on a Robolectric EditText that a MarkInputFilter built from the allowed symbols drops
 * every other character and uppercases the rest.
 */
package app.journal.popup

import android.widget.EditText
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config

/** The teacher's mark field (JournalMarkEditPopup) takes only the mark symbols, uppercased. */
@RunWith(RobolectricTestRunner::class)
@Config(application = android.app.Application::class)
class MarkInputFilterTest {

    private fun markField(vararg symbols: Char) = EditText(RuntimeEnvironment.getApplication()).apply {
        filters = arrayOf(MarkInputFilter(symbols.toList()))
    }

    @Test
    fun keepsOnlyMarkSymbolsUppercased() {
        val field = markField('5', '4', 'Н')
        // The lowercase 'н' is uppercased to the allowed 'Н', '5' is kept, and 'x' is not among
        // the symbols and is dropped, which gives "Н5".
        field.setText("н5x")
        assertEquals("Н5", field.text.toString())
    }
}
