/*
 * Backs a list view of textbook components, turning each component's load status into a row with a
 * name, a size, a status icon and an optional remove button. The constructor copies the components
 * into a ComponentList and, for the two lesson modes, prepares one loading animation per row.
 * getView then binds rows one way for lesson modes and another way for the textbook and material
 * library modes. Clicks on the status or remove icon go through ItemClickListener to the
 * ComponentMarker actions, and the adapter then calls notifyDataSetChanged so every row is rebound
 * with the new status.
 */
package app.adapters;

import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import app.content.ComponentContainer;
import app.lesson.modal.UiUtils;
import app.lesson.modal.ViewPostRunnable;
import app.textbook.marker.ComponentMarker;
import app.session.init.AppComponentHolder;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import ru.talrilix.school.R;
import ru.talrilix.school.library.model.TextBook;
import ru.talrilix.school.library.model.TextbookComponent;

public class TextbookComponentAdapter extends BaseAdapter {
    /**
     * Icon for each status outside lesson mode, shared by all adapters. A status missing from this
     * map leaves whatever image the recycled row already had.
     */
    public static final Map<TextbookComponent.ComponentStatus, Integer> STATUS_ICONS = new HashMap<>();

    static {
        STATUS_ICONS.put(TextbookComponent.ComponentStatus.NOT_LOADED, R.drawable.ml_load);
        STATUS_ICONS.put(TextbookComponent.ComponentStatus.OUTDATED, R.drawable.ml_load);
        STATUS_ICONS.put(TextbookComponent.ComponentStatus.LOADING, R.drawable.ml_pause);
        STATUS_ICONS.put(TextbookComponent.ComponentStatus.RELOADING, R.drawable.ml_pause);
        STATUS_ICONS.put(TextbookComponent.ComponentStatus.LOADED, R.drawable.anim_close);
        STATUS_ICONS.put(TextbookComponent.ComponentStatus.PAUSED, R.drawable.ml_resume);
        STATUS_ICONS.put(TextbookComponent.ComponentStatus.PAUSED_RELOADING, R.drawable.ml_resume);
    }
    /**
     * A copy made in the constructor, so its size and order stay fixed for the adapter's life and
     * row positions keep matching the drawables list.
     */
    public final ComponentContainer components;
    /**
     * Read once in the constructor. It is set only when the container is a TextBook that reports
     * isRequiredForUpdate, and it matters only through needsUpdate.
     */
    public final boolean requiredForUpdate;
    public final ComponentMarker actions;
    public final ListMode mode;

    /**
     * Used in lesson modes only, and empty in the other modes. It holds one AnimationDrawable per
     * row, indexed by position, and keeps it across rebinds so a row's loading animation carries
     * on instead of restarting.
     */
    public final List<AnimationDrawable> drawables = new ArrayList<>();

    public TextbookComponentAdapter(Collection<TextbookComponent> components, ListMode mode, ComponentMarker actions) {
        this.components = new ComponentList(components);
        this.mode = mode;
        List<TextbookComponent> componentList = this.components.getComponents();
        if (mode.isLesson()) {
            for (int i = 0; i < componentList.size(); i++) {
                // Fetched once per row so each row holds its own animation object.
                AnimationDrawable loading = (AnimationDrawable)
                        AppComponentHolder.INSTANCE.application().getDrawable(R.drawable.lesson_components_loading);
                this.drawables.add(loading);
            }
        }
        this.actions = actions;

        this.requiredForUpdate = this.components instanceof TextBook && ((TextBook) this.components).isRequiredForUpdate();
    }

    /**
     * True only in material library mode, when the flag is set and a loaded component's local
     * version differs from the server one. Such a row gets the update icon, and a click on it
     * starts the update.
     */
    public final boolean needsUpdate(TextbookComponent component) {
        return mode == ListMode.MATERIAL_LIBRARY && requiredForUpdate && component.getStatus().isLoaded() && !component.isLocalAndServerVersionsEqual(true);
    }

    @Override
    public int getCount() {
        return components.getComponents().size();
    }

    @Override
    public Object getItem(int position) {
        return components.getComponents().get(position);
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        TextbookComponent component = components.getComponents().get(position);
        View view = convertView;
        // Views are inflated and looked up only for a fresh row. Recycled rows reuse the holder
        // stored in their tag.
        if (view == null) {
            int layoutRes = mode == ListMode.MATERIAL_LIBRARY ? R.layout.textbook_component_layout_material_library : R.layout.textbook_component_layout;
            LayoutInflater inflater = (LayoutInflater) parent.getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            // Inflating without a parent drops the layout root's params, so full-width,
            // wrap-content list params are set explicitly.
            view = inflater.inflate(layoutRes, null);
            view.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, AbsListView.LayoutParams.WRAP_CONTENT));

