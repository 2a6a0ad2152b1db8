/*
 * Binds a layout with a calendar, an app bar and toolbar, selection buttons, a no-data text, a
 * details ViewStub and two included layouts. bind checks fourteen child IDs in order. The two
 * includes are found as plain views and wrapped at once by LayoutNotificationByDaysBinding and
 * FragmentAttendanceLegendBinding, whose bindings become fields. The constructor stores eleven
 * fields besides the root and drops the app bar, the legend barrier and the center guideline. Any
 * missing view ends the chain with a NullPointerException naming it.
 */
package ru.talrilix.school.databinding;

import android.view.View;
import android.view.ViewStub;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.constraintlayout.widget.Barrier;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Guideline;
import androidx.viewbinding.ViewBinding;

import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.button.MaterialButton;
import com.kizitonwose.calendarview.CalendarView;

import ru.talrilix.school.R;

public final class FragmentAttendanceBinding implements ViewBinding {
    public final ConstraintLayout rootView;

    /**
     * Refers to the stub itself; after inflate() the stub leaves the hierarchy, so this field does
     * not give access to the inflated details.
     */
    public final ViewStub attendanceDetailsViewStub;
    public final ImageView bgView;
    public final MaterialButton buttonAddNotification;
    public final MaterialButton buttonSelectionCancel;
    public final MaterialButton buttonSelectionContinue;
    /**
     * The calendar widget comes from the com.kizitonwose.calendarview library, not the platform's
     * android.widget.CalendarView.
     */
    public final CalendarView calendarView;
    /**
     * A child binding that wraps the included view with ID dayNotificationView, not the view
     * itself.
     */
    public final LayoutNotificationByDaysBinding dayNotificationView;
    /**
     * A child binding for the layoutLegend include, built the same way as dayNotificationView.
     */
    public final FragmentAttendanceLegendBinding layoutLegend;
    public final TextView textViewSelectionInfo;
    public final Toolbar toolbar;
    public final TextView tvNoData;

    /**
     * appbarLayout, barrierLegend and guidelineCenter are required by bind but are discarded.
     */
    public FragmentAttendanceBinding(ConstraintLayout rootView, AppBarLayout appbarLayout, ViewStub attendanceDetailsViewStub, Barrier barrierLegend, ImageView bgView, MaterialButton buttonAddNotification, MaterialButton buttonSelectionCancel, MaterialButton buttonSelectionContinue, CalendarView calendarView, LayoutNotificationByDaysBinding dayNotificationView, Guideline guidelineCenter, FragmentAttendanceLegendBinding layoutLegend, TextView textViewSelectionInfo, Toolbar toolbar, TextView tvNoData) {
        this.rootView = rootView;
        this.attendanceDetailsViewStub = attendanceDetailsViewStub;
        this.bgView = bgView;
        this.buttonAddNotification = buttonAddNotification;
        this.buttonSelectionCancel = buttonSelectionCancel;
        this.buttonSelectionContinue = buttonSelectionContinue;
        this.calendarView = calendarView;
        this.dayNotificationView = dayNotificationView;
        this.layoutLegend = layoutLegend;
        this.textViewSelectionInfo = textViewSelectionInfo;
        this.toolbar = toolbar;
        this.tvNoData = tvNoData;
    }

    @Override
    public View getRoot() {
        return rootView;
    }

    public static FragmentAttendanceBinding bind(View rootView) {
        int id = R.id.appbarLayout;
        AppBarLayout appbarLayout = rootView.findViewById(id);
        if (appbarLayout != null) {
            id = R.id.attendanceDetailsViewStub;
            ViewStub attendanceDetailsViewStub = rootView.findViewById(id);
            if (attendanceDetailsViewStub != null) {
                id = R.id.barrierLegend;
                Barrier barrierLegend = rootView.findViewById(id);
                if (barrierLegend != null) {
                    id = R.id.bgView;
                    ImageView bgView = rootView.findViewById(id);
                    if (bgView != null) {
                        id = R.id.buttonAddNotification;
                        MaterialButton buttonAddNotification = rootView.findViewById(id);
                        if (buttonAddNotification != null) {
                            id = R.id.buttonSelectionCancel;
                            MaterialButton buttonSelectionCancel = rootView.findViewById(id);
                            if (buttonSelectionCancel != null) {
                                id = R.id.buttonSelectionContinue;
                                MaterialButton buttonSelectionContinue = rootView.findViewById(id);
                                if (buttonSelectionContinue != null) {
                                    id = R.id.calendarView;
                                    CalendarView calendarView = rootView.findViewById(id);
                                    if (calendarView != null) {
                                        id = R.id.dayNotificationView;
                                        // Taken as a plain View so it can be passed to the nested
                                        // binding's bind; the legend include below is handled the
                                        // same way.
                                        View dayNotificationView = rootView.findViewById(id);
                                        if (dayNotificationView != null) {
                                            // The nested binding is built here, before
                                            // guidelineCenter and the later views are checked. It
                                            // therefore already exists when a later lookup fails
                                            // and the call throws.
                                            LayoutNotificationByDaysBinding dayNotificationBinding = LayoutNotificationByDaysBinding.bind(dayNotificationView);
                                            id = R.id.guidelineCenter;
                                            Guideline guidelineCenter = rootView.findViewById(id);
                                            if (guidelineCenter != null) {
                                                id = R.id.layoutLegend;
                                                View layoutLegend = rootView.findViewById(id);
                                                if (layoutLegend != null) {
                                                    // Same pattern as the notification include: found by
                                                    // ID, wrapped, and only the wrapper reaches the
                                                    // constructor.
                                                    FragmentAttendanceLegendBinding legendBinding = FragmentAttendanceLegendBinding.bind(layoutLegend);
                                                    id = R.id.textViewSelectionInfo;
                                                    TextView textViewSelectionInfo = rootView.findViewById(id);
                                                    if (textViewSelectionInfo != null) {
                                                        id = R.id.toolbar;
                                                        Toolbar toolbar = rootView.findViewById(id);
                                                        if (toolbar != null) {
                                                            id = R.id.tvNoData;
                                                            TextView tvNoData = rootView.findViewById(id);
                                                            if (tvNoData != null) {
                                                                // The argument order must match the constructor's
                                                                // parameters exactly. Several share a type, such as
                                                                // the three MaterialButtons and the two TextViews,
                                                                // so a swap would still compile but wire the wrong
                                                                // view to a field.
                                                                return new FragmentAttendanceBinding((ConstraintLayout) rootView, appbarLayout, attendanceDetailsViewStub, barrierLegend, bgView, buttonAddNotification, buttonSelectionCancel, buttonSelectionContinue, calendarView, dayNotificationBinding, guidelineCenter, legendBinding, textViewSelectionInfo, toolbar, tvNoData);
                                                            }
                                                        }
                                                    }
                                                }
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
        // For example, if the root has no layoutLegend, id was last set to R.id.layoutLegend and
        // the notification binding has already been made. The exception names layoutLegend, and
        // textViewSelectionInfo, toolbar and tvNoData are never looked up.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
