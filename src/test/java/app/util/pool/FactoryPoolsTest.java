/*
 * Exercises FactoryPools under Robolectric. A factory pool counts factory calls to show that it
 * creates only when empty, and that the next acquire returns the released object. The object's
 * PoolState flag is set on release and cleared on acquire. A list pool hands back the same list,
 * emptied.
 */
package app.util.pool;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import androidx.core.util.Pools;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Pools create through the factory when empty and hand released objects back. */
@RunWith(RobolectricTestRunner.class)
public class FactoryPoolsTest {

    /**
     * A minimal Poolable whose PoolState the test reads directly to see what the pool set.
     */
    static class Item implements FactoryPools.Poolable {
        final PoolState state = new PoolState();

        @Override
        public PoolState getPoolState() {
            return state;
        }
    }

    @Test
    public void poolCreatesWhenEmptyAndReusesReleased() {
        // A one-element array lets the anonymous factory increment a count that the test body
        // reads afterwards.
        final int[] created = {0};
        Pools.Pool<Item> pool = FactoryPools.createPool(2, new FactoryPools.Factory<Item>() {
            @Override
            public Item create() {
                created[0]++;
                return new Item();
            }
        });
        Item item = pool.acquire();
        assertEquals(1, created[0]);
        assertTrue(pool.release(item));
        assertTrue(item.state.inPool);
        // assertSame proves reuse; the create count still being 1 below shows there was no second
        // factory call.
        assertSame(item, pool.acquire());
        assertFalse(item.state.inPool);
        assertEquals(1, created[0]);
    }

    @Test
    public void listPoolHandsOutEmptyLists() {
        Pools.Pool<List<String>> pool = FactoryPools.createListPool(2);
        List<String> list = pool.acquire();
        assertTrue(list.isEmpty());
        list.add("x");
        pool.release(list);
        List<String> again = pool.acquire();
        assertSame(list, again);
        assertTrue(again.isEmpty());
    }
}
