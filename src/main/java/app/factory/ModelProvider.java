/*
 * Provider whose get builds a new NetworkEventListener on each call; InstanceHolder keeps one
 * shared provider.
 */
package app.factory;

import javax.inject.Provider;

public final class ModelProvider implements Provider {

    @Override
    public Object get() {
        return new NetworkEventListener();
    }


    public static final class InstanceHolder {
        public static final ModelProvider INSTANCE = new ModelProvider();
    }

}
