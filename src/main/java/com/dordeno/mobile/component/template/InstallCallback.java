package com.dordeno.mobile.component.template;

/**
 * Error codes used are 101 for a non-zip path, 102 for an empty unzip and 103 for an exception.
 */
public interface InstallCallback {

    /**
     * call back when template install successfully
     */
    void onSuccess();

    /**
     * call back when template install failed
     *
     * @param errorCode the error code of the failed install
     */
    void onError(int errorCode);
}
