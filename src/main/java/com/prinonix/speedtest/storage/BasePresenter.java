package com.prinonix.speedtest.storage;

/**
 * Holds the attached view. getView() is null before attach() and after detach().
 */
public class BasePresenter<V extends MvpView> {
    private V view;

    public void attach(V view) {
        this.view = view;
    }

    public void detach() {
        this.view = null;
    }

    public V getView() {
        return view;
    }
}
