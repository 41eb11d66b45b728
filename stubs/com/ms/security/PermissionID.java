// Stand-in for the permission identifiers of the security API of an old browser VM, which no
// registry serves: only the one that Sched asserts.
package com.ms.security;

public class PermissionID
{
    public static final PermissionID SYSTEM = new PermissionID();
}
