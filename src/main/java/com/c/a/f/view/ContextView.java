/*
 * Declares the one thing presenters need from a view: a Context.
 */
package com.c.a.f.view;

import android.content.Context;

/**
 * 包含context的view
 */

public interface ContextView {
    //提供context的接口
    interface ContextProvider {
        Context getContext();
    }
}
