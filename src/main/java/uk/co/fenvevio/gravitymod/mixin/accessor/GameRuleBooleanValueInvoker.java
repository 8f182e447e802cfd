package uk.co.fenvevio.gravitymod.mixin.accessor;

import java.util.function.BiConsumer;

import net.minecraft.server.MinecraftServer;
import net.minecraft.world.GameRules;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.gen.Invoker;

/**
 * Exposes {@code GameRules.BooleanValue.create(boolean, onChanged)} so boolean gamerules with a change callback can be
 * registered.
 */
@Mixin(GameRules.BooleanValue.class)
public
interface GameRuleBooleanValueInvoker {
    @Invoker("create")
    static GameRules.RuleType<GameRules.BooleanValue> gravitymod$create(boolean defaultValue, BiConsumer<MinecraftServer, GameRules.BooleanValue> onChanged) {
        // Reaching this body means the invoker was not applied, because a working invoker replaces
        // it with the call to create.
        throw new AssertionError("Mixin invoker was not applied");
    }
}
