/*
 * Shows a list of variant labels numbered from 1 to testVariants. Tapping row i passes the
 * zero-based index i to onVariantSelected and then closes the dialog.
 */
package app.lesson.variants

import android.app.AlertDialog
import android.content.Context
import android.view.View
import android.widget.ArrayAdapter
import android.widget.ListView
import ru.talrilix.school.R

class VariantPickerDialog(ctx: Context, testVariants: Int, val onVariantSelected: ((Int) -> Unit)?) : AlertDialog(ctx) {

    val variantFormat: String = ctx.getString(R.string.variant)
    /**
     * A testVariants of zero or less gives an empty list.
     */
    val variants: List<String> = (1..testVariants).map { String.format(variantFormat, it) }

    init {
        setView(View.inflate(ctx, R.layout.dialog_variants_list, null).also { dialogView ->
            (dialogView.findViewById(R.id.lvVars) as ListView).run {
                adapter = ArrayAdapter(ctx, android.R.layout.simple_list_item_1, variants)
                setOnItemClickListener { _, _, i, _ ->
                    onVariantSelected?.invoke(i)
                    dismiss()
                }
            }
        })
    }
}
