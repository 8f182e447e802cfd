// Stand-in for the Portal Mod's net.portalmod.common.sorted.portal.PortalEnd: only what GravityMod calls.
package net.portalmod.common.sorted.portal;

public enum PortalEnd {
    NONE, PRIMARY, SECONDARY
}
