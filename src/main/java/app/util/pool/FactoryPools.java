package app.util.pool;

import android.util.Log;

import androidx.core.util.Pools;

import java.util.ArrayList;
import java.util.List;

/**
 * Contains implementations of {@link Pools.Pool} that use a {@link Factory} to allocate new
 * instances if there are none available, with optional reset using a {@link Resetter}.
 * 除了创建和重置对象之外，还能借助{@link Poolable}接口来实现对象池的复用
 */
public final class FactoryPools {

    /**
     * Shared by every type through getNoOpResetter; its reset ignores the argument.
     */
    public static final Resetter<Object> noOpResetter = new Resetter<Object>() {
        @Override
        public void reset(Object object) {
            // Do nothing.
        }
    };

    /**
     * The unchecked cast holds because reset never touches its argument, so one instance serves
     * every T.
     */
    public static <T> Resetter<T> getNoOpResetter() {
        //noinspection unchecked
        return (Resetter<T>) noOpResetter;
    }

    /**
     * Returns a pool backed by a {@link Pools.SynchronizedPool} of the given maxPoolSize. Objects taken from
     * or released to it have their {@link Poolable#getPoolState()} updated appropriately.
     *
     * @param factory         The factory to use to create new instances.
     * @param maxPoolSize     The maximum number of instances to keep in the pool.
     */
    public static <T extends Poolable> Pools.Pool<T>
    createPool(int maxPoolSize, Factory<T> factory) {
        // Poolable state is still tracked, but released objects are not reset.
        return wrapPool(new Pools.SynchronizedPool<T>(maxPoolSize), factory);
    }

    /**
     * Returns a pool that delegates to the given {@link Pools.Pool} and
     * {@link Factory} to acquire and create new Objects, and which marks the pool state of
     * {@link Poolable} objects when they are acquired and released.
     *
     * @param factory  The factory to use to create new objects.
     * @param pool     The delegate pool used to poll and put objects.
     */
    public static <T extends Poolable> Pools.Pool<T> wrapPool(
            Pools.Pool<T> pool, Factory<T> factory) {
        // With the no-op resetter, a release only flips the pool state. Callers must clear
        // leftover fields themselves.
        return newWrappedPool(pool, factory, FactoryPools.<T>getNoOpResetter());
    }

    /**
     * Returns a pool that delegates to the given {@link Pools.Pool} and
     * {@link Factory} as well as performing the given {@link Resetter} on released objects.
     */
    public static <T> Pools.Pool<T> newWrappedPool(
            Pools.Pool<T> pool, Factory<T> factory,
            Resetter<T> resetter) {
        return new FactoryPool<>(pool, factory, resetter);
    }

    /**
     * Resetter在对象释放回对象池时执行，用于重置对象，使其再次可用。
     */
    public interface Resetter<T> {

        /**
         * Resets the given object.
         */
        void reset(T object);
    }

    /**
     * 实现该接口的对象在进出对象池时，
     * 会通过{@link PoolState#setInPool(boolean)}更新其内部状态。
     */
    public interface Poolable {
        /**
         * 每个项目对自身可进入复用池状态的内部值。
         *
         * @return 返回相关的状态
         */
        PoolState getPoolState();
    }

    /**
     * Factory用于在对象池中创建新对象
     */
    public interface Factory<T> {
        /**
         * 返回一个全新的对象
         */
        T create();
    }

    /**
     * 包装对象池的实现：获取和释放时更新对象状态，释放时重置对象
     */
    public static final class FactoryPool<T> implements Pools.Pool<T> {
        public final Resetter<T> resetter;
        public final Pools.Pool<T> pool;
        public final Factory<T> factory;

        public FactoryPool(Pools.Pool<T> pool, Factory<T> factory,
                    Resetter<T> resetter) {
            this.pool = pool;
            this.factory = factory;
            this.resetter = resetter;
        }

        // Acquires an instance, creating a new one if the wrapped pool is empty.
        @Override
        public T acquire() {
            // A null result means the delegate had nothing stored; only then is the factory
            // called.
            T result = pool.acquire();
            if (result == null) {
                result = factory.create();
                // The check avoids building the message when verbose logging is off.
                if (Log.isLoggable("FactoryPools", Log.VERBOSE)) {
                    Log.v("FactoryPools", "Created new " + result.getClass());
                }
            }

            // Runs for both reused and freshly created objects, so every acquired Poolable reads
            // as out of the pool.
            if (result instanceof Poolable) {
                ((Poolable) result).getPoolState().setInPool(false /*InPool*/);
            }

            return result;
        }

        // Releases the instance back to the wrapped pool.
        @Override
        public boolean release(T instance) {
            // The state is marked before reset and before the delegate decides whether to keep the
            // instance.
            if (instance instanceof Poolable) {
                ((Poolable) instance).getPoolState().setInPool(true /*InPool*/);
            }

            // Reset runs on every release, so an object handed out later is already in its reset
            // form.
            resetter.reset(instance);
            // Returns the delegate's answer unchanged.
            return pool.release(instance);
        }
    }

    // region default implementations

    /**
     * 默认的List对象池大小
     */
    private static final int DEFAULT_POOL_SIZE = 20;

    /**
     * Default capacity is DEFAULT_POOL_SIZE, which is 20 lists.
     */
    public static <T> Pools.Pool<List<T>> createDefaultListPool() {
        return createListPool(DEFAULT_POOL_SIZE);
    }

    public static <T> Pools.Pool<List<T>> createListPool(int maxPoolSize) {
        Pools.Pool<List<T>> listPool = new Pools.SynchronizedPool<>(maxPoolSize);
        Factory<List<T>> factory = new Factory<List<T>>() {
            @Override
            public List<T> create() {
                return new ArrayList<T>();
            }
        };
        // Clearing on release means every acquired list starts empty, whether new or reused.
        Resetter<List<T>> listResettable = new Resetter<List<T>>() {
            @Override
            public void reset(List<T> object) {
                object.clear();
            }
        };
        return newWrappedPool(listPool, factory, listResettable);
    }

    // endregion
}
