// Stand-in for rxbinding2's appcompat-v7 RxSearchView (com.jakewharton.rxbinding2:rxbinding-appcompat-v7),
// whose served artifact takes the old support-library SearchView: the same query stream for
// androidx.appcompat.widget.SearchView, built on rxbinding2's InitialValueObservable and rxandroid's
// MainThreadDisposable. Written for this project from its callers.
package com.jakewharton.rxbinding2.support.v7.widget;

import androidx.annotation.CheckResult;
import androidx.annotation.NonNull;
import androidx.appcompat.widget.SearchView;

import com.jakewharton.rxbinding2.InitialValueObservable;
import com.jakewharton.rxbinding2.internal.Preconditions;

import io.reactivex.Observer;
import io.reactivex.android.MainThreadDisposable;

public final class RxSearchView {

    private RxSearchView() {
    }

    /**
     * Emits the current query on subscription, then the query after each change. Only one listener
     * can be set on a SearchView, so a second subscription replaces the first one's.
     */
    @CheckResult
    @NonNull
    public static InitialValueObservable<CharSequence> queryTextChanges(@NonNull SearchView view) {
        Preconditions.checkNotNull(view, "view == null");
        return new QueryTextChangesObservable(view);
    }

    private static final class QueryTextChangesObservable extends InitialValueObservable<CharSequence> {
        private final SearchView view;

        QueryTextChangesObservable(SearchView view) {
            this.view = view;
        }

        @Override
        protected void subscribeListener(Observer<? super CharSequence> observer) {
            if (!Preconditions.checkMainThread(observer)) return;
            Listener listener = new Listener(view, observer);
            observer.onSubscribe(listener);
            view.setOnQueryTextListener(listener);
        }

        @Override
        protected CharSequence getInitialValue() {
            return view.getQuery();
        }
    }

    private static final class Listener extends MainThreadDisposable implements SearchView.OnQueryTextListener {
        private final SearchView view;
        private final Observer<? super CharSequence> observer;

        Listener(SearchView view, Observer<? super CharSequence> observer) {
            this.view = view;
            this.observer = observer;
        }

        @Override
        public boolean onQueryTextChange(String newText) {
            if (!isDisposed()) {
                observer.onNext(newText);
                return true;
            }
            return false;
        }

        @Override
        public boolean onQueryTextSubmit(String query) {
            return false;
        }

        @Override
        protected void onDispose() {
            view.setOnQueryTextListener(null);
        }
    }
}
