/*
 * Binds an inflated timeline day layout to typed fields: bind looks up the date and week-day text
 * views inside the given root, which it casts to LinearLayout, and wraps all three in one object
 * whose getRoot returns that root.
 */
package ru.talrilix.school.databinding;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.viewbinding.ViewBinding;

import ru.talrilix.school.R;

public final class ViewDateTimelineDayBinding implements ViewBinding {
  public final LinearLayout rootView;

  public final TextView dateTextView;

  public final TextView weekDayTextView;

  public ViewDateTimelineDayBinding(LinearLayout linearLayout, TextView textView, TextView textView2) {
    rootView = linearLayout;
    dateTextView = textView;
    weekDayTextView = textView2;
  }

  @Override
  public View getRoot() {
    return rootView;
  }

  public static ViewDateTimelineDayBinding bind(View view) {
    int id = R.id.textViewDate;
    TextView textViewDate = view.findViewById(id);
    if (textViewDate != null) {
      id = R.id.textViewWeekDay;
      TextView textViewWeekDay = view.findViewById(id);
      if (textViewWeekDay != null) {
        return new ViewDateTimelineDayBinding((LinearLayout) view, textViewDate, textViewWeekDay);
      }
    }
    // id still holds whichever lookup failed, and the date view is checked before the week-day
    // view, so the message names the first missing view.
    String missingId = view.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
