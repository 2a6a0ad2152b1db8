/*
 * Builds and drives a custom action bar: it installs the layout, adds image buttons to the left
 * and right containers, sets the title, and moves the right-hand buttons into a bottom bar when
 * they do not fit beside the title. Each constructor fills actionBarView, customTitleView and
 * titleContainer, except the host-only one, which leaves them for attach() to fill. All later
 * calls search for their views under actionBarView. The host supplies the full title text used for
 * measuring and is called back after a move. reset() removes the buttons, puts the custom title
 * back and hides and empties the bottom bar.
 */
package app.lesson.modal;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.HashMap;
import java.util.Map;

import f.a.a.a.n2.logging.CrashReporter;
import androidx.appcompat.app.AppCompatActivity;
import ru.talrilix.school.R;
import ru.talrilix.school.library.api2.util.Tags;

/**
 * Различные трюки с Action Bar-ом: кнопки, заголовок и перенос иконок в нижнюю панель.
 */
public class ActionBarHelper {

    /**
     * Хост action bar-а: отдаёт полный текст заголовка и раскладывает кнопки при переносе в
     * нижнюю панель.
     */
    public abstract static class ActionBarHost {
        /**
         * The text measured as the title's full width in moveToBottomIfOverflow; null is measured
         * as an empty string.
         */
        public abstract String getTitleText();

        /**
         * Called only after every right-hand button has already been moved into bottomLayout, so
         * right is empty at that point.
         */
        public abstract void moveOverflow(ViewGroup left, ViewGroup right, ViewGroup bottomLayout);

    }

    /**
     * moveToBottomIfOverflow (when it moves) and reset cast the host to this type to reach the
     * activity window, so any other host type makes those paths throw ClassCastException.
     */
    public abstract static class ActivityActionBarHost extends ActionBarHost{
        public Activity activity;

        public ActivityActionBarHost(Activity activity) {
            this.activity = activity;

        }
    }

    /**
     * When null, moveToBottomIfOverflow returns false and reset skips the bottom-bar part.
     */
    public final ActionBarHost host;
    /**
     * Must be set, by attach or by the view constructor, before any button, title or reset call,
     * since all of them search under it.
     */
    public View actionBarView;
    // кастомный заголовок, который reset() возвращает в контейнер title
    public View customTitleView = null;
    /**
     * The view with id title; reset replaces its children with customTitleView.
     */
    public ViewGroup titleContainer = null;

    /**
     * actionBarView stays null here, so attach must run before any other method.
     */
    public ActionBarHelper(ActionBarHost host) {
        // сохраняем переданный хост
        this.host = host;
    }

    /**
     * Настраивает action bar активити и подготавливает кастомный заголовок.
     * @param activity хостящий activity
     */
    public void attach(AppCompatActivity activity){
        // setupActionBar installs R.layout.actionbar as the custom view, which the next line reads
        // back; the activity must have a support action bar or that line throws.
        UiUtils.setupActionBar(activity);
        this.actionBarView = activity.getSupportActionBar().getCustomView();
        LayoutInflater inflater = (LayoutInflater ) actionBarView.getContext()
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Inflated against the bar for its layout params but not attached; it only enters the view
        // tree when reset adds it to titleContainer.
        View customActionBarView = inflater.inflate(
                R.layout.action_bar_default_title, (ViewGroup)actionBarView, false);
        customTitleView = customActionBarView;
        titleContainer = (ViewGroup) actionBarView.findViewById(R.id.title);

    }

    /**
     * Places the button in the left container with a left margin; the id lets callers find it
     * again.
     */
    public ImageButton addLeftButton(View.OnClickListener listener, int resId, int id) {
        Context context = actionBarView.getContext();
        ImageButton button = (ImageButton) UiUtils.createActionBarButton(context,
                listener, resId, id, null, 0, null);
        UiUtils.addActionBarView(actionBarView, button, Gravity.LEFT, ViewGroup.LayoutParams.WRAP_CONTENT);
        return button;
    }

    /**
     * Right-container buttons get a right margin, and they are the ones moveToBottomIfOverflow may
     * move.
     */
    public ImageButton addRightButton(View.OnClickListener listener, int resId, int id) {
        Context context = actionBarView.getContext();
        ImageButton button = (ImageButton) UiUtils.createActionBarButton(context,
                listener, resId, id, null, 0, null);
        UiUtils.addActionBarView(actionBarView, button, Gravity.RIGHT, ViewGroup.LayoutParams.WRAP_CONTENT);
        return button;
    }

