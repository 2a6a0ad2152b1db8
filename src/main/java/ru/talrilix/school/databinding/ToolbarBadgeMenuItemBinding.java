/*
 * Checks that a toolbar badge item with a FrameLayout root contains its icon and text views, then
 * wraps only the root. bind throws a NullPointerException naming the first of the two IDs that is
 * not found.
 */
package ru.talrilix.school.databinding;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.viewbinding.ViewBinding;

import ru.talrilix.school.R;

public final class ToolbarBadgeMenuItemBinding implements ViewBinding {

    public final FrameLayout rootView;

    /**
     * The icon and text arguments are not stored; only the root is kept.
     */
    public ToolbarBadgeMenuItemBinding(
            FrameLayout rootView,
            ImageView badgeMenuItemIcon,
            TextView badgeMenuItemText) {

        this.rootView = rootView;
    }

    @Override
    public View getRoot() {
        return rootView; // Возвращаем корневой View, как того требует интерфейс
    }

    public static ToolbarBadgeMenuItemBinding bind(View rootView) {
        // Set before each lookup, so the exception names whichever ID failed.
        int id;
        missingId: {
            id = R.id.badge_menu_item_icon;
            ImageView badgeMenuItemIcon = rootView.findViewById(id);
            if (badgeMenuItemIcon == null) {
                break missingId;
            }

            id = R.id.badge_menu_item_text;
            TextView badgeMenuItemText = rootView.findViewById(id);
            if (badgeMenuItemText == null) {
                break missingId;
            }

            return new ToolbarBadgeMenuItemBinding(
                    (FrameLayout) rootView,
                    badgeMenuItemIcon,
                    badgeMenuItemText);
        }

        // Only a break reaches here; getResourceName turns the ID into its resource name.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
