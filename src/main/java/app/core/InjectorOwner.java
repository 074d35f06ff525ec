package app.core;

import dagger.android.AndroidInjector;

/**
 * A screen that hands out the injector its fragments are injected with.
 */
public interface InjectorOwner {

    AndroidInjector<Object> getInjector();
}
