// Stand-in for Simple Facebook's login listener.
package com.sromku.simple.fb.listeners;

import com.sromku.simple.fb.Permission;

public interface OnLoginListener {
    void onLogin();

    void onFail(String reason);

    void onException(Throwable throwable);

    void onNotAcceptingPermissions(Permission.Type type);

    void onThinking();
}
