package com.allalix.common.base.rxjava;

import com.allalix.utils.LogUtils;

import io.reactivex.subscribers.DisposableSubscriber;

/**
 * A request's subscriber: _onNext gets each answer; a failed request is logged unless onError is
 * overridden.
 */
public abstract class YxSubscriber<T> extends DisposableSubscriber<T> {

    public abstract void _onNext(T t);

    @Override
    public void onNext(T t) {
        _onNext(t);
    }

    @Override
    public void onError(Throwable e) {
        LogUtils.error("YxSubscriber", e);
    }

    @Override
    public void onComplete() {
    }
}
