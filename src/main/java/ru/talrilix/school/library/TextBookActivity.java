/*
 * Shows one textbook's details and drives its purchase and download. refreshBooks recomputes
 * purchase state and price for every book and keeps the one whose id came in the intent; the
 * update methods then derive button visibility from that book's state. Purchase state is stored in
 * SharedPreferences under the book's main component id: it is written when the purchase dialog is
 * confirmed and read back in refreshBooks. While resumed, the screen listens to the download
 * manager for component changes and to the shared purchase manager for purchase updates, and both
 * listeners are removed in onPause.
 */
package ru.talrilix.school.library;

import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import app.school.core.base.CoverImageOptions;
import app.adapters.BookInfoBinder;
import app.session2.TextBookProvider;
import app.session.init.AppComponentHolder;
import app.download.manager.DownloadStatus;
import lesson.content.TextbookComponentListener;
import app.session3.SessionManager;
import app.settings.LessonCodes;
import app.test.dialog.ButtonsDialogFragment;
import app.ui.mvp.BaseMvpActivity;
import app.lesson.modal.ActionBarHelper;
import app.lesson.modal.ComponentLoadingManager;
import f.a.a.a.n2.logging.CrashReporter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Objects;

import ru.talrilix.school.R;
import ru.talrilix.school.library.model.BookType;
import ru.talrilix.school.library.model.Contact;
import ru.talrilix.school.library.model.TextBook;
import ru.talrilix.school.library.model.TextbookComponent;

public class TextBookActivity extends BaseMvpActivity implements View.OnClickListener, DialogInterface.OnClickListener, TextbookComponentListener {

    /**
     * Reacts to purchase updates. The price stays visible until the book counts as purchased; then
     * it is hidden, its click handler is cleared and the download buttons are refreshed. The open
     * button is refreshed in either case.
     */
    public class PurchaseStateListener implements LessonCodes.Listener {
        @Override
        public void onUpdate() {
            View priceTv = TextBookActivity.this.findViewById(R.id.price_tv);
            if (!TextBookActivity.this.textBook.isPurchased()) {
                priceTv.setVisibility(View.VISIBLE);
            } else {
                priceTv.setVisibility(View.GONE);
                priceTv.setOnClickListener((View.OnClickListener) null);
                TextBookActivity.this.updateDownloadButtons();
            }
            TextBookActivity.this.updateOpenButton();
        }
    }

    public ComponentLoadingManager downloadManager;
    public int textBookId;
    public LessonCodes purchaseManager;
    public PurchaseStateListener purchaseListener = new PurchaseStateListener();
    public TextBook textBook;

    public static final int DEFAULT_SOURCE;

    static {
        DEFAULT_SOURCE = 0;
    }

    /**
     * Creates the shared purchase manager on first use, so every instance of this screen works
     * with the same LessonCodes object and its listener list.
     */
    public TextBookActivity() {
        if (LessonCodes.instance == null) {
            LessonCodes.instance = new LessonCodes();
        }
        this.purchaseManager = LessonCodes.instance;
    }

