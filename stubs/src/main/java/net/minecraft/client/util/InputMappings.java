// Stand-in for Minecraft's net.minecraft.client.util.InputMappings: only what GravityMod calls.
package net.minecraft.client.util;

import java.util.Objects;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Keys and mouse buttons. The stand-in has no window: which keys are held is kept here, set by
 * the host or a test through {@link #setKeyDown(int, boolean)}.
 */
public class InputMappings {
    private static final Set<Integer> KEYS_DOWN = ConcurrentHashMap.newKeySet();

    /** getInputByCode: a key by its GLFW key code, or by scan code when the key code is -1. */
    public static Input func_197954_a(int keyCode, int scanCode) {
        return keyCode == -1 ? Type.SCANCODE.func_197944_a(scanCode) : Type.KEYSYM.func_197944_a(keyCode);
    }

    /** isKeyDown: whether a GLFW key is held; the window handle is ignored. */
    public static boolean func_216506_a(long window, int key) {
        return KEYS_DOWN.contains(key);
    }

    /** Stand-in only: presses or releases a GLFW key, as the window would report it. */
    public static void setKeyDown(int key, boolean down) {
        if (down) {
            KEYS_DOWN.add(key);
        } else {
            KEYS_DOWN.remove(key);
        }
    }

    /** One key or mouse button. */
    public static final class Input {
        private final Type type;
        private final int keyCode;

        private Input(Type type, int keyCode) {
            this.type = type;
            this.keyCode = keyCode;
        }

        @Override
        public boolean equals(Object o) {
            if (!(o instanceof Input)) {
                return false;
            }
            Input other = (Input) o;
            return this.type == other.type && this.keyCode == other.keyCode;
        }

        @Override
        public int hashCode() {
            return Objects.hash(this.type, this.keyCode);
        }

        @Override
        public String toString() {
            return this.type + ":" + this.keyCode;
        }
    }

    public enum Type {
        KEYSYM, SCANCODE, MOUSE;

        /** getOrMakeInput */
        public Input func_197944_a(int keyCode) {
            return new Input(this, keyCode);
        }
    }
}
