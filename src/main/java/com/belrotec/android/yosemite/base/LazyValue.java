package com.belrotec.android.yosemite.base;

/**
 * 简单的线程安全 lazy init
 * @param <T> 需要lazy init的类型
 */
public abstract class LazyValue<T> {
    private T value;
    protected abstract T create();

    /**
     * 获取值，值不存在时，create
     * @return 返回值
     */
    public final T get() {
        // Locking on this makes create run once; a null result is not cached, so create runs again
        // next call.
        synchronized (this) {
            if (value == null) {
                value = create();
            }
            return value;
        }
    }
}
