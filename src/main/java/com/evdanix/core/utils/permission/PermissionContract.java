/*
 * An empty class with no members, holding no state or behavior.
 */
package com.evdanix.core.utils.permission;

public class PermissionContract {
}