            ViewHolder holder = new ViewHolder();
            holder.nameView = view.findViewById(R.id.tv_component_name);
            holder.sizeView = view.findViewById(R.id.tv_component_size);
            holder.statusView = view.findViewById(R.id.iv_component_status);
            holder.removeView = view.findViewById(R.id.iv_remove);
            holder.dividerView = view.findViewById(R.id.divider);
            holder.errorView = view.findViewById(R.id.tv_error_happened);
            view.setTag(holder);

            // The attach listener and the post are added once per inflated view, not on every
            // bind.
            holder.statusView.addOnAttachStateChangeListener(new ListItemAttachStateChangeListener(holder));
            View statusView = holder.statusView;
            statusView.post(new ViewPostRunnable(statusView, 40));
        }

        ViewHolder holder = (ViewHolder) view.getTag();

        holder.nameView.setText(component.getNameForUser(false));
        holder.sizeView.setText(component.getFormattedSizeOrLoading());
        // The size shows only while loading or paused. The lesson branch below overrides this.
        if (component.getStatus().isOneOfLoadingOrPaused()) {
            holder.sizeView.setVisibility(View.VISIBLE);
        }
        else {
            holder.sizeView.setVisibility(View.INVISIBLE);
        }

        // The remove button never appears in lesson modes. In other modes it shows only while a
        // component is loading or paused.
        if (mode.isLesson())
            holder.removeView.setVisibility(View.GONE);
        else holder.removeView.setVisibility(component.getStatus().isOneOfLoadingOrPaused() ? View.VISIBLE : View.GONE);

        // Each branch below decides whether the status icon is clickable.
        boolean enabled = true;
        if (mode.isLesson()) {
            holder.errorView.setVisibility(View.GONE);
            holder.sizeView.setVisibility(View.VISIBLE);
            Drawable drawable = null;
            // Cases are positions of the status in ComponentStatus
            switch (component.getStatus().ordinal()) {
                // Shows the loaded image and disables the icon.
                case 2:
                    // Stop animation
                    drawable = AppComponentHolder.INSTANCE.application().getDrawable(R.drawable.lesson_component_loaded);
                    drawables.get(position).setVisible(false, true);
                    enabled = false;
                    break;

                // These statuses show the row's own running animation, and the icon is disabled
                // while it runs.
                case 1:
                case 4:
                case 6:
                    drawable = drawables.get(position);
                    enabled = false;
                    break;

                // Error state with the generic loading-error text. The icon stays enabled so it
                // can be clicked, and this row's animation is stopped.
                case 7:
                case 0:
                    drawable = AppComponentHolder.INSTANCE.application().getDrawable(R.drawable.lesson_component_error);
                    holder.errorView.setVisibility(View.VISIBLE);
                    holder.errorView.setText(AppComponentHolder.INSTANCE.application().getString(R.string.component_loading_error));
                    holder.sizeView.setVisibility(View.GONE);
                    enabled = true;

                    Log.d("Component state WARNING", "Component " + component.getFilename() + " has status NOT LOADED");
                    drawables.get(position).setVisible(false, true);
                    break;

                // Error image with the error label shown. Its text is replaced only when there is
                // no network; otherwise it keeps whatever text the layout or an earlier binding
                // left there.
                case 3:
                case 5:
                    holder.errorView.setVisibility(View.VISIBLE);
                    holder.sizeView.setVisibility(View.GONE);
                    drawable = AppComponentHolder.INSTANCE.application().getDrawable(R.drawable.lesson_component_error);
                    if (!AppComponentHolder.INSTANCE.hasNetwork()) {
                        holder.errorView.setText("Отсутствует интернет соединение");
                    }
                    enabled = true;
                    break;

                // Any other ordinal gets the error image and a disabled icon.
                default:
                    drawable = AppComponentHolder.INSTANCE.application().getDrawable(R.drawable.lesson_component_error);
                    enabled = false;
                    break;
            }

            Drawable currentDrawable = holder.statusView.getDrawable();
            // An animation already showing is left in place when the new drawable is that same
            // animation, so rebinding the row does not restart it from the first frame; every
            // other combination replaces the image.
            boolean shouldReplace = currentDrawable != drawable;
            if (shouldReplace) {
                holder.statusView.setImageDrawable(drawable);
                if (drawable instanceof AnimationDrawable) {
                    ((AnimationDrawable) drawable).start();
                }
            }
        }
        else {
            // The update check comes first, so an outdated loaded component shows the update icon
            // even when it is required.
            if (needsUpdate(component)) {
                holder.statusView.setImageResource(R.drawable.ml_required_for_update);
            }
            else {
                // A required loaded component cannot be removed, so its icon is shown disabled.
                if (component.isRequired() && component.getStatus().isLoaded()) {
                    holder.statusView.setImageResource(R.drawable.mb_close);
                    enabled = false;
                }
                else {
                    Integer iconRes = STATUS_ICONS.get(component.getStatus());
                    if (iconRes != null) {
                        holder.statusView.setImageResource(iconRes);
                    }
                    enabled = true;
                }
            }
        }
        holder.statusView.setEnabled(enabled);
        // A new listener is made on each bind, so a recycled row acts on the component it now
        // shows.
        ItemClickListener listener = new ItemClickListener(component);
        holder.statusView.setOnClickListener(listener);
        holder.removeView.setOnClickListener(listener);

        // The divider closes a group. It shows after the last must-be-loaded component and after
        // the final row.
        boolean lastMustBeLoadedComponent = TextbookComponent.isLastMustBeLoadedComponent(components.getComponents(), component);
        boolean lastComponent = position == components.getComponents().size() - 1;
        boolean isGroup = lastMustBeLoadedComponent || lastComponent;
        holder.dividerView.setVisibility(isGroup ? View.VISIBLE : View.GONE);

        return view;
    }

    /**
     * Cached in the row's tag so that rebinding skips findViewById.
     */
    public static class ViewHolder {
        public TextView nameView;
        public TextView sizeView;
        public ImageView statusView;
        public ImageView removeView;
        public View dividerView;
        public TextView errorView;
    }

    /**
     * A minimal ComponentContainer over a copied list. A null collection stays null.
     */
    public static class ComponentList implements ComponentContainer {
        public final List<TextbookComponent> components;

        public ComponentList(Collection<TextbookComponent> components) {
            this.components = components == null ? null : new ArrayList<>(components);
        }

        @Override
        public List<TextbookComponent> getComponents() {
            return components;
        }

        @Override
        public Iterator<TextbookComponent> iterator() {
            // A null list iterates as empty.
            return components != null ? components.iterator() : new ArrayList<TextbookComponent>().iterator();
        }
    }

    public enum ListMode {
        TEXTBOOK,
        LESSON_SCENARIOS_TEACHER,
        LESSON_SCENARIOS_PUPIL,
        MATERIAL_LIBRARY;

        /**
         * Private, but the enclosing adapter can still call it because the enum is nested inside
         * it.
         */
        private boolean isLesson() {
            return this != TEXTBOOK && this != MATERIAL_LIBRARY;
        }

    }

    /**
     * An inner class so it can reach actions, mode and notifyDataSetChanged. One instance serves
     * both the status icon and the remove icon and tells them apart by view id.
     */
    public final class ItemClickListener implements View.OnClickListener {
        public final TextbookComponent component;

        public ItemClickListener(TextbookComponent component) {
            this.component = component;
        }

        @Override
        public void onClick(View v) {
            int id = v.getId();
            if (id == R.id.iv_remove) {
                // A component that is being reloaded, running or paused, is offered a rollback
                // instead of removal.
                if (!component.getStatus().isReloading() && !component.getStatus().isPausedReloading()) {
                    actions.confirmRemoveComponent(component);
                }
                else {
                    actions.showRollbackComponentConfirm(component);
                }
                // Rebinds all rows so the icons reflect whatever the action changed.
                notifyDataSetChanged();
            }
            else if (id == R.id.iv_component_status) {
                // In lesson modes, only a not-loaded component reacts to a click. Otherwise, when
                // offline, the user is told loading is unavailable, and when online nothing
                // happens.
                if (mode.isLesson()) {
                    if (component.getStatus().isNotLoaded()) {
                        actions.toggleComponentLoad(component); // Компонент не загрузился, можно повторить загрузку уже по требованию
                    }
                    else if (!AppComponentHolder.INSTANCE.hasNetwork()) {
                        UiUtils.showMessageRes(R.string.unable_to_load_in_offline_mode);
                    }
                }
                else {
                    // Order matters here. An update wins first, then required or not-yet-loaded
                    // components are driven by their status, and only a loaded optional component
                    // is offered for removal.
                    if (needsUpdate(component)) {
                        actions.startUpdateComponent(component);
                    }
                    else if (component.isRequired() || !component.getStatus().isLoaded()) {
                        if (component.getStatus().isNotLoaded()) {
                            actions.toggleComponentLoad(component);
                        }
                        else if (component.getStatus().isOneOfLoading()) {
                            actions.conductComponentLoading(component);
                        }
                        else if (component.getStatus().isOneOfPaused()) {
                            actions.resumeComponentLoading(component);
                        }
                    }
                    else {
                        actions.confirmRemoveComponent(component);
                    }
                }
                notifyDataSetChanged();
            }
        }
    }

    /**
     * Restarts the status animation whenever the row's icon is attached to a window again, such as
     * when the row scrolls back into view.
     */
    private static class ListItemAttachStateChangeListener implements View.OnAttachStateChangeListener {
        private final ViewHolder holder;

        public ListItemAttachStateChangeListener(ViewHolder holder) {
            this.holder = holder;
        }

        @Override
        public void onViewAttachedToWindow(View v) {
            Drawable d = holder.statusView.getDrawable();
            if (d instanceof AnimationDrawable) {
                ((AnimationDrawable) d).start();
            }
        }

        @Override
        public void onViewDetachedFromWindow(View v) {
            // Don't implement
        }
    }
}
