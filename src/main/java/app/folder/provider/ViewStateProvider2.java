package app.folder.provider;

public final class ViewStateProvider2 implements javax.inject.Provider {

    public static final class Holder {
        public static final ViewStateProvider2 instance = new ViewStateProvider2();
    }

    @Override
    public Object get() {
        // Returns a new SelectFolderInteractor on every call, so callers never share an instance through this
        // provider.
        return new SelectFolderInteractor();
    }
}
