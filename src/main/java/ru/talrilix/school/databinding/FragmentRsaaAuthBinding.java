/*
 * Gives typed access to a screen holding a WebView under a FrameLayout root, next to an included
 * progress layout. bind finds the progress container and wraps it in ProgressBarLayoutBinding,
 * then finds the WebView. If either is missing, bind throws a NullPointerException naming the
 * resource.
 */
package ru.talrilix.school.databinding;

import android.view.View;
import android.webkit.WebView;
import android.widget.FrameLayout;

import androidx.viewbinding.ViewBinding;

import ru.talrilix.school.R;

public final class FragmentRsaaAuthBinding implements ViewBinding {
  public final FrameLayout rootView;

  public final WebView wvRsaa;

  public FragmentRsaaAuthBinding(FrameLayout rootView, ProgressBarLayoutBinding progress,
      WebView wvRsaa) {
    this.rootView = rootView;
    this.wvRsaa = wvRsaa;
  }

  @Override
  public View getRoot() {
    return rootView;
  }

  public static FragmentRsaaAuthBinding bind(View rootView) {
    int id;
    missingId: {
      id = R.id.progress;
      View progress = rootView.findViewById(R.id.progress);
      if (progress == null) {
        break missingId;
      }
      // The progress view is an include and is wrapped in its own binding; any exception that
      // ProgressBarLayoutBinding.bind raises passes through unchanged.
      ProgressBarLayoutBinding binding_progress = ProgressBarLayoutBinding.bind(progress);

      id = R.id.wvRsaa;
      WebView wvRsaa = rootView.findViewById(R.id.wvRsaa);
      if (wvRsaa == null) {
        break missingId;
      }

      // Unlike most screens here, the root is cast to FrameLayout, so the layout's outermost
      // element must be one.
      return new FragmentRsaaAuthBinding((FrameLayout) rootView, binding_progress, wvRsaa);
    }
    // id holds either R.id.progress or R.id.wvRsaa, whichever lookup returned null first.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
