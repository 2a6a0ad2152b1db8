/*
 * Each call builds a new animator running from 0 to 1, with listeners that bind it to the view's
 * alpha and visibility.
 */
package f.a.a.a.v1.conduction.animation

import android.animation.ValueAnimator
import kotlin.jvm.internal.Lambda
import ru.talrilix.school.library.lesson_conduction.ui.widget.LessonBroadcastingView

internal class FadeInAnimatorFactory(val view: LessonBroadcastingView) : Lambda<ValueAnimator>(0), () -> ValueAnimator {

    override fun invoke(): ValueAnimator =
            ValueAnimator.ofFloat(0f, 1f).apply {
                // The duration is in milliseconds, so the fade takes one second.
                duration = 1000
                addUpdateListener(FadeInUpdateListener(this@FadeInAnimatorFactory))
                addListener(FadeInAnimatorListener(this@FadeInAnimatorFactory))
            }
}
