// Stand-in for Minecraft's net.minecraft.util.SoundEvent: only what GravityMod calls.
package net.minecraft.util;

public class SoundEvent {
    public SoundEvent(ResourceLocation name) {
    }
}
