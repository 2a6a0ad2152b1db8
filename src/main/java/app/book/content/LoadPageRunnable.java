package app.book.content;

import static base.app.util.common.CommonUtils.newBuilder;

import ru.talrilix.school.library.book_content.fragments.BookContentFragment;
import ru.talrilix.school.library.book_content.presenter.BookContentPresenter;

public final /* synthetic */ class LoadPageRunnable implements Runnable {
    public final /* synthetic */ BookContentFragment fragment;
    public final /* synthetic */ String path;

    @Override
    public final void run() {
        BookContentFragment fragment = this.fragment;
        String path = this.path;
        String file = newBuilder( "file://").append(path).append(fragment.positionTag != null ? newBuilder("#").append(fragment.positionTag).toString() : "").toString();
        fragment.logFormatted("%s:отображаем страницу в WebView, ждём вызов метода onLoad из JavaScript (" + file + ')', fragment.contentEntry.getAddress());
        BookContentPresenter bookContentPresenter = fragment.presenter;
        bookContentPresenter.loadContent(file);
        // The runnable posted is whatever pendingRunnable holds when this run executes.
        fragment.handler.postDelayed(fragment.pendingRunnable, 5000L);
    }

    public /* synthetic */ LoadPageRunnable(BookContentFragment fragment, String path) {
        super();
        this.fragment = fragment;
        this.path = path;
    }
}
