/*
 * Builds permission flags with the builder, installs them through initPermission and reads them
 * back from the shared instance that getInstance returns. The flags set on the builder come back
 * as set.
 */
package com.evdanix.core;

import com.evdanix.core.utils.permission.PermissionCreater;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

public class PermissionCreaterTest {

    @Test
    public void theBuiltFlagsAreTheOnesTheLivingModuleReads() {
        PermissionCreater.initPermission(new PermissionCreater.PermissionBuilder()
                .setPermissionShare(false)
                .setPermissionHardZX(true)
                .setPermissionApi_env("test")
                .build());

        // This must run after initPermission, since it reads what that call installed.
        PermissionCreater permission = PermissionCreater.getInstance();
        assertFalse(permission.if2share);
        assertTrue(permission.ifHardZX);
        assertEquals("test", permission.api_env);
        // These two flags are not set on the builder, yet both read true after build.
        assertTrue(permission.ifHasSinaShare);
        assertTrue(permission.ifShowDG);
    }
}
