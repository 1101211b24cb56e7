/*
 * Change callback registered through UserRouter.addObserver and its alias methods.
 */
package com.dordeno.vivamini.router.user;

public interface UserObserver {
    void onUserChanged();
}
