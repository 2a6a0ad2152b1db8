/*
 * Binds a ConstraintLayout-rooted row holding a remove icon, a divider and two text views, and
 * offers inflate as a second entry point besides bind. inflate builds the row from
 * R.layout.item_attachment, optionally adds it to the parent, then hands the row's root to bind.
 * bind checks the four ids in order and throws on the first missing one.
 */
package ru.talrilix.school.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;

import androidx.viewbinding.ViewBinding;

import ru.talrilix.school.R;

public final class ItemAttachmentBinding implements ViewBinding {
  @NonNull
  public final ConstraintLayout rootView;

  @NonNull
  public final ImageView btnRemove;

  @NonNull
  public final View divider;

  @NonNull
  public final TextView tvFileName;

  @NonNull
  public final TextView tvNoFileName;

  public ItemAttachmentBinding(@NonNull ConstraintLayout rootView, @NonNull ImageView btnRemove,
      @NonNull View divider, @NonNull TextView tvFileName, @NonNull TextView tvNoFileName) {
    this.rootView = rootView;
    this.btnRemove = btnRemove;
    this.divider = divider;
    this.tvFileName = tvFileName;
    this.tvNoFileName = tvNoFileName;
  }

  @Override
  @NonNull
  public View getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemAttachmentBinding inflate(@NonNull LayoutInflater inflater,
      @NonNull ViewGroup parent, boolean attachToParent) {
    // Inflated with attachToRoot set to false, so the parent supplies only layout parameters.
    // Attachment, when requested, happens explicitly below, and either way the returned binding
    // wraps the new row, not the parent.
    View root = inflater.inflate(R.layout.item_attachment, parent, false);
    if (attachToParent) {
      // Done before bind runs, so the row is already a child of the parent when the lookups
      // happen.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemAttachmentBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.btnRemove;
      ImageView btnRemove = rootView.findViewById(id);
      if (btnRemove == null) {
        break missingId;
      }

      id = R.id.divider;
      View divider = rootView.findViewById(id);
      if (divider == null) {
        break missingId;
      }

      id = R.id.tvFileName;
      TextView tvFileName = rootView.findViewById(id);
      if (tvFileName == null) {
        break missingId;
      }

      id = R.id.tvNoFileName;
      TextView tvNoFileName = rootView.findViewById(id);
      if (tvNoFileName == null) {
        break missingId;
      }

      return new ItemAttachmentBinding((ConstraintLayout) rootView, btnRemove, divider, tvFileName,
          tvNoFileName);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