    public final void refreshBooks() {
        // lessonCodes supplies the per-component prices, while the book list and preferences come
        // from static members of LessonCodes.
        LessonCodes lessonCodes = this.purchaseManager;
        Objects.requireNonNull(lessonCodes);
        // Books with these main component ids are always treated as purchased
        HashSet<String> freeComponentIds = new HashSet<>();
        freeComponentIds.add("00000001");
        freeComponentIds.add("00000050");
        ArrayList<TextBook> arrayList1 = new ArrayList<>();
        for (TextBook textBook2 : LessonCodes.settings.getAllTextBooks()) {
            boolean isFree = freeComponentIds.contains(textBook2.getMainComponent().getId());
            int price = 0;
            if (isFree) {
                textBook2.setPurchaseState(TextBook.PurchaseState.PURCHASED);
            } else {
                // Stored state is keyed by the main component id. A missing key reads as the
                // default, and any value that fromString maps to null falls back to NOT_PURCHASED.
                TextBook.PurchaseState purchaseState = TextBook.PurchaseState.fromString(LessonCodes.appContext
                        .getSharedPreferences(LessonCodes.class.getName(), 0)
                        .getString(textBook2.getMainComponent().getId(), ""));
                if (purchaseState == null) {
                    purchaseState = TextBook.PurchaseState.NOT_PURCHASED;
                }
                textBook2.setPurchaseState(purchaseState);
            }
            String componentId = textBook2.getMainComponent().getId();
            // The price stays 0 when the manager has no code value for the component.
            if (lessonCodes.codeValues.containsKey(componentId)) {
                price = lessonCodes.codeValues.get(componentId).intValue();
            }
            textBook2.setPrice(price);
            arrayList1.add(textBook2);
        }
        // Picks the book whose id matches the intent. If none matches, textBook keeps its previous
        // value, which is null before the first successful call.
        for (TextBook textBook3 : arrayList1) {
            if (textBook3.getId() == this.textBookId) {
                this.textBook = textBook3;
            }
        }
    }

    public final void updateDownloadButtons() {
        ImageView ivLoad = (ImageView) findViewById(R.id.iv_load);

        // The load button appears only for a purchased book with nothing loaded, loading or
        // paused, because any of those states means another control applies.
        if (!this.textBook.isPurchased()) {
            ivLoad.setVisibility(View.GONE);
        } else if (this.textBook.isMainComponentLoaded() || this.textBook.hasLoadingComponents() || this.textBook.hasPausedComponents()) {
            ivLoad.setVisibility(View.GONE);
        } else {
            ivLoad.setVisibility(View.VISIBLE);
        }

        ImageView ivPausePlayLoad = (ImageView) findViewById(R.id.iv_pause_play_load);
        // A purchased, loading book shows the pause icon; a purchased, paused book shows the cloud
        // icon; every other case hides the button. Loading is checked first, so a book with both
        // loading and paused components shows pause.
        if (!this.textBook.isPurchased()) {
            ivPausePlayLoad.setVisibility(View.GONE);
        } else if (this.textBook.hasLoadingComponents()) {
            ivPausePlayLoad.setVisibility(View.VISIBLE);
            ivPausePlayLoad.setImageResource(R.drawable.market_download_pause_large);
        } else if (this.textBook.hasPausedComponents()) {
            ivPausePlayLoad.setVisibility(View.VISIBLE);
            ivPausePlayLoad.setImageResource(R.drawable.market_download_cloud_large);
        } else {
            ivPausePlayLoad.setVisibility(View.GONE);
        }
    }

    public final void updateOpenButton() {
        TextView openBtn = (TextView) findViewById(R.id.tv_open);
        // Open is offered only once the book is purchased and its main component is loaded.
        if (!this.textBook.isPurchased()) {
            openBtn.setVisibility(View.GONE);
        } else if (this.textBook.isMainComponentLoaded()) {
            openBtn.setVisibility(View.VISIBLE);
        } else {
            openBtn.setVisibility(View.GONE);
        }
    }

    @Override
    public void onComponentUpdated(TextbookComponent textbookComponent) {
        // Refreshes the buttons from the current book without rebuilding book data through
        // refreshBooks.
        updateDownloadButtons();
        updateOpenButton();
    }

    @Override
    public void onComponentRemoved(TextbookComponent textbookComponent) {
        // Rebuilds book data first so the buttons read fresh state; textBook is reassigned to the
        // matching book from the rebuilt list.
        refreshBooks();
        updateDownloadButtons();
    }

    @Override
    public void onComponentChanged(TextbookComponent textbookComponent, boolean enabled, DownloadStatus downloadStatus) {
        // Unlike add and remove, this also refreshes the open button.
        refreshBooks();
        updateDownloadButtons();
        updateOpenButton();
    }

