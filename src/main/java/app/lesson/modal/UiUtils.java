/*
 * Static UI helpers: building and placing action bar buttons, installing the custom action bar
 * layout, converting dp and sp to pixels, reading screen metrics and device flags, dispatching
 * user messages, a cached inflater, and an image-loader displayer. Most helpers use the
 * application from AppComponentHolder rather than a passed Context. The action bar helpers share
 * the container ids that ActionBarHelper relies on.
 */
package app.lesson.modal;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.Typeface;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

import app.session.init.AppComponentHolder;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.widget.ImageViewCompat;
import ru.talrilix.school.R;
import ru.talrilix.school.library.api2.Profiles;
import ru.talrilix.school.library.widget.AlphaHoverableImageButton;

import com.nostra13.universalimageloader.core.assist.LoadedFrom;

public class UiUtils {

  /**
   * Read-only map with entries for teacher, pupil and author; any other user type gets null.
   */
  public static final Map<Profiles.UserType, Integer> userTypeIcons;

  static {
    Map<Profiles.UserType, Integer> typesToIcons = new HashMap<Profiles.UserType, Integer>();
    typesToIcons.put(Profiles.UserType.TEACHER, R.drawable.choose_role_teacher);
    typesToIcons.put(Profiles.UserType.PUPIL, R.drawable.choose_role_pupil);
    typesToIcons.put(Profiles.UserType.AUTHOR, R.drawable.choose_role_author);
    userTypeIcons = Collections.unmodifiableMap(typesToIcons);
  }

 public  static Typeface iconTypeface; 

  public static LayoutInflater layoutInflater;
  
  /**
   * @param width ширина добавляемой view
   * @throws IllegalArgumentException если {@code gravity} не LEFT и не RIGHT
   */
  public static void addActionBarView(View actionBar,View toAdd,
                                       int gravity,int width) {
    
    // Height always matches the parent; only the width comes from the caller.
    LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(width,
      ViewGroup.LayoutParams.MATCH_PARENT);
    int margin = actionBar.getContext().getResources().getDimensionPixelOffset
      (R.dimen.margin_actionbar_icon);
    
    LinearLayout layout;
    switch(gravity){
    // The margin goes on the outer side only: left for LEFT, right for RIGHT.
    case Gravity.LEFT:
      params.setMargins(margin, 0, 0, 0);
      layout =UiUtils.getLeftLayout(actionBar);
      break;
    case Gravity.RIGHT:
      params.setMargins(0, 0, margin, 0);
      layout = UiUtils.getRightLayout(actionBar);
      break;
    default:
      throw new IllegalArgumentException(
        "gravity parameter should be LEFT|RIGHT");
    }
    
    toAdd.setLayoutParams(params);
    layout.addView(toAdd);
  }
  

  public static View createActionBarButton(Context context, final View.OnClickListener onClickListener,
                                           int resId, int id, String contentDescStr, int contentDescId, ColorStateList tint) {
    ImageButton imageButton = new AlphaHoverableImageButton(context);
    imageButton.setImageResource(resId);
    imageButton.setScaleType(ImageView.ScaleType.FIT_CENTER);
    // 5 dp of padding on every side, truncated to whole pixels by dpToPx.
    int padding = dpToPx(5);
    imageButton.setPadding(padding, padding, padding, padding);
    imageButton.setBackgroundColor(context.getResources().getColor(R.color.background));
    imageButton.setOnClickListener(onClickListener);
    imageButton.setId(id);
    // A non-null string wins over the resource id, and id 0 means no content description.
    if (contentDescStr != null) imageButton.setContentDescription(contentDescStr);
    else if (contentDescId != 0) imageButton.setContentDescription(context.getString(contentDescId));
    if (tint != null) ImageViewCompat.setImageTintList(imageButton, tint);
    return imageButton;
  }

