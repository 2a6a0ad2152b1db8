/*
 * Binds a table corner item whose RelativeLayout root contains a class-name TextView; bind checks
 * that child exists and wraps the root.
 */
package ru.talrilix.school.databinding;

import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

import ru.talrilix.school.R;

public final class ItemJournalTableCornerBinding implements ViewBinding {
  @NonNull
  public final RelativeLayout rootView;

  public ItemJournalTableCornerBinding(@NonNull RelativeLayout rootView,
      @NonNull TextView textViewClassName) {
    this.rootView = rootView;
  }

  @Override
  @NonNull
  public View getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemJournalTableCornerBinding bind(@NonNull View rootView) {
    int id;
    // Breaking out of the block reports the id of the first missing view.
    missingId: {
      // A missing textViewClassName is the only way to reach the throw below, so its message
      // always names that id.
      id = R.id.textViewClassName;
      TextView textViewClassName = (TextView) rootView.findViewById(id);
      if (textViewClassName == null) {
        break missingId;
      }

      // The cast requires the root itself to be a RelativeLayout.
      return new ItemJournalTableCornerBinding((RelativeLayout) rootView, textViewClassName);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
