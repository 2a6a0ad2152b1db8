/*
 * Each call builds a new one-second animator running from 1 to 0. Its listeners lower the view's
 * alpha and hide the view when the run stops.
 */
package f.a.a.a.v1.conduction.animation

import android.animation.ValueAnimator
import kotlin.jvm.internal.Lambda
import ru.talrilix.school.library.lesson_conduction.ui.widget.LessonBroadcastingView

internal class FadeOutAnimatorFactory(val view: LessonBroadcastingView) : Lambda<ValueAnimator>(0), () -> ValueAnimator {

    override fun invoke(): ValueAnimator = ValueAnimator.ofFloat(1f, 0f).apply {
        duration = 1000
        addUpdateListener(FadeOutUpdateListener(this@FadeOutAnimatorFactory))
        addListener(FadeOutAnimatorListener(this@FadeOutAnimatorFactory))
    }
}
