/*
 * Tells the Moxy library how to supply the fragment's single @InjectPresenter field:
 * getPresenterFields lists one field descriptor, providePresenter fetches the presenter, and bind
 * writes it into the fragment's presenter field.
 */
package ru.talrilix.school.library.book_content.fragments;

import app.session.init.AppComponentHolder;

import java.util.ArrayList;
import java.util.List;

import moxy.MvpPresenter;
import moxy.PresenterBinder;
import moxy.presenter.PresenterField;

import ru.talrilix.school.library.book_content.presenter.BookContentPresenter;

public class BookContentFragment$$PresentersBinder extends PresenterBinder<BookContentFragment> {

    public class BookContentPresenterField extends PresenterField {
        public BookContentPresenterField() {
            super("presenter", null, BookContentPresenter.class);
        }

        @Override
        public void bind(Object target, MvpPresenter presenter) {
            ((BookContentFragment) target).presenter = (BookContentPresenter) presenter;
        }

        @Override
        public MvpPresenter providePresenter(Object target) {
            // The presenter is taken from the session component rather than constructed here.
            return AppComponentHolder.getSessionComponent().getBookContentPresenter();
        }
    }

    @Override
    public List<PresenterField<? super BookContentFragment>> getPresenterFields() {
        // A new list sized for the one presenter field is built on every call.
        List<PresenterField<? super BookContentFragment>> list = new ArrayList<>(1);
        list.add(new BookContentPresenterField());
        return list;
    }
}
