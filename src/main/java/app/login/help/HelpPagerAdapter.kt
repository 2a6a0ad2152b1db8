/*
 * Supplies ViewPager pages of login help, one per ChipItem value in declaration order, each titled
 * by its titleRes. Three layouts get a clickable span over a phrase in their first-step text. On
 * the author page the span opens registration through the constructor callback; on the others it
 * opens the help login URL in an external browser. Each page is added to the container when it is
 * instantiated and removed when it is destroyed, and the view itself serves as the page key.
 */
package app.login.help

import android.content.Context
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.method.LinkMovementMethod
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.viewpager.widget.PagerAdapter
import f.a.a.a.dialog.span.BackgroundRangeSpan
import f.a.a.a.m2.a.b.c.a.tabs.ChipItem
import app.lesson.modal.ExternalLinkOpener
import ru.talrilix.school.R

class HelpPagerAdapter(
	val context: Context,
	private val openRegistrationCallback: () -> Unit
) : PagerAdapter() {
	/**
	 * One LinkMovementMethod instance is reused for the text views on every page.
	 */
	private val movementMethod = LinkMovementMethod.getInstance()

	override fun getPageTitle(position: Int): CharSequence {
		// A position out of range falls back to PUPIL instead of throwing.
		val item = ChipItem.values().getOrElse(position) { ChipItem.PUPIL }
		return context.getString(item.titleRes)
	}

	/**
	 * Matches the view that instantiateItem returns as the page key.
	 */
	override fun isViewFromObject(view: View, `object`: Any) = view === `object`

	override fun getCount() = ChipItem.values().size

	override fun instantiateItem(container: ViewGroup, position: Int): Any {
		val inflater = container.context
			.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
		val item = ChipItem.values().getOrElse(position) { ChipItem.PUPIL }
		val itemView = inflater.inflate(item.layout, container, false)
		// Layouts other than these three get no link span.
		when (item.layout) {
			R.layout.login_help_student -> applyLinks(
				this, itemView, R.id.tvStudentStepInfo_1, R.string.help_student_step_1
			)
			R.layout.login_help_parent -> applyLinks(
				this, itemView, R.id.tvParentStepInfo_1, R.string.help_parent_step_1
			)
			// The author page looks for a different phrase, and its span opens registration
			// instead of a URL.
			R.layout.login_help_author_rf -> applyLinks(
				this, itemView, R.id.tvAuthorRfStepInfo_1, R.string.help_author_rf_step_1,
				"сайте", true
			)
			else -> {
			}
		}
		container.addView(itemView)
		return itemView
	}

	override fun destroyItem(container: ViewGroup, position: Int, `object`: Any) {
		container.removeView(`object` as View)
	}

	private fun createLinkSpan(
		start: Int, end: Int, openRegistration: Boolean, link: String
	): BackgroundRangeSpan {
		return object : BackgroundRangeSpan(
			context.resources.displayMetrics, context.getColor(R.color.login_help_blue),
			start, end
		) {
			override fun onClick(widget: View) {
				if (openRegistration) {
					openRegistrationCallback()
				} else {
					ExternalLinkOpener.openUrl(context, link)
				}
			}
		}
	}

	companion object {
		fun applyLinks(
			adapter: HelpPagerAdapter, view: View, textRes: Int, stringRes: Int,
			findCharSequence: String = "talrilix.ru", openRegistration: Boolean = false,
			link: String = view.context.getString(R.string.help_login_url)
		) {
			val tv = view.findViewById<TextView>(textRes)
			val str = SpannableStringBuilder(view.context.getString(stringRes))
			// The string resource must contain the phrase, ignoring case; otherwise start is -1.
			val start = str.indexOf(findCharSequence, ignoreCase = true)
			// Example: talrilix.ru found at index 10 gives start 10 and end 21.
			val end = start + findCharSequence.length
			str.setSpan(adapter.createLinkSpan(0, 0, openRegistration, link), 0, 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
			str.setSpan(
				adapter.createLinkSpan(start, end, openRegistration, link),
				start, end, Spanned.SPAN_INCLUSIVE_EXCLUSIVE
			)
			tv.text = str
			// Without a link movement method the TextView would not send taps to the span's
			// onClick.
			tv.movementMethod = adapter.movementMethod
		}
	}
}
