/*
 * Stand-in for the QQ Connect SDK's com.tencent.tauth.IUiListener: the outcome of a QQ request
 * (e.g. a share), reported by QQ.
 */
package com.tencent.tauth;

public interface IUiListener {
    void onComplete(Object response);

    void onError(UiError error);

    void onCancel();
}
