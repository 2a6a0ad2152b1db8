/*
 * Shows a small blinking "lesson in progress" label. It fades the label in when
 * lcm.collapsedObservable emits true, and fades it out on false or on an error. The subscription
 * is made in init and delivered on the main-thread scheduler. It is kept in a CompositeDisposable
 * that is disposed, and the blink is cancelled, when the view leaves the window. Fade-in and
 * fade-out are lazily built alpha animators whose listeners set visibility to VISIBLE at start and
 * GONE at end, so the show and hide checks read visibility rather than alpha.
 */
package ru.talrilix.school.library.lesson_conduction.ui.widget

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.animation.ObjectAnimator
import android.animation.ValueAnimator
import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout

import app.auth.session.lazyFromAppComponent
import app.auth.session.lazyFromMainAppModel
import app.lesson.lifecycle.LessonConductionManager
import app.scheduler.SchedulerProvider
import f.a.a.a.v1.conduction.animation.ResumeClickListener

import io.reactivex.disposables.CompositeDisposable

import ru.talrilix.school.R

/**
 * Маленькая надпись, которая сигнализирует о том, что в данный момент идет урок.
 */

class LessonBroadcastingView constructor(context: Context, attrs: AttributeSet): ConstraintLayout(context, attrs, 0) {

    val lcm: LessonConductionManager by lazyFromMainAppModel { it.getSearchComponent() }
    private val scheduleProvider: SchedulerProvider by lazyFromAppComponent { getSyncComponent() }

    private val compositeDisposable by lazy { CompositeDisposable() }

    private var blinkAnimator: ObjectAnimator? = null

    private val hideAnimation: ValueAnimator by lazy {
        ObjectAnimator.ofFloat(this, View.ALPHA, 1f, 0f).apply {
            addListener(object : AnimatorListenerAdapter() {
                override fun onAnimationEnd(animation: Animator) {
                    visibility = View.GONE
                }
            })
        }
    }

    private val showAnimation: ValueAnimator by lazy {
        ObjectAnimator.ofFloat(this, View.ALPHA, 0f, 1f).apply {
            addListener(object : AnimatorListenerAdapter() {
                override fun onAnimationStart(animation: Animator) {
                    visibility = View.VISIBLE
                }
            })
        }
    }

    init {
        View.inflate(context, R.layout.view_lesson_broadcast, this)


        // Values are observed on the main thread because the handlers start view animators and
        // change visibility, which must happen on the UI thread.
        val subscription = lcm.collapsedObservable
            .observeOn(scheduleProvider.getMainThreadScheduler())
            .subscribe({ isCollapsed ->
                if (isCollapsed) showIfHidden() else hideIfVisible()
            }, {
                hideIfVisible()
            })
        compositeDisposable.add(subscription)

        setOnClickListener(ResumeClickListener(this))


        // Бесконечное мигание надписи
        val anim = ObjectAnimator.ofFloat(findViewById<TextView>(R.id.tvTranslation), View.ALPHA, 0f, 0.85f)
        // One second per direction with REVERSE and INFINITE gives a fade from 0 to 0.85 and back
        // every two seconds, until cancelled on detach.
        anim.duration = 1000
        anim.repeatMode = ObjectAnimator.REVERSE
        anim.repeatCount = ObjectAnimator.INFINITE
        anim.start()
        blinkAnimator = anim
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        // The blink is cancelled on detach, so a view attached again restarts it here if it is not
        // already running.
        blinkAnimator?.let { if (!it.isStarted) it.start() }
    }

    public override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        compositeDisposable.dispose()
        blinkAnimator?.cancel()
    }

    /**
     * A running hide still leaves visibility at VISIBLE until its end listener sets GONE.
     */
    fun hideIfVisible(): Unit { if(visibility == VISIBLE) { hideAnimation.start() } }
    /**
     * Cancelling the hide first fires its end listener, which sets GONE, before the show's start
     * listener sets VISIBLE; this order keeps the view visible when a show interrupts a hide.
     */
    fun showIfHidden(): Unit { if(visibility != VISIBLE || hideAnimation.isRunning) { hideAnimation.cancel(); showAnimation.start() } }

}
