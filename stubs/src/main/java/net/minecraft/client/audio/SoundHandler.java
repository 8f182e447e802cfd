// Stand-in for Minecraft's net.minecraft.client.audio.SoundHandler: only what GravityMod calls.
package net.minecraft.client.audio;

/** Plays sounds in the game; the stand-in plays nothing. */
public class SoundHandler {

    /** play */
    public void func_147682_a(ISound sound) {
    }
}
