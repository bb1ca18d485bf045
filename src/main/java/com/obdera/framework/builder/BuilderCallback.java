package com.obdera.framework.builder;

/**
 * Booter启动回调
 */
public interface BuilderCallback<S> {
    /**
     * 结果 step
     *
     * @param observer 事件步骤
     */
    void onResult(BuilderStep<S> observer);
}