    /**
     * Проверяет, что ЯВНО превышена ширина ActionBar-а, и в этом случае перемещает правые иконки в
     * нижний ActionBar.
     *
     * @return true, если иконки были перенесены
     */

    public boolean moveToBottomIfOverflow() {
        // Without a host there is no title text to measure and no activity to search, so it never
        // moves.
        if (host == null) return false;
        final int screenWidth = UiUtils.getScreenWidth();
        LinearLayout leftLayout = UiUtils.getLeftLayout(actionBarView);
        LinearLayout rightLayout = UiUtils.getRightLayout(actionBarView);
        TextView title = UiUtils.getTitleView(actionBarView);
        CharSequence originalText = title.getText();
        // Swaps in the host's full title only to measure it, then restores the shown text, so the
        // visible title does not change.
        String hackStr = host.getTitleText();
        title.setText(hackStr == null ? "" : hackStr);
        int widthSpec = View.MeasureSpec.makeMeasureSpec(screenWidth,
                View.MeasureSpec.AT_MOST);
        // The 100 px cap only bounds this measurement pass, and the same spec is reused for the
        // button containers.
        int heightSpec = View.MeasureSpec.makeMeasureSpec(100, View.MeasureSpec.AT_MOST);
        title.measure(widthSpec, heightSpec);
        title.setText(originalText);
        int neededWidth = title.getMeasuredWidth();


        boolean shouldMove;

        // AT_MOST caps the measured width at screenWidth, so equality means the title alone fills
        // the screen and no buttons can fit.
        if (neededWidth == screenWidth) {
            shouldMove = true;
        } else {
            // do the left and right icons fit beside the title?
            final Map<View, Integer> initialVisibility = new HashMap<View, Integer>();
            // Hidden buttons are made visible so their width is counted, and the loop below
            // restores each saved visibility.
            saveAndShowChildren(leftLayout, initialVisibility);
            saveAndShowChildren(rightLayout, initialVisibility);

            int windowWidth = screenWidth;
            // Each side gets half of the space left by the title. For example, with screenWidth
            // 1080 and neededWidth 600, partnerWidth is 240 and the containers are measured up to
            // 480. A move happens if either one measures wider than 240.
            int partnerWidth = (windowWidth - neededWidth) / 2;
            int measureSpec = View.MeasureSpec.makeMeasureSpec(partnerWidth * 2,
                    View.MeasureSpec.AT_MOST);
            leftLayout.measure(measureSpec, heightSpec);
            rightLayout.measure(measureSpec, heightSpec);
            for (Map.Entry<View, Integer> viewVisibility : initialVisibility.entrySet()) {
                viewVisibility.getKey().setVisibility(viewVisibility.getValue());
            }
            shouldMove = (leftLayout.getMeasuredWidth() > partnerWidth) || rightLayout
                    .getMeasuredWidth() > partnerWidth;
        }

        if (shouldMove) {
            String debugMessage = "should move returned true!!!! " + actionBarView.getContext();
            LinearLayout from = UiUtils.getRightLayout(actionBarView);
            // The bottom bar lies outside the action bar view, so it is looked up from the
            // activity window's root.
            View genericBottom = ((ActivityActionBarHost)host).activity
                    .findViewById(android.R.id.content).getRootView().findViewById(R.id.actionbar_bottom);
            genericBottom.setVisibility(View.VISIBLE);
            LinearLayout bottomContainer =
                    (LinearLayout) genericBottom.findViewById(R.id.actionbar_bottom_container);
            // переносим правые кнопки в нижнюю панель, сохраняя их порядок
            int childCount = from.getChildCount();
            // Takes children from the last index and inserts each at position 0, so A,B,C arrive
            // as A,B,C. Removing first is needed because a view can have only one parent.
            while (--childCount >= 0) {
                View child = from.getChildAt(childCount);
                from.removeViewAt(childCount);
                bottomContainer.addView(child, 0);
            }
            // Left and right are looked up again so the host gets the live containers after the
            // move.
            host.moveOverflow(UiUtils.getLeftLayout(actionBarView), from, bottomContainer);

        }

        return shouldMove;
    }

