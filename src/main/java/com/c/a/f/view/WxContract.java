/*
 * Callbacks WxEntryPresenter uses to report login and bind outcomes; a null argument means the
 * request failed.
 */
package com.c.a.f.view;

import com.app.model.ApiResponse;
import com.app.model.ErrorResult;

public interface WxContract {
    interface WxView extends ContextView.ContextProvider {
        void onLoginResult(ApiResponse loginResult);

        void onBindResult(ErrorResult bindResult);
    }
}
