/*
 * Shows a screen reporting an uncaught exception or, when the launching intent sets the boolean
 * extra IS_CRITICAL_WARNING, a critical warning; the only dynamic content is the action bar title.
 * onCreate inflates the layout, runs the shared action bar setup from UiUtils, then picks the
 * title string and writes it into the title TextView found inside the action bar's custom view.
 * The event hooks return null for subscriptions and do nothing with any event passed in.
 */
package ru.talrilix.school.library;

import android.graphics.Typeface;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import app.ui.base.EventAwareFragment;
import app.lesson.modal.EventDispatcher;
import app.lesson.modal.UiUtils;

import java.util.Set;

public class UncaughtExceptionActivity
  extends EventAwareFragment
{
  @Override
  public void onCreate(Bundle savedInstanceState)
  {
    super.onCreate(savedInstanceState);
    setContentView(ru.talrilix.school.R.layout.uncaught_exception_activity);
    UiUtils.setupActionBar(this);
    androidx.appcompat.app.ActionBar actionBar = getSupportActionBar();
    // All title work is skipped when the activity has no support action bar.
    if (actionBar != null)
    {
      // A missing extra counts as false, so the default title is the uncaught-exception string.
      String title = getString(getIntent().getBooleanExtra("IS_CRITICAL_WARNING", false)
          ? ru.talrilix.school.R.string.critical_warning
          : ru.talrilix.school.R.string.uncaught_exception_happened);
      View customView = actionBar.getCustomView();
      TextView titleView = new TextView(customView.getContext());
      titleView.setId(ru.talrilix.school.R.id.tv_actionbar_title);
      RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
      titleView.setGravity(Gravity.CENTER);
      layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);
      titleView.setEllipsize(TextUtils.TruncateAt.END);
      titleView.setTextColor(customView.getResources().getColor(ru.talrilix.school.R.color.bookshelfAccent));
      titleView.setText("title");
      // Titles longer than two lines are cut off with an ellipsis at the end.
      titleView.setMaxLines(2);
      // The size comes from a pixel dimension resource and is passed with the pixel unit.
      titleView.setTextSize(TypedValue.COMPLEX_UNIT_PX, customView.getResources().getDimensionPixelSize(ru.talrilix.school.R.dimen.text_size_shop_button));
      ViewGroup titleContainer = (ViewGroup)customView.findViewById(ru.talrilix.school.R.id.title);
      Typeface typeface = UiUtils.iconTypeface;
      ((TextView)customView.findViewById(ru.talrilix.school.R.id.tv_actionbar_title)).setText(title);
    }
  }
  
  @Override
  public Set<EventDispatcher.EventType> getSubscribedEvents()
  {
    // Null is returned here rather than a set of event types.
    return null;
  }
  
  @Override
  public void handleEvent(EventDispatcher.EventType eventType, Object[] args) {}
}
