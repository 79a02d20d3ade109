/*
 * One-method contract that takes an already existing instance of T and injects its members instead
 * of creating it.
 */
package inject;

public interface MembersInjector<T> {
  void injectMembers(T instance);
}
