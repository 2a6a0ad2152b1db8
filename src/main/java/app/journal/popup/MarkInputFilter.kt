/*
 * Input filter for mark entry that keeps only typed characters whose uppercase form is in
 * filterSymbols and returns them in uppercase.
 */
package app.journal.popup

import android.text.InputFilter
import android.text.Spanned
import java.util.Locale

class MarkInputFilter(private val filterSymbols: List<Char>) : InputFilter {

    override fun filter(source: CharSequence, start: Int, end: Int, dest: Spanned, dstart: Int, dend: Int): CharSequence? {
        // Example: with symbols N and 5, typing "n5x" yields "N5". The existing text in dest is
        // never read.
        val dest = source.toString().toCharArray().filter { filterSymbols.contains(it.uppercaseChar()) }.joinToString("")
        return dest.uppercase(Locale.getDefault())
    }
}
