/*
 * Builds a row of numbered, colored circles from which the pupil picks one test variant, then
 * locks that choice. onCreateView inflates one circle per variant in the arguments, gives each its
 * own state-dependent background and text color, and stores it in variantViews by zero-based
 * index. A click goes through the presenter: if nothing is chosen yet, it records the index, sends
 * a SetVariant command and asks the view state to show the choice. showAnswerState then sets the
 * selected and enabled flags on every stored circle.
 */
package app.lesson.test.ui

import app.auth.session.onClick
import android.content.res.ColorStateList
import android.graphics.Color
import android.graphics.drawable.Drawable
import android.graphics.drawable.GradientDrawable
import android.graphics.drawable.LayerDrawable
import android.graphics.drawable.StateListDrawable
import android.os.Bundle
import android.util.SparseArray
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import app.session.init.AppComponentHolder
import moxy.ktx.moxyPresenter
import ru.talrilix.school.R
import ru.talrilix.school.library.api2.model.LessonStageBookItem
import ru.talrilix.school.library.api2.util.Tags
import ru.talrilix.school.library.book_content.model.TestStatisticsColors
import ru.talrilix.school.library.model.muc.commands.SetVariant
import app.pupil.lesson.test.view.TestProgressView
import app.ui.rx.ClickAwareFragment
import app.ui.rx.OrientationProvider
import app.ui.rx.ScreenOrientation

class ChooseTestVariantFragment : ClickAwareFragment(), TestProgressView, OrientationProvider {
    private val presenter by moxyPresenter { AppComponentHolder.getSessionComponent().getChooseTestVariantPresenter() }
    /**
     * Maps each zero-based variant index to its circle view; filled in onCreateView and read only
     * by showAnswerState.
     */
    private val variantViews = SparseArray<View>()

    override fun getOrientation(): ScreenOrientation = ScreenOrientation.SENSOR

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val view: View = inflater.inflate(R.layout.choose_test_variant_fragment, container, false)
        val grid = view.findViewById<LinearLayout>(R.id.chooseVariant)
        // A missing argument bundle or key yields 0, so the loop below adds no circles.
        val count = arguments?.getInt("VARIANT_COUNT") ?: 0
        for (i in 1..count) {
            val variantView: View = inflater.inflate(R.layout.variant_circle_for_grid_search, grid, false)
            val tvText: TextView = variantView.findViewById(R.id.variant1_text)
            val ivBtn: ImageView = variantView.findViewById(R.id.variant1_btn)
            // Labels are one-based while indexes, tags and commands are zero-based: for i = 3 the
            // circle reads variant 3 and carries index 2.
            val variantIndex = i - 1
            tvText.text = java.lang.String.format(getString(R.string.variant), i)

            // newDrawable plus mutate gives a separate instance per circle so recoloring one circle
            // does not leak into the others sharing the same resource.
            val drbDefault: LayerDrawable? =
                requireContext().getDrawable(R.drawable.variant_btn_default)?.constantState?.newDrawable()?.mutate() as? LayerDrawable
            // Disabled look: an outline of width 10 in the position's color with the false flag.
            drbDefault?.let {
                (it.findDrawableByLayerId(R.id.var_color) as GradientDrawable)
                    .setStroke(10, TestStatisticsColors.getColorForPosition(variantIndex, false))
                drbDefault.mutate()
            }

            val drbSelected: LayerDrawable? =
                requireContext().getDrawable(R.drawable.variant_btn_selected)?.constantState?.newDrawable()?.mutate() as? LayerDrawable
            // Pressed and selected look: filled with the position's color with the true flag.
            drbSelected?.let {
                (it.findDrawableByLayerId(R.id.var_color) as GradientDrawable)
                    .setColor(TestStatisticsColors.getColorForPosition(variantIndex, true))
                drbSelected.mutate()
            }

            val drbDefaultGreen: LayerDrawable? =
                requireContext().getDrawable(R.drawable.variant_btn_default)?.constantState?.newDrawable()?.mutate() as? LayerDrawable
            // Enabled, unselected look: the same outline as the disabled one, but in the true-flag
            // color.
            drbDefaultGreen?.let {
                (it.findDrawableByLayerId(R.id.var_color) as GradientDrawable)
                    .setStroke(10, TestStatisticsColors.getColorForPosition(variantIndex, true))
                drbDefaultGreen.mutate()
            }
            // A state list takes the first entry that matches, so order matters: a selected circle
            // that is also disabled shows drbSelected, other disabled circles show drbDefault, and
            // the empty set catches everything else.
            val background: Drawable = StateListDrawable().apply {
                addState(intArrayOf(android.R.attr.state_pressed), drbSelected)
                addState(intArrayOf(android.R.attr.state_selected), drbSelected)
                addState(intArrayOf(-android.R.attr.state_enabled), drbDefault)
                addState(intArrayOf(), drbDefaultGreen)
            }
            ivBtn.background = background
            // Text color also uses the first match: selected or pressed text is white, otherwise
            // enabled text uses the true-flag color and disabled text the false-flag color.
            val textColor = ColorStateList(
                arrayOf(
                    intArrayOf(android.R.attr.state_selected),
                    intArrayOf(android.R.attr.state_pressed),
                    intArrayOf(android.R.attr.state_enabled),
                    intArrayOf(-android.R.attr.state_enabled)
                ),
                intArrayOf(
                    Color.WHITE,
                    Color.WHITE,
                    TestStatisticsColors.getColorForPosition(variantIndex, true),
                    TestStatisticsColors.getColorForPosition(variantIndex, false)
                )
            )
            tvText.setTextColor(textColor)
            // The click handler reads the index back from this tag rather than from the loop
            // variable.
            variantView.tag = variantIndex
            val clickVariant: () -> Unit = { // второе нажатие игнорируем
                presenter.apply {
                    val idx = variantView.tag as Int
                    // A selectedIndex of -1 means no choice yet; after the first choice, clicks
                    // only log.
                    if (selectedIndex != -1) {
                        Tags.d("Не обрабатываем нажатие на выбор варианта, т.к. вариант уже выбран.", "IN_LESSON")
                    } else {
                        Tags.d("Выбираем вариант $idx в самораспределении.", "IN_LESSON")
                        selectedIndex = idx
                        // The command carries the user id and the chosen index and is sent with
                        // the teacher-tablet device type.
                        val command = SetVariant(userSessionData.userId, idx)
                        mucCommandHandler.sendSetVariantCommand(command, LessonStageBookItem.DeviceType.TEACHER_TABLET)
                    }
                    // Runs in both branches, so an ignored click still reapplies the locked state.
                    viewState.showAnswerState(selectedIndex != -1, selectedIndex)
                }
            }
            variantView.onClick { clickVariant() }
            grid.addView(variantView)
            variantViews.put(variantIndex, variantView)
        }

        return view
    }

    /**
     * With a choice, every circle is disabled and only the one whose key equals chosenVariant is
     * selected; without one, all are enabled and cleared. For example, chosenVariant 1 among three
     * circles leaves index 1 selected and indexes 0 and 2 unselected.
     */
    override fun showAnswerState(isVariantChosen: Boolean, chosenVariant: Int) {
        val grid = variantViews
        for (i in 0 until grid.size()) {
            val variantIndex = grid.keyAt(i)
            val v = grid.valueAt(i)
            if (isVariantChosen) {
                v.isSelected = variantIndex == chosenVariant
                v.isEnabled = false
            } else {
                v.isEnabled = true
                v.isSelected = false
            }
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    companion object
}
