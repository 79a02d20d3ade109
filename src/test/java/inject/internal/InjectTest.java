/*
 * Checks the injection helpers: DoubleCheck caches its delegate's first result, refuses to wrap
 * itself again and throws when a reentrant call yields a different object, while InstanceFactory
 * and Preconditions reject null with fixed messages.
 */
package inject.internal;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import javax.inject.Provider;

import org.junit.Test;

public class InjectTest {
    /** Counts its calls and returns a new object each time. */
    static class CountingProvider implements Provider<Object> {
        int calls;

        @Override
        public Object get() {
            calls++;
            return new Object();
        }
    }

    @Test
    public void doubleCheckCallsTheDelegateOnceAndNeverWrapsTwice() {
        CountingProvider delegate = new CountingProvider();
        Provider<Object> scoped = DoubleCheck.wrap(delegate);
        Object first = scoped.get();
        assertSame(first, scoped.get());
        assertEquals(1, delegate.calls);
        // Wrapping an already wrapped provider returns it unchanged rather than adding a second
        // layer.
        assertSame(scoped, DoubleCheck.wrap(scoped));
    }

    @Test
    public void doubleCheckRejectsAReentrantDifferentResult() {
        // A one-element array lets the anonymous provider reach its own wrapper, which is assigned
        // only after wrap returns.
        final Provider<?>[] scoped = new Provider<?>[1];
        scoped[0] = DoubleCheck.wrap(new Provider<Object>() {
            private boolean entered;

            @Override
            public Object get() {
                if (!entered) {
                    entered = true;
                    // On the first call only, the provider re-enters the wrapper; the inner call
                    // returns one object, then the outer call returns another, which DoubleCheck
                    // rejects.
                    scoped[0].get();
                }
                return new Object();
            }
        });
        try {
            scoped[0].get();
            fail("a recursive call returning another object must throw");
        } catch (IllegalStateException expected) {
            assertTrue(expected.getMessage().contains("recursively"));
        }
    }

    @Test
    public void instanceFactoryAndPreconditions() {
        Object x = new Object();
        assertSame(x, InstanceFactory.of(x).get());
        try {
            InstanceFactory.of(null);
            fail();
        } catch (NullPointerException expected) {
            assertEquals("instance cannot be null", expected.getMessage());
        }
        try {
            Preconditions.requireSet(null, String.class);
            fail();
        } catch (IllegalStateException expected) {
            // The message is built from the class's fully qualified name.
            assertEquals("java.lang.String must be set", expected.getMessage());
        }
    }
}
