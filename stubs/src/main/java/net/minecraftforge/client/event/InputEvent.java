// Stand-in for Forge's net.minecraftforge.client.event.InputEvent: only what GravityMod calls.
package net.minecraftforge.client.event;

import net.minecraft.util.Hand;
import net.minecraftforge.eventbus.api.Cancelable;

public class InputEvent extends net.minecraftforge.eventbus.api.Event {
    /**
     * Fired on the client when an attack (button 0), use (1) or pick-block (2) input is about to act;
     * cancelling stops the action, and the hand swings unless a listener said otherwise.
     */
    @Cancelable
    public static class ClickInputEvent extends InputEvent {
        private final int button;
        private boolean handSwing = true;

        public ClickInputEvent(int button, Hand hand) {
            this.button = button;
        }

        public boolean isAttack() {
            return button == 0;
        }

        public boolean isUseItem() {
            return button == 1;
        }

        public void setSwingHand(boolean value) {
            this.handSwing = value;
        }

        public boolean shouldSwingHand() {
            return handSwing;
        }
    }
}
