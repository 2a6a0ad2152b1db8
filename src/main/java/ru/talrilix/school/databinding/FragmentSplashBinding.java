/*
 * Wraps a layout whose only bound view is its FrameLayout root, so binding amounts to a null check
 * and a cast.
 */
package ru.talrilix.school.databinding;

import android.view.View;
import android.widget.FrameLayout;

import androidx.viewbinding.ViewBinding;

public final class FragmentSplashBinding implements ViewBinding {
  public final FrameLayout rootView;

  public FragmentSplashBinding(FrameLayout rootView) {
    this.rootView = rootView;
  }

  @Override
  public View getRoot() {
    return rootView;
  }

  public static FragmentSplashBinding bind(View rootView) {
    // This explicit check gives a null root a NullPointerException with a clear message; there are
    // no child lookups to fail instead.
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    // A root that is not a FrameLayout fails here with ClassCastException.
    return new FragmentSplashBinding((FrameLayout) rootView);
  }
}
