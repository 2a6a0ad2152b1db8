/*
 * Wraps an optional animator listener and forwards every animation event to it. When the animation
 * ends, it also marks the BookContentFragment as hidden and applies that state to the fragment's
 * view if the view exists.
 */
package app.book.content;

import android.animation.Animator;
import android.view.View;

import ru.talrilix.school.library.book_content.fragments.BookContentFragment;

public class HidingAnimatorListener extends BookContentFragment.EmptyAnimatorListener {
    /**
     * May be null, so each callback checks it before forwarding.
     */
    public final BookContentFragment.EmptyAnimatorListener listener;
    public final BookContentFragment fragment;

    public HidingAnimatorListener(BookContentFragment fragment, BookContentFragment.EmptyAnimatorListener listener) {
        this.fragment = fragment;
        this.listener = listener;
    }

    @Override
    public void onAnimationStart(Animator animator) {
        if (listener != null) {
            listener.onAnimationStart(animator);
        }
    }

    @Override
    public void onAnimationEnd(Animator animator) {
        // The wrapped listener's end handler runs first, and the fragment is hidden only after it
        // returns.
        if (listener != null) {
            listener.onAnimationEnd(animator);
        }
        // скрываем фрагмент
        fragment.visibilityState = View.GONE;
        // The state is stored before this check, so it is kept even when getView() is null, which
        // happens before the fragment's view is created or after it is destroyed.
        if (fragment.getView() != null) {
            // скрываем фрагмент
            fragment.getView().setVisibility(fragment.visibilityState);
        }
    }

    @Override
    public void onAnimationCancel(Animator animator) {
        // Cancel only forwards the event. Animator.cancel() also calls onAnimationEnd afterwards,
        // and that call hides the fragment.
        if (listener != null) {
            listener.onAnimationCancel(animator);
        }
    }

    @Override
    public void onAnimationRepeat(Animator animator) {
        if (listener != null) {
            listener.onAnimationRepeat(animator);
        }
    }
}