    /**
     * Stores each child's current visibility, then forces it VISIBLE. A view seen twice has its
     * entry overwritten.
     */
    public final void saveAndShowChildren(
            LinearLayout ll, Map<View, Integer> initialVisibilities) {
        for (int i = 0; i < ll.getChildCount(); ++i) {
            View v = ll.getChildAt(i);
            initialVisibilities.put(v, v.getVisibility());
            v.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Removes every left and right button and puts customTitleView back in place of whatever the
     * title container held.
     */
    public void reset() {
        View actionBar =actionBarView;
        LinearLayout leftLayout =
                UiUtils.getLeftLayout(actionBar);
        leftLayout.removeAllViews();
        LinearLayout rightLayout =
                UiUtils.getRightLayout(actionBar);
        rightLayout.removeAllViews();
        if (titleContainer != null && customTitleView != null) {
            titleContainer.removeAllViews();
            titleContainer.addView(customTitleView);
        }

        // The bottom-bar cleanup needs the activity, so it stops early when there is no host, root
        // or bar.
        if (host == null) return;
        View rootView = ((ActivityActionBarHost)host).activity
                .findViewById(android.R.id.content).getRootView();
        if (rootView == null) {
            return;
        }
        View bar = rootView.findViewById(R.id.actionbar_bottom);
        if (bar == null) {
            return;
        }
        // Hiding the bar and emptying its container undoes a previous moveToBottomIfOverflow.
        bar.setVisibility(View.GONE);
        LinearLayout bottomContainer =
                (LinearLayout) bar.findViewById(R.id.actionbar_bottom_container);
        bottomContainer.removeAllViews();
    }

    /**
     * @return Text view
     */
    public TextView setTitle(String value, int color) {
        // Always centres the title; the color is boxed, so it is always applied.
        View actionBar = actionBarView;
        return setTitle(actionBar, value, color, Gravity.CENTER);
    }
    
    
    /**
     * @return Text view
     */
    private static TextView setTitle(View actionBar,
                                     String value, Integer color,
                                     Integer gravity) {
        // A null value, color or gravity leaves that attribute unchanged. If the title view is
        // missing, a warning is logged and null is returned.
        TextView customTitle =(TextView) actionBar.findViewById(R.id.tv_actionbar_title);
        if (customTitle == null) {
            Tags.w("Custom view title is null", new Throwable(), "APP");
        } else {
            if (value != null) customTitle.setText(value);
            if (color != null) customTitle.setTextColor(color);
            if (gravity != null) {
                ViewParent parent = customTitle.getParent();
                // Gravity is set on the parent LinearLayout so the title is positioned inside it.
                // Any other parent type only gets a crash report.
                if (parent instanceof LinearLayout) {
                    LinearLayout layout = (LinearLayout) parent;
                    layout.setGravity(gravity);
                }
                else {
                    CrashReporter.reportMessage("TextView is meant to be inside LinearLayout. " +
                            "Stick to it or rewrite code.", "UI_HELPER");
                }
            }
        }
        return customTitle;
    }

    public ActionBarHelper(View actionBar, ActionBarHost host) {
        actionBarView = actionBar;
        this.host = host;
        // Builds the title in code with the id that getTitleView and setTitle look up. It stays
        // outside the layout until reset inserts it into titleContainer.
        TextView view = new TextView(actionBar.getContext());

        view.setId(R.id.tv_actionbar_title);
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.WRAP_CONTENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT);
        view.setGravity(Gravity.CENTER);
        params.addRule(RelativeLayout.CENTER_IN_PARENT);
        view.setEllipsize(TextUtils.TruncateAt.END);

        view.setTextColor(actionBar.getResources().getColor(R.color.bookshelfAccent));
        // The text "title" is shown until setTitle replaces it.
        view.setText("title");
        // The title can wrap to at most two lines, and any overflow is cut with an ellipsis at the
        // end.
        view.setMaxLines(2);
        // The pixel size of the dimension is passed in sp units.
        view.setTextSize(TypedValue.COMPLEX_UNIT_SP,
                actionBar.getResources().getDimensionPixelSize(R.dimen.
                        text_size_shop_button));

        customTitleView = view;
        titleContainer = (ViewGroup) actionBar.findViewById(R.id.title);
    }
}
