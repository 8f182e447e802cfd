// Stand-in for Minecraft's net.minecraft.client.audio.SimpleSound: only what GravityMod calls.
package net.minecraft.client.audio;

import net.minecraft.util.SoundEvent;

/** A sound event at a pitch. */
public class SimpleSound implements ISound {
    private final SoundEvent sound;
    private final float pitch;

    public SimpleSound(SoundEvent sound, float pitch) {
        this.sound = sound;
        this.pitch = pitch;
    }

    /** master: a non-positional sound, such as a GUI click. */
    public static SimpleSound func_184371_a(SoundEvent sound, float pitch) {
        return new SimpleSound(sound, pitch);
    }
}
