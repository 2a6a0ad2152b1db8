/*
 * Shows a textbook's components in a list with a header (cover, book info, open button) and a
 * footer (load all, remove all). It lets the user start, reload, pause, resume or remove
 * components through a shared ComponentLoadingManager. onCreateView resolves the book from the id
 * that newInstance stores in the arguments, using a placeholder book when none is found. It then
 * registers with the loader and, only when shown as a dialog, with EventDispatcher; onDestroy
 * undoes both. Every loader callback refreshes the button, the list and the open button only when
 * the changed component belongs to this book. On the first resume, a list passed in the arguments
 * is handed to a delayed removal task.
 */
package app.test.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentActivity;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import app.auth.session.CommonUtilsKt;
import app.adapters.BookInfoBinder;
import app.adapters.TextbookComponentAdapter;
import app.lesson.modal.ComponentLoadingManager;
import app.lesson.modal.EventDispatcher;
import app.lesson.modal.UiUtils;
import app.textbook.marker.ComponentMarker;
import lesson.content.TextbookComponentListener;
import app.session2.TextBookProvider;
import app.session.init.AppComponentHolder;
import f.a.a.a.dialog.DialogBuilder;
import app.download.manager.DownloadStatus;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

import ru.talrilix.school.R;
import ru.talrilix.school.library.ContentActivity;
import ru.talrilix.school.library.DictionaryContentActivity;
import ru.talrilix.school.library.TextBookActivity;
import ru.talrilix.school.library.model.BookType;
import ru.talrilix.school.library.model.Subject;
import ru.talrilix.school.library.model.TextBook;
import ru.talrilix.school.library.model.TextbookComponent;

/**
 * Управление компонентами учебника: позволяет загрузить, перезагрузить и удалить компоненты.
 */