    @Override
    public void onComponentPositioned(TextbookComponent textbookComponent, int position) {
    }

    @Override
    public void onComponentAdded(TextbookComponent textbookComponent) {
        refreshBooks();
        updateDownloadButtons();
    }

    @Override
    public void onComponentSelected(TextbookComponent textbookComponent) {
        refreshBooks();
        updateDownloadButtons();
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == R.id.price_tv) {
            // Builds the confirmation text from the book name and its price with currency. Yes/no
            // answers return to onClick(DialogInterface, int) through clickListener, and the
            // retained instance keeps the dialog fragment across configuration changes.
            String message = AppComponentHolder.application().getString(
                    R.string.shop_purchase_dialog_message,
                    new Object[]{
                            this.textBook.getName(),
                            this.textBook.getPriceWithCurrency()
                    }
            );
            ButtonsDialogFragment newInstanceWithButtons = ButtonsDialogFragment.newInstanceWithButtons(message, R.string.yes, R.string.no);
            newInstanceWithButtons.clickListener = this;
            newInstanceWithButtons.setRetainInstance(true);
            newInstanceWithButtons.show(getSupportFragmentManager(), getClass().getName());
        } else if (id == R.id.tv_open) {
            // Opens the book in the content screen and closes this one.
            ContentActivity.openBook(this, this.textBook);
            finish();
        } else if (id == R.id.iv_load) {
            // Starts a download only when the main component is not loaded and exists, passing the
            // book's material id along.
            if (!this.textBook.isMainComponentLoaded()) {
                TextbookComponent mainComponent = this.textBook.getMainComponent();
                if (mainComponent != null) {
                    this.downloadManager.startComponent(mainComponent, this.textBook.getMaterialId());
                }
            }
        } else if (id == R.id.iv_pause_play_load) {
            // Toggles the download: loading pauses and paused resumes. When the book is neither
            // loading nor paused, nothing happens.
            if (this.textBook.hasLoadingComponents()) {
                this.textBook.setPaused();
            } else if (this.textBook.hasPausedComponents()) {
                this.textBook.setLoading();
            }
        } else if (id == R.id.iv_back) {
            onBackPressed();
        }
    }

    @Override
    public void onClick(DialogInterface dialogInterface, int i) {
        // -2 and -1 are the negative (No) and positive (Yes) dialog button constants.
        if (i == -2) {
            dialogInterface.dismiss();
        } else if (i == -1) {
            LessonCodes lessonCodes = this.purchaseManager;
            TextBook textBook2 = this.textBook;
            Objects.requireNonNull(lessonCodes);
            TextBook.PurchaseState purchaseState = TextBook.PurchaseState.PURCHASED;
            // Persists PURCHASED under the main component id, the same key refreshBooks reads, so
            // the purchase survives a rebuild of the book list. apply writes asynchronously, while
            // the in-memory state is updated at once.
            SharedPreferences.Editor edit = LessonCodes.appContext.getSharedPreferences(LessonCodes.class.getName(), 0).edit();
            edit.putString(textBook2.getMainComponent().getId(), purchaseState.name);
            edit.apply();
            textBook2.setPurchaseState(purchaseState);
            // Notifies every registered listener, including this screen's PurchaseStateListener
            // while it is resumed, which hides the price and updates the buttons.
            Iterator it = lessonCodes.listeners.iterator();
            while (it.hasNext()) {
                ((LessonCodes.Listener) it.next()).onUpdate();
            }
        }
    }

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        // All setup is skipped when a login redirect is needed.
        if (!getNeedsLoginRedirect()) {
            setContentView(R.layout.textbook);
            getAppComponent().inject(this);
            // -1 is used when the intent carries no textbook id.
            this.textBookId = getIntent().getIntExtra("KEY_TEXTBOOK", -1);
            int intExtra = getIntent().getIntExtra("KEY_IS_FROM", 0);
            // Any source other than 0 is sent to the crash reporter but otherwise handled the same
            // way.
            if (intExtra == 0) {
                refreshBooks();
            } else {
                CrashReporter.reportMessage("Unsupported scenario", "APP");
                refreshBooks();
            }
            // textBook is read from here on, so refreshBooks must have found a matching book.
            ActionBarHelper actionBarHelper = new ActionBarHelper(null);
            actionBarHelper.attach(this);
            actionBarHelper.setTitle(this.textBook.getName(), getResources().getColor(R.color.textPrimary));
            actionBarHelper.addLeftButton(this, R.drawable.toolbar_back_dark, R.id.iv_back);
            actionBarHelper.actionBarView.findViewById(R.id.bottom_divider).setVisibility(View.VISIBLE);
            actionBarHelper.moveToBottomIfOverflow();
            TextView tvHeader = (TextView) findViewById(R.id.tv_header);
            TextView tvAuthors = (TextView) findViewById(R.id.tv_authors);
            TextView tvClasses = (TextView) findViewById(R.id.tv_classes);
            TextView tvPublisher = (TextView) findViewById(R.id.tv_publisher);
            TextView tvYear = (TextView) findViewById(R.id.tv_year);
            ImageView ivCover = (ImageView) findViewById(R.id.cover_iv);
            TextView tvPreviewMessage = (TextView) findViewById(R.id.tv_preview);
            ImageView ivDownload = (ImageView) findViewById(R.id.iv_load);
            TextView tvPrice = (TextView) findViewById(R.id.price_tv);
            TextView tvAnnotation = (TextView) findViewById(R.id.tv_annotation);
            ImageView ivPausePlayLoad = (ImageView) findViewById(R.id.iv_pause_play_load);
            TextView tvOpen = (TextView) findViewById(R.id.tv_open);
            com.nostra13.universalimageloader.core.ImageLoader imageLoader = com.nostra13.universalimageloader.core.ImageLoader.getInstance();
            String coverUrl = this.textBook.getCoverUrl();
            BookType bookType = this.textBook.getBookType();
            // The current profile decides which options apply. With nobody signed in, plain
            // options are used; otherwise dictionaries and other books each get their own options
            // carrying profile id and auth token headers for the downloader.
            Contact contact = TextBookProvider.getCurrentProfile();
            com.nostra13.universalimageloader.core.DisplayImageOptions coverOptions;
            // Cover requests carry the profile credentials once a user is signed in
            if (contact == null) {
                // Each options object is built once, on first need, and stored in a static field
                // of CoverImageOptions. Later screens reuse it, together with the header values
                // captured when it was built.
                if (CoverImageOptions.defaultCoverOptions == null) {
                    com.nostra13.universalimageloader.core.DisplayImageOptions.Builder builder = CoverImageOptions.createOptionsBuilder();
                    builder.showImageOnLoading(R.drawable.cover_dictionary);
                    builder.showImageForEmptyUri(R.drawable.cover_dictionary);
                    builder.showImageOnFail(R.drawable.cover_dictionary);
                    builder.cacheInMemory(true);
                    builder.cacheOnDisk(true);
                    // RGB_565 stores two bytes per pixel instead of four, halving memory for the
                    // decoded cover.
                    builder.bitmapConfig(Bitmap.Config.RGB_565);
                    CoverImageOptions.defaultCoverOptions = builder.build();
                }
                coverOptions = CoverImageOptions.defaultCoverOptions;
            } else if (bookType == BookType.DICTIONARY) {
                if (CoverImageOptions.dictionaryCoverOptions == null) {
                    HashMap<String, String> headers = new HashMap<>();
                    headers.put("Profile-Id", String.valueOf(contact.getProfileId()));
                    headers.put("Auth-Token", SessionManager.sessionHolder.authToken);
                    com.nostra13.universalimageloader.core.DisplayImageOptions.Builder builder = CoverImageOptions.createOptionsBuilder();
                    builder.showImageOnLoading(R.drawable.cover_dictionary);
                    builder.showImageForEmptyUri(R.drawable.cover_dictionary);
                    builder.showImageOnFail(R.drawable.cover_dictionary);
                    builder.cacheInMemory(true);
                    builder.cacheOnDisk(true);
                    builder.extraForDownloader(headers);
                    builder.bitmapConfig(Bitmap.Config.RGB_565);
                    CoverImageOptions.dictionaryCoverOptions = builder.build();
                }
                coverOptions = CoverImageOptions.dictionaryCoverOptions;
            } else {
                if (CoverImageOptions.bookCoverOptions == null) {
                    HashMap<String, String> headers = new HashMap<>();
                    headers.put("Profile-Id", String.valueOf(contact.getProfileId()));
                    headers.put("Auth-Token", SessionManager.sessionHolder.authToken);
                    com.nostra13.universalimageloader.core.DisplayImageOptions.Builder builder = CoverImageOptions.createOptionsBuilder();
                    builder.showImageOnLoading(R.drawable.cover_book);
                    builder.showImageForEmptyUri(R.drawable.cover_book);
                    builder.showImageOnFail(R.drawable.cover_book);
                    builder.cacheInMemory(true);
                    builder.cacheOnDisk(true);
                    builder.extraForDownloader(headers);
                    builder.bitmapConfig(Bitmap.Config.RGB_565);
                    CoverImageOptions.bookCoverOptions = builder.build();
                }
                coverOptions = CoverImageOptions.bookCoverOptions;
            }
            imageLoader.displayImage(coverUrl, ivCover, coverOptions);
            BookInfoBinder.bindBookInfo(
                    new BookInfoBinder.BookInfoHolder(this.textBook),
                    tvHeader,
                    tvAuthors,
                    tvClasses,
                    tvPublisher
            );
            // The year row is hidden when there is no published value.
            if (TextUtils.isEmpty(this.textBook.getPublished())) {
                tvYear.setVisibility(View.GONE);
            } else {
                tvYear.setText(this.textBook.getPublished());
            }
            // The preview entry is shown and given a click listener only when the main component
            // is loaded.
            if (this.textBook.isMainComponentLoaded()) {
                tvPreviewMessage.setOnClickListener(this);
                tvPreviewMessage.setVisibility(View.VISIBLE);
            } else {
                tvPreviewMessage.setVisibility(View.GONE);
            }
            tvPrice.setOnClickListener(this);
            ivDownload.setOnClickListener(this);
            tvOpen.setOnClickListener(this);
            ivPausePlayLoad.setOnClickListener(this);
            // Both download controls start hidden, then updateDownloadButtons shows whichever one
            // the current state calls for.
            ivDownload.setVisibility(View.GONE);
            ivPausePlayLoad.setVisibility(View.GONE);
            updateDownloadButtons();
            updateOpenButton();
            // Purchased books hide the price. Otherwise the price is shown with currency, and its
            // click listener opens the purchase dialog.
            if (this.textBook.isPurchased()) {
                tvPrice.setVisibility(View.GONE);
            } else {
                tvPrice.setText(this.textBook.getPriceWithCurrency());
            }
            tvAnnotation.setText(this.textBook.getDescription());
        }
    }

    @Override
    public void onPause() {
        // Listeners are removed here and re-added in onResume. The screen therefore reacts to
        // download and purchase events only while in the foreground, and the shared purchase
        // manager stops holding it once it leaves.
        this.downloadManager.removeListener(this);
        LessonCodes lessonCodes = this.purchaseManager;
        PurchaseStateListener purchaseStateListener = this.purchaseListener;
        lessonCodes.listeners.remove(purchaseStateListener);
        super.onPause();
    }

    @Override
    public void onResume() {
        this.downloadManager.addListener(this);
        LessonCodes lessonCodes = this.purchaseManager;
        PurchaseStateListener purchaseStateListener = this.purchaseListener;
        lessonCodes.listeners.add(purchaseStateListener);
        super.onResume();
    }
}
