package com.belrotor.slowmotionvideo.callback;

/**
 * Reports one event with three values, e.g. a tapped row's flag, item and position.
 */
public interface SingleCallback<T, V, W> {
    void onSingleCallback(T t, V v, W w);
}
