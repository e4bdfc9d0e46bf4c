/*
 * Abstract fluent builder: each setter returns a Builder for chaining, and build() yields a
 * PermissionCreater holding the configured flags and environment string.
 */
package com.evdanix.core.utils.permission;

public abstract class Builder {

    public abstract Builder setPermissionShare(boolean if2share);
    public abstract Builder setPermissionHardZX(boolean ifHardZX);
    public abstract Builder setPermissionSina(boolean ifHasSina);
    public abstract Builder setPermissionApi_env(String env);
    public abstract Builder setPermissionIfShowDG(boolean ifShowDG);
    public abstract PermissionCreater build();
}
