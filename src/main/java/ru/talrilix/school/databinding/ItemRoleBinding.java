/*
 * Binds a role card whose root is a CardView, exposing the role icon and the title text. bind
 * requires three child ids to be present, and fails with a NullPointerException that names the
 * first one missing.
 */
package ru.talrilix.school.databinding;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.cardview.widget.CardView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import ru.talrilix.school.R;

public final class ItemRoleBinding implements ViewBinding {
  public final CardView rootView;

  @NonNull
  public final ImageView ivRoleIcon;

  @NonNull
  public final TextView tvRoleTitle;

  public ItemRoleBinding(@NonNull CardView rootView, @NonNull ImageView ivRoleIcon,
      @NonNull ConstraintLayout mainCardView, @NonNull TextView tvRoleTitle) {
    this.rootView = rootView;
    this.ivRoleIcon = ivRoleIcon;
    this.tvRoleTitle = tvRoleTitle;
  }

  @Override
  @NonNull
  public View getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemRoleBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.iv_role_icon;
      ImageView ivRoleIcon = rootView.findViewById(id);
      if (ivRoleIcon == null) {
        break missingId;
      }

      // mainCardView must exist in the tree for bind to succeed. It is checked between the icon
      // and the title, so a missing icon is reported before it.
      id = R.id.mainCardView;
      ConstraintLayout mainCardView = rootView.findViewById(id);
      if (mainCardView == null) {
        break missingId;
      }

      id = R.id.tv_role_title;
      TextView tvRoleTitle = rootView.findViewById(id);
      if (tvRoleTitle == null) {
        break missingId;
      }

      // Casting to CardView requires the layout's top element to be a CardView. Otherwise a
      // ClassCastException is thrown instead of the missing-view error.
      return new ItemRoleBinding((CardView) rootView, ivRoleIcon, mainCardView, tvRoleTitle);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