public class TextbookEditDialog extends DialogFragment
        implements View.OnClickListener, ComponentMarker, TextbookComponentListener, EventDispatcher.JabberEventListener {
    /**
     * Учебник, компоненты которого отображаются
     */
    public TextBook textBook;
    /**
     * Assigned in onCreateView over the book's component list; refreshViews only calls
     * notifyDataSetChanged on it.
     */
    public TextbookComponentAdapter componentAdapter;
    /**
     * Taken from the app component when the fragment object is constructed; every start, reload,
     * pause, resume and delete here goes through this one loader.
     */
    public final ComponentLoadingManager componentLoader = AppComponentHolder.getComponent().getPreferences();
    /**
     * Used only in onCreateView to turn the argument id into a TextBook.
     */
    public final TextBookProvider textbookRepository = AppComponentHolder.getComponent().textBookProvider();
    /**
     * Static set filled once by the block below; onDestroy unregisters every type in it even when
     * registration was skipped because the fragment was not a dialog.
     */
    public static final Set<EventDispatcher.EventType> notificationTypes = new HashSet<>();
    static {
        notificationTypes.add(EventDispatcher.EventType.OPENED_TEXTBOOK_COMPONENT_EDIT_ACTIVITY);
    }
    public static final String TAG = TextbookEditDialog.class.getSimpleName();
    /**
     * Boxed flag set in onCreateView from whether getDialog() is non-null; the load-all branch of
     * onClick reads it to choose between dismissing and finishing the activity.
     */
    public Boolean isDialog;
    public TextView loadAllButton;
    public View openButton;
    /**
     * Keeps the delayed removal in onResume to the first resume of this instance; as a plain field
     * it starts false again on a recreated fragment.
     */
    public boolean resumeHandled;

    /**
     * Storing the id in the arguments bundle lets the fragment recover it after the system
     * recreates it; onCreateView reads the same key.
     */
    public static TextbookEditDialog newInstance(int textBookId) {
        TextbookEditDialog dialog = new TextbookEditDialog();
        Bundle args=new Bundle();
        args.putInt("KEY_TEXTBOOK_ID", textBookId);
        dialog.setArguments(args);
        return dialog;
    }

    @Override
    public void onComponentPositioned(TextbookComponent component, int newPosition) {
        // Events about components of other books are ignored; textBook.contains decides
        // membership, and the other callbacks below follow the same rule.
        if( textBook.contains(component)){
            refreshViews();
        }
    }

    @Override
    public void onComponentRemoved(TextbookComponent component) {
        if( textBook.contains(component)){
            refreshViews();
        }
    }

    @Override
    public void onComponentChanged(TextbookComponent component, boolean statusChanged, DownloadStatus downloadStatus) {
        if( textBook.contains(component)){
            refreshViews();
        }
    }

    /**
     * Loaded components are reloaded and everything else is started, both with the book's material
     * id; a null component or null status does nothing. Example: a required NOT_LOADED component
     * from onCreateView reaches startComponent.
     */
    public void toggleComponentLoad(TextbookComponent component) {
        if(component==null)
            return;
        TextbookComponent.ComponentStatus status = component.getStatus();
        if(status == null)
            return;
        if(status.isLoaded()) {
            componentLoader.reloadComponent(component, textBook.getMaterialId());
        } else {
            componentLoader.startComponent(component, textBook.getMaterialId());
        }
    }

    public void confirmRemoveComponent(final TextbookComponent component) {

        // The title is formatted with the component's user-facing name; removal happens in
        // ComponentRemoveListener only if the user presses yes.
        showConfirmDialog(getString(R.string.remove_component_title, component.getNameForUser(true)),
                new ComponentRemoveListener(TextbookEditDialog.this, component));
    }

    /** Cancelling a reload keeps the loaded version: only the partial files go (see deleteComponent). */
    public void showRollbackComponentConfirm(final TextbookComponent component) {
        // The lambda captures the component and calls deleteComponent with true only on yes.
        showConfirmDialog(getString(R.string.rollback_component_title, component.getNameForUser(true)),
                (dialog, which) -> componentLoader.deleteComponent(component, true));
    }

    public void startUpdateComponent(TextbookComponent component) {
        // Makes the same reload call that toggleComponentLoad makes for loaded components, but
        // without its null checks.
        componentLoader.reloadComponent(component, textBook.getMaterialId());
    }

    public void conductComponentLoading(TextbookComponent component) {
        // Pauses through pauseComponent; unlike the other actions, this one passes no material id.
        componentLoader.pauseComponent(component);
    }

    public void resumeComponentLoading(TextbookComponent component) {
        // Resumes with false and null as the last arguments, the same call the load-all button
        // makes for paused components.
        componentLoader.resumeComponent(component, textBook.getMaterialId(), false, null);
    }

    @Override
    public void onComponentUpdated(TextbookComponent component) {
        if( textBook.contains(component)) {
            refreshViews();
        }
    }

    @Override
    public void onComponentAdded(TextbookComponent component) {
        if( textBook.contains(component)){
            refreshViews();
        }
    }

    @Override
    public void onComponentSelected(TextbookComponent component) {
        if( textBook.contains(component)) {
            refreshViews();
        }
    }

    /** Включает кнопку, только если хоть 1 компонент не загружен или приостановлен
     * Устанавливает актуальное состояние для кнопки
     */
    public final void updateLoadAllButton(List<TextbookComponent> components) {
        // Example: statuses [loaded, null, paused] — loaded fails the test, null is skipped, and
        // paused sets enabled and stops the loop. An empty list leaves the button disabled.
        boolean enabled = false;
        for(TextbookComponent component : components) {
            TextbookComponent.ComponentStatus status = component.getStatus();
            if(status == null)
                continue;
            if (status.isNotLoaded() || status.isOneOfPaused()) {
                enabled = true;
                break;
            }
        }
        loadAllButton.setEnabled(enabled);
    }
    /**
     * Показывает диалог подтверждения с кнопками «да» и «нет»
     */
    public final void showConfirmDialog(String title, DialogInterface.OnClickListener listener) {

        // getActivity() is null once the fragment is detached; then no confirmation is shown and
        // the listener never runs.
        FragmentActivity activity = getActivity();
        if (activity != null) {
            DialogBuilder dialogBuilder = new DialogBuilder(activity);
            // Only yes carries the caller's listener, wrapped in ClickListenerAdapter; no is added
            // without one.
            dialogBuilder.setButton(R.string.yes, new ClickListenerAdapter(listener));
            dialogBuilder.setNeutralButton(R.string.no);
            dialogBuilder.showWithMessage(title);
        }
    }
    /**
     * Обновляет кнопку загрузки, список и видимость кнопки открытия
     */
    public final void refreshViews() {
        // Uses loadAllButton, componentAdapter and openButton, all assigned in onCreateView.
        updateLoadAllButton(this.textBook.getComponents());
        // refresh all by default
        componentAdapter.notifyDataSetChanged();
        // Uses isMainComponentLoaded, while onCreateView derives the same visibility from
        // getMainComponent() with a null check.
        openButton.setVisibility(textBook.isMainComponentLoaded() ? View.VISIBLE : View.GONE);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    /**
     * Обрабатывает основной функционал экрана: предоставляет доступ к скачиванию, удалению или обновлению всех компонентов
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_load_all:
                // Not-loaded components go through toggleComponentLoad, which starts them; paused
                // ones are resumed; loaded or null-status ones are left alone. Example: [not
                // loaded, paused, loaded] gives one start and one resume.
                for (TextbookComponent component : textBook.getComponents()) {
                    TextbookComponent.ComponentStatus status = component.getStatus();
                    if (status == null) {
                        continue;
                    }
                    if (status.isNotLoaded()) {
                        toggleComponentLoad(component);
                    } else if (status.isOneOfPaused()) {
                        componentLoader.resumeComponent(component, textBook.getMaterialId(), false, null);
                    }
                }
                // The screen closes right after the loads are requested: the dialog form dismisses
                // itself, and the embedded form finishes its activity.
                if (isDialog) {
                    dismiss();
                } else {
                    getActivity().finish();
                }
                break;
            case R.id.tv_remove_all:
                // Removing all components is left to ConfirmListener and happens only after the
                // user confirms.
                showConfirmDialog(getString(R.string.remove_all_components_title),
                        new ConfirmListener(this));
                break;
            case R.id.tv_open:
                // Dictionaries open in DictionaryContentActivity; every other book type opens
                // through ContentActivity.openBook.
                if (textBook.getBookType().equals(BookType.DICTIONARY)) {
                    DictionaryContentActivity.start(getActivity(), textBook);
                } else {
                    ContentActivity.openBook(getActivity(), textBook);
                }
                break;
            case R.id.cover_iv:
                // For a dictionary, the cover opens its content only when the main component is
                // loaded and otherwise does nothing. Other books open the description screen, or
                // show a message when the description is empty or null.
                if (textBook.getBookType().equals(BookType.DICTIONARY)) {
                    if (textBook.isMainComponentLoaded())
                        DictionaryContentActivity.start(getActivity(), textBook);
                } else {
                    if (TextUtils.isEmpty(textBook.getDescription())) {
                        UiUtils.showMessageRes(R.string.textbook_doesnt_contain_description);
                    } else {
                        Activity activity = getActivity();
                        Intent intent = new Intent(activity.getApplicationContext(), TextBookActivity.class);
                        // TextBookActivity receives the book id, with 0 as KEY_IS_FROM.
                        intent.putExtra("KEY_TEXTBOOK", textBook.getId());
                        intent.putExtra("KEY_IS_FROM", 0);
                        activity.startActivity(intent);
                    }
                }
                break;
        }
    }

    /**
     * Инициализация всех объектов
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Reads the id that newInstance stored.
        int textbookId = getArguments().getInt("KEY_TEXTBOOK_ID");
        textBook = textbookRepository.findTextBookById(textbookId);
        // A missing book is replaced by an artificial one with a fixed name and an empty subject,
        // so the rest of the setup can use textBook without null checks.
        if(textBook == null) {
            textBook = TextBook.createNewArtifical();
            textBook.setName("Учебник не найден");
            textBook.setSubject(new Subject(0, ""));
        }
        // Registers before any load is started further down, so callbacks for the required
        // components reach this fragment; onDestroy removes the listener.
        componentLoader.addListener(this);
        // Inflated without a parent because it becomes the list's header view in addHeaderView
        // below.
        View root = inflater.inflate(R.layout.textbook_component_edit_header, null);
        BookInfoBinder.BookInfoHolder holder = new BookInfoBinder.BookInfoHolder(this.textBook);
        BookInfoBinder.bindBookInfo(holder,
                (TextView) root.findViewById(R.id.name_tv),
                (TextView) root.findViewById(R.id.authors_tv),
                (TextView) root.findViewById(R.id.classes_tv),
                (TextView) root.findViewById(R.id.publisher_tv));
        openButton = root.findViewById(R.id.tv_open);
        openButton.setOnClickListener(this);
        TextbookComponent mainComponent = textBook.getMainComponent();
        //убирается в зависимости от наличия полной версии материала
        openButton.setVisibility(mainComponent!=null && mainComponent.isLoaded() ? View.VISIBLE : View.GONE);
        ImageView coverView = (ImageView) root.findViewById(R.id.cover_iv);
        final String cover = this.textBook.getCoverUrl();

        // заглушка обложки на время загрузки, для пустого адреса и при ошибке
        DisplayImageOptions.Builder optionsBuilder = CommonUtilsKt.createImageOptionsBuilder();
        optionsBuilder.showImageOnLoading(R.drawable.book_stub);
        optionsBuilder.showImageForEmptyUri(R.drawable.book_stub);
        optionsBuilder.showImageOnFail(R.drawable.book_stub);
        // The view is cleared before each load, and FIT_START with a reset image matrix anchors
        // the cover to the top-left of the ImageView.
        optionsBuilder.resetViewBeforeLoading(true);
        coverView.setScaleType(ImageView.ScaleType.FIT_START);
        coverView.getImageMatrix().reset();
        optionsBuilder.displayer(UiUtils.bitmapDisplayListener);
        DisplayImageOptions options = optionsBuilder.build();
        // displayImage loads asynchronously; an empty or null cover URL shows the stub configured
        // above.
        ImageLoader.getInstance().displayImage(cover, coverView, options);
        View footer = inflater.inflate(R.layout.textbook_component_edit_footer, null);
        loadAllButton = (TextView) footer.findViewById(R.id.tv_load_all);
        loadAllButton.setOnClickListener(this);
        loadAllButton.setVisibility(View.VISIBLE);
        footer.findViewById(R.id.tv_remove_all).setOnClickListener(this);
        // Sets the initial enabled state; later changes come through refreshViews.
        updateLoadAllButton(this.textBook.getComponents());
        View root2 = inflater.inflate(R.layout.textbook_component_edit_listview, null);
        ListView list = (ListView) root2.findViewById(R.id.listview);
        // Header and footer are passed false, so they cannot be selected, and they scroll together
        // with the component rows.
        list.addHeaderView(root, null, false);
        list.addFooterView(footer, null, false);
        componentAdapter = new TextbookComponentAdapter(textBook.getComponents(),
                TextbookComponentAdapter.ListMode.TEXTBOOK, this);
        list.setAdapter(componentAdapter);
        Dialog dialog = getDialog();
        // getDialog() returns null when the DialogFragment is embedded in an activity instead of
        // shown as a dialog.
        isDialog = dialog != null;
        if (isDialog) {
            dialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);//отключает заголовок
            // Only the dialog form listens for the event that closes it in onNotification.
            for (EventDispatcher.EventType notificationType : notificationTypes) {
                EventDispatcher.register(this, notificationType);
            }
        }
        //скачивает незагруженные компоненты, помеченные как обязательные
        for (TextbookComponent component : textBook.getComponents()) {
            // The status is compared with ==, so only an exact NOT_LOADED starts a load; paused
            // required components are not resumed here.
            if (component.isRequired()
                    && component.getStatus() == TextbookComponent.ComponentStatus.NOT_LOADED) {
                toggleComponentLoad(component);
            }
        }

        coverView.setOnClickListener(this);
        // root2 holds the ListView; the header and footer are reached through the list rather than
        // returned directly.
        return root2;
    }

    @Override
    public void onDestroy() {
        // Removing the listener and unregistering the event types runs even when the embedded form
        // never registered them.
        componentLoader.removeListener(this);
        for (EventDispatcher.EventType notificationType : notificationTypes) {
            EventDispatcher.unregister(this, notificationType);
        }
        super.onDestroy();
    }

    @Override
    public void onNotification(EventDispatcher.EventType type, Object... arg) {
        // Any new opening of the component edit screen closes this dialog;
        // dismissAllowingStateLoss does not throw when state has already been saved.
        if(type == EventDispatcher.EventType.OPENED_TEXTBOOK_COMPONENT_EDIT_ACTIVITY)
            this.dismissAllowingStateLoss();
    }

    @Override
    public void onResume() {
        super.onResume();
        if(!resumeHandled){
            resumeHandled = true;
            // Reads a list stored in the arguments under BASE_TEXTBOOK_ID; getSerializable returns
            // null for a missing key, and then nothing is scheduled.
            List todos = (List) getArguments().getSerializable("BASE_TEXTBOOK_ID");
            if(todos != null) {
                // ComponentsRemoveTask runs 200 ms later on the Handler of the thread calling
                // onResume, which is the main thread.
                new Handler().postDelayed(new ComponentsRemoveTask(this, todos), 200);
            }
        }
    }
}
