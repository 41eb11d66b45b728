// Stand-in for the policy engine of the security API of an old browser VM, which no registry
// serves. On a VM with no such policy engine, asserting a permission has nothing to do.
package com.ms.security;

public class PolicyEngine
{
    public static void assertPermission(PermissionID id)
    {
    }
}
