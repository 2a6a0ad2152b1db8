/*
 * Binds a ConstraintLayout-rooted layout containing a toolbar, a WebView and a nested progress
 * layout, and keeps the toolbar and WebView as fields. bind checks appbarLayout, progress, toolbar
 * and wvMain in that order and throws with the resource name of the first missing id.
 */
package ru.talrilix.school.databinding;

import android.view.View;
import android.webkit.WebView;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.Toolbar;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.google.android.material.appbar.AppBarLayout;

import androidx.viewbinding.ViewBinding;

import ru.talrilix.school.R;

public final class FragmentWebviewBinding implements ViewBinding {
  @NonNull
  public final ConstraintLayout rootView;

  @NonNull
  public final Toolbar toolbar;

  @NonNull
  public final WebView wvMain;

  public FragmentWebviewBinding(@NonNull ConstraintLayout rootView,
      @NonNull AppBarLayout appbarLayout, @NonNull ProgressBarLayoutBinding progress,
      @NonNull Toolbar toolbar, @NonNull WebView wvMain) {
    this.rootView = rootView;
    this.toolbar = toolbar;
    this.wvMain = wvMain;
  }

  @Override
  @NonNull
  public View getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentWebviewBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.appbarLayout;
      AppBarLayout appbarLayout = rootView.findViewById(id);
      if (appbarLayout == null) {
        break missingId;
      }

      // Typed as plain View because it is handed to ProgressBarLayoutBinding.bind, which binds the
      // children of that nested layout. This nested bind runs before the toolbar lookup.
      id = R.id.progress;
      View progress = rootView.findViewById(id);
      if (progress == null) {
        break missingId;
      }
      ProgressBarLayoutBinding binding_progress = ProgressBarLayoutBinding.bind(progress);

      id = R.id.toolbar;
      Toolbar toolbar = rootView.findViewById(id);
      if (toolbar == null) {
        break missingId;
      }

      id = R.id.wvMain;
      WebView wvMain = rootView.findViewById(id);
      if (wvMain == null) {
        break missingId;
      }

      return new FragmentWebviewBinding((ConstraintLayout) rootView, appbarLayout,
          binding_progress, toolbar, wvMain);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
