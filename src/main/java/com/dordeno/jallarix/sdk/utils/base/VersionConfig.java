/*
 * A single shared holder of a version name and an enabled flag. The setters and getters only store
 * and read these fields, so until they are set the name is null and the flag is false.
 */
package com.dordeno.jallarix.sdk.utils.base;

/**
 * The app version the editor SDK reports, and whether it is set.
 */
public class VersionConfig {

    private static final VersionConfig INSTANCE = new VersionConfig();

    private String versionName;
    private boolean enabled;

    private VersionConfig() {
    }

    public static VersionConfig getInstance() {
        return INSTANCE;
    }

    public void setVersionName(String versionName) {
        this.versionName = versionName;
    }

    public String getVersionName() {
        return versionName;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public boolean isEnabled() {
        return enabled;
    }
}
