/*
 * Binds a layout built from a background image, an included LayoutMelbeVoDetailsBinding, a
 * TableView and a no-data FrameLayout. bind finds each required id in order and throws a
 * NullPointerException naming the first one missing. The constructor keeps the root, the nested
 * binding, the table and the frame as public final fields.
 */
package ru.talrilix.school.databinding;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import com.evrencoskun.tableview.TableView;

import ru.talrilix.school.R;

public final class FragmentMarksFinalBinding implements ViewBinding {
  @NonNull
  public final ConstraintLayout rootView;

  @NonNull
  public final LayoutMelbeVoDetailsBinding finalMarkLayout;

  @NonNull
  public final TableView tableView;

  @NonNull
  public final FrameLayout tvNoData;

  /**
   * The background image is a required argument like the others, so it must be supplied even
   * though no field receives it.
   */
  public FragmentMarksFinalBinding(@NonNull ConstraintLayout rootView,
      @NonNull ImageView bgImageView, @NonNull LayoutMelbeVoDetailsBinding finalMarkLayout,
      @NonNull TableView tableView, @NonNull FrameLayout tvNoData) {
    this.rootView = rootView;
    this.finalMarkLayout = finalMarkLayout;
    this.tableView = tableView;
    this.tvNoData = tvNoData;
  }

  @Override
  @NonNull
  public View getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentMarksFinalBinding bind(@NonNull View rootView) {
    // Each lookup records its id so that a missing view can be reported by name.
    int id;
    // The background image is looked up first, so a layout missing it fails before the included
    // details layout is examined.
    missingId: {
      id = R.id.bgImageView;
      ImageView bgImageView = (ImageView) rootView.findViewById(id);
      if (bgImageView == null) {
        break missingId;
      }

      View finalMarkLayout;
      id = R.id.finalMarkLayout;
      finalMarkLayout = rootView.findViewById(id);
      if (finalMarkLayout == null) {
        break missingId;
      }
      // The nested binding wraps the found container before the table lookup. It is built from
      // that subtree rather than from the whole root.
      LayoutMelbeVoDetailsBinding binding_finalMarkLayout = LayoutMelbeVoDetailsBinding.bind(finalMarkLayout);

      id = R.id.tableView;
      TableView tableView = (TableView) rootView.findViewById(id);
      if (tableView == null) {
        break missingId;
      }

      id = R.id.tvNoData;
      // tvNoData must be a FrameLayout or a subclass in the layout, matching the field type, or
      // the cast throws.
      FrameLayout tvNoData = (FrameLayout) rootView.findViewById(id);
      if (tvNoData == null) {
        break missingId;
      }

      return new FragmentMarksFinalBinding((ConstraintLayout) rootView, bgImageView,
          binding_finalMarkLayout, tableView, tvNoData);
    }
    // Example: a missing tableView leaves id at R.id.tableView, so the message ends in
    // id/tableView even though tvNoData may also be absent.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
