/*
 * Abstract pool contract where subclasses supply create, offer, acquire and release, while the
 * base keeps an enabled flag that defaults to true and is read and set under the pool's own lock.
 */
package com.mediatek.ngin3d;

/**
 * Base class for a pool of reusable objects.
 */
public abstract class ObjectPool {

    protected boolean enabled;

    public ObjectPool() {
        this(true);
    }

    public ObjectPool(boolean enabled) {
        this.enabled = enabled;
    }

    public boolean isEnabled() {
        synchronized (this) {
            return enabled;
        }
    }

    public void enable() {
        synchronized (this) {
            enabled = true;
        }
    }

    public abstract boolean offer(Object object);

    public abstract Object acquire();

    public abstract boolean release(Object object);

    public abstract Object create();
}
