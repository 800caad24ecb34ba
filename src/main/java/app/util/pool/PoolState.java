package app.util.pool;

/**
 * Whether a {@link FactoryPools.Poolable} object sits in its pool; FactoryPool updates it.
 */
public final class PoolState {
    public boolean inPool;

    public void setInPool(boolean inPool) {
        this.inPool = inPool;
    }
}
