/*
 * Provides a new, independent HomeworkSelectionState on each get(); SingletonHolder keeps one
 * shared factory, created when the holder is first used.
 */
package app.homework.selection;

import javax.inject.Provider;

public final class HomeworkSelectionStateFactory
        implements Provider {

    public static final class SingletonHolder {
        public static final HomeworkSelectionStateFactory instance = new HomeworkSelectionStateFactory();
    }


    @Override
    public Object get() {
        return new HomeworkSelectionState();
    }
}
