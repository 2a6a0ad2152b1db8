/*
 * Dagger members injector that fills the textbookInfoStorage field of a TextbookComponent.
 * injectMembers takes one value from the provider for each call and passes it to the static
 * injectTextbookInfoStorage, which can also be called directly with a ready value.
 */
package ru.talrilix.school.library.model;

import app.di.context.TextbookComponentPreferences;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class TextbookComponent_MembersInjector implements MembersInjector<TextbookComponent> {
    private final Provider<TextbookComponentPreferences> textbookInfoStorageProvider;

    public TextbookComponent_MembersInjector(Provider<TextbookComponentPreferences> textbookInfoStorageProvider) {
        this.textbookInfoStorageProvider = textbookInfoStorageProvider;
    }

    public static MembersInjector<TextbookComponent> create(Provider<TextbookComponentPreferences> textbookInfoStorageProvider) {
        return new TextbookComponent_MembersInjector(textbookInfoStorageProvider);
    }

    public static void injectTextbookInfoStorage(TextbookComponent instance, TextbookComponentPreferences textbookInfoStorage) {
        instance.textbookInfoStorage = textbookInfoStorage;
    }

    @Override
    public void injectMembers(TextbookComponent instance) {
        // Calls get() once for each instance; whether instances share one object depends on the
        // provider's binding.
        injectTextbookInfoStorage(instance, textbookInfoStorageProvider.get());
    }
}
