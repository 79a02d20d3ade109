package inject.internal;

import javax.inject.Provider;

/**
 * A provider that creates or hands out instances without a scope of its own.
 */
public interface Factory<T> extends Provider<T> {
}
