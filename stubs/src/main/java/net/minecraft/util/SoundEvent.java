// Stand-in for Minecraft's net.minecraft.util.SoundEvent: only what GravityMod calls.
package net.minecraft.util;

public class SoundEvent {
    private final ResourceLocation name;

    public SoundEvent(ResourceLocation name) {
        this.name = name;
    }

    /** getName. */
    public ResourceLocation func_187503_a() {
        return this.name;
    }
}