  public static void setupActionBar(AppCompatActivity activity) {
    androidx.appcompat.app.ActionBar actionBar = activity.getSupportActionBar();
    if (actionBar != null) {
      // The custom actionbar layout needs DISPLAY_SHOW_CUSTOM in order to be shown.
      actionBar.setDisplayOptions(androidx.appcompat.app.ActionBar.DISPLAY_SHOW_CUSTOM);
      actionBar.setCustomView(R.layout.actionbar);
      // Hides the divider that the layout includes.
      actionBar.getCustomView().findViewById(R.id.bottom_divider).setVisibility(View.GONE);
    }
  }

  public static LinearLayout getLeftLayout(View actionBar) {
    return (LinearLayout)actionBar.findViewById(R.id.actionbar_left_layout);
  }

  public static LinearLayout getRightLayout(View actionBar) {
    return (LinearLayout)actionBar.findViewById(R.id.actionbar_right_layout);
  }

  public static int dpToPx(int size) {
    // The cast truncates. For example, at density 2.75, 5 dp becomes 13.75 and then 13.
    return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
            size,
            AppComponentHolder.application().getResources().getDisplayMetrics());
  }

  public static float spToPx(int size) {
    // The int cast drops the fraction before the value is returned as a float.
    return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP,
            size,
            AppComponentHolder.application().getResources().getDisplayMetrics());
  }

  public static int getScreenWidth() {
    return getDisplayMetrics2().widthPixels;
  }

  public static DisplayMetrics getDisplayMetrics2() {
    WindowManager wm = (WindowManager) AppComponentHolder.application().getSystemService(Context.WINDOW_SERVICE);
    // Fills a new metrics object from the default display on every call.
    DisplayMetrics metrics = new DisplayMetrics();
    wm.getDefaultDisplay().getMetrics(metrics);
    return metrics;
  }


  public static void showMessage(String message) {
    // A null anchor means the message is not tied to any view.
    AppComponentHolder.getComponent().getDownloadComponent().dispatch(message, null);
  }

  public static void showMessageRes(int resId) {
    String notAuth = AppComponentHolder.application().getString(resId);
    UiUtils.showMessage(notAuth);
  }

  public static void showMessageAnchored(String message, View anchor) {
    AppComponentHolder.getComponent().getDownloadComponent().dispatch(message, anchor);
  }


  public static LayoutInflater getLayoutInflater() {
    // Created from the application on first use and reused afterwards.
    if (layoutInflater == null) {
      layoutInflater = LayoutInflater.from(AppComponentHolder.application());
    }
    return layoutInflater;
  }

  /*
   * TextView заголовка action bar-а.
   */
  public static TextView getTitleView(View actionBarView) {
    return(TextView) actionBarView.findViewById(R.id.tv_actionbar_title);
  }

  public static  final com.nostra13.universalimageloader.core.display.BitmapDisplayer bitmapDisplayListener = new com.nostra13.universalimageloader.core.display.BitmapDisplayer() {
    @Override
    public void display(Bitmap bitmap, com.nostra13.universalimageloader.core.imageaware.ImageAware imageAware, LoadedFrom loadedFrom) {
      // Assumes an ImageViewAware; if the wrapped view has been collected, it returns without
      // drawing.
      ImageView imageView = (ImageView) ((com.nostra13.universalimageloader.core.imageaware.ImageViewAware) imageAware).getWrappedView();
      if (imageView == null) return;
      imageView.setScaleType(ImageView.ScaleType.MATRIX);
      imageView.setImageBitmap(bitmap);
      Matrix matrix = new Matrix();
      // Scales to fit the layout height and widens the view to match. For example, height 200 and
      // a 400x100 bitmap give scale 2 and width 800.
      float scaleFactor = (float)imageView.getLayoutParams().height / bitmap.getHeight();
      matrix.setScale(scaleFactor, scaleFactor, 0, 0);
      imageView.setImageMatrix(matrix);
      imageView.getLayoutParams().width = (int) (bitmap.getWidth() * scaleFactor);
      imageView.invalidate();
    }
  }; 

  public static boolean isTablet() {
    // Reads a boolean resource, so the answer depends on the resource qualifiers that define it.
    return AppComponentHolder.application().getResources().getBoolean(R.bool.isTablet);
  }

  public static boolean isLandscape() {
    return AppComponentHolder.application().getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE;
  }

  
}
