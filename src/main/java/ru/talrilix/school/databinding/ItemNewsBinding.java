/*
 * Binds a news list item: a ConstraintLayout root with TextViews for category, content, date and
 * title, an ImageView held in textViewIndicator, and a divider view. bind checks the six children
 * in a fixed order, starting with divider, and either returns the binding or throws with the first
 * missing id's resource name.
 */
package ru.talrilix.school.databinding;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;

import androidx.viewbinding.ViewBinding;

import ru.talrilix.school.R;

public final class ItemNewsBinding implements ViewBinding {
  @NonNull
  public final ConstraintLayout rootView;

  @NonNull
  public final TextView textViewCategory;

  @NonNull
  public final TextView textViewContent;

  @NonNull
  public final TextView textViewDate;

  /**
   * An ImageView, not a TextView; the lookup casts to ImageView, so the layout must declare that
   * type under this id.
   */
  @NonNull
  public final ImageView textViewIndicator;

  @NonNull
  public final TextView textViewTitle;

  public ItemNewsBinding(@NonNull ConstraintLayout rootView, @NonNull View divider,
      @NonNull TextView textViewCategory, @NonNull TextView textViewContent,
      @NonNull TextView textViewDate, @NonNull ImageView textViewIndicator,
      @NonNull TextView textViewTitle) {
    this.rootView = rootView;
    this.textViewCategory = textViewCategory;
    this.textViewContent = textViewContent;
    this.textViewDate = textViewDate;
    this.textViewIndicator = textViewIndicator;
    this.textViewTitle = textViewTitle;
  }

  @Override
  @NonNull
  public View getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemNewsBinding bind(@NonNull View rootView) {
    int id;
    // Breaking out of the block reports the id of the first missing view.
    missingId: {
      // divider must exist for bind to succeed; e.g. a layout without it throws at once, naming
      // divider, and no other lookups run.
      id = R.id.divider;
      View divider = rootView.findViewById(id);
      if (divider == null) {
        break missingId;
      }

      id = R.id.textViewCategory;
      TextView textViewCategory = (TextView) rootView.findViewById(id);
      if (textViewCategory == null) {
        break missingId;
      }

      id = R.id.textViewContent;
      TextView textViewContent = (TextView) rootView.findViewById(id);
      if (textViewContent == null) {
        break missingId;
      }

      id = R.id.textViewDate;
      TextView textViewDate = (TextView) rootView.findViewById(id);
      if (textViewDate == null) {
        break missingId;
      }

      // A view of another type declared under this id fails here with ClassCastException rather
      // than the missing-view exception.
      id = R.id.textViewIndicator;
      ImageView textViewIndicator = (ImageView) rootView.findViewById(id);
      if (textViewIndicator == null) {
        break missingId;
      }

      id = R.id.textViewTitle;
      TextView textViewTitle = (TextView) rootView.findViewById(id);
      if (textViewTitle == null) {
        break missingId;
      }

      // The root is cast to ConstraintLayout only after all six children are found.
      return new ItemNewsBinding((ConstraintLayout) rootView, divider, textViewCategory,
          textViewContent, textViewDate, textViewIndicator, textViewTitle);
    }
    // getResourceName gives a package:type/entry string, so the message points to the layout id
    // rather than its numeric value.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
