/*
 * Gives typed access to a camera preview screen with a toolbar. bind requires an app bar, a camera
 * PreviewView and a toolbar to be present under the root. It builds the binding only when all
 * three are found, so callers can use previewView and toolbar directly. A missing view stops bind
 * with a NullPointerException naming its resource.
 */
package ru.talrilix.school.databinding;

import android.view.View;

import androidx.appcompat.widget.Toolbar;
import androidx.camera.view.PreviewView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import com.google.android.material.appbar.AppBarLayout;

import ru.talrilix.school.R;

public final class FragmentQrReaderBinding implements ViewBinding {
  public final ConstraintLayout rootView;

  public final PreviewView previewView;

  public final Toolbar toolbar;

  public FragmentQrReaderBinding(ConstraintLayout rootView, AppBarLayout appbarLayout,
      PreviewView previewView, Toolbar toolbar) {
    this.rootView = rootView;
    this.previewView = previewView;
    this.toolbar = toolbar;
  }

  @Override
  public View getRoot() {
    return rootView;
  }

  public static FragmentQrReaderBinding bind(View rootView) {
    int id;
    missingId: {
      id = R.id.appbarLayout;
      AppBarLayout appbarLayout = rootView.findViewById(R.id.appbarLayout);
      if (appbarLayout == null) {
        break missingId;
      }

      // The XML ID is written preview_view while the field is previewView, so a rename on either
      // side must keep this lookup in step.
      id = R.id.preview_view;
      PreviewView previewView = rootView.findViewById(R.id.preview_view);
      if (previewView == null) {
        break missingId;
      }

      id = R.id.toolbar;
      Toolbar toolbar = rootView.findViewById(R.id.toolbar);
      if (toolbar == null) {
        break missingId;
      }

      // The cast requires a ConstraintLayout root; a different root fails with ClassCastException
      // after all lookups pass.
      return new FragmentQrReaderBinding((ConstraintLayout) rootView, appbarLayout, previewView,
          toolbar);
    }
    // id still holds whichever of the three IDs failed, so the message names the first absent view
    // in lookup order.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
