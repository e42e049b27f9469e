/*
 * Keeps the view a presenter reports to; after detachView the field is null, and subclasses check
 * it so late results are dropped.
 */
package com.c.a.f.presenter;

import com.c.a.f.view.ContextView;

/**
 * presenter基类，提供attachView，detachView方法
 */

public class BasePresenter<V extends ContextView.ContextProvider> {
    protected V view;

    public void attachView(V view) {
        this.view = view;
    }

    public void detachView() {
        if (view != null) {
            view = null;
        }

    }
}
