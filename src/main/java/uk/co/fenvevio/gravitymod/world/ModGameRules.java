package uk.co.fenvevio.gravitymod.world;

import net.minecraft.server.MinecraftServer;
import net.minecraft.world.GameRules;
import net.minecraft.world.World;
import net.minecraftforge.fml.network.PacketDistributor;

import uk.co.fenvevio.gravitymod.mixin.accessor.GameRuleBooleanValueInvoker;
import uk.co.fenvevio.gravitymod.network.CubePhysicsRulePacket;
import uk.co.fenvevio.gravitymod.network.PacketHandler;

/**
 * Custom world gamerules for GravityMod.
 *
 * <p>{@code cubePhysics} defaults to {@code true} and can be changed per world via
 * {@code /gamerule cubePhysics}.
 *
 * <p>The gamerule is read on the server; clients read a cached value delivered by
 * {@link CubePhysicsRulePacket}:
 * <ul>
 *   <li>{@link #isCubePhysicsEnabled(World)} reads the cached client value on a client and the live
 *       world gamerule on a server;</li>
 *   <li>{@link #acceptClientValue(boolean)} writes that cache;</li>
 *   <li>{@link #isCubePhysicsEnabled(MinecraftServer)} reads the gamerule from a server directly.</li>
 * </ul>
 */
public final class ModGameRules {

    private ModGameRules() {}

    /**
     * This stays null until register() runs, and every reader treats null as enabled.
     */
    private static GameRules.RuleKey<GameRules.BooleanValue> cubePhysics;

    /** Last value received from the server via {@code CubePhysicsRulePacket}; defaults to {@code true}. */
    private static volatile boolean clientCubePhysics = true;

    /**
     * Repeated calls keep the first key instead of registering "cubePhysics" again.
     */
    public static void register() {
        if (cubePhysics != null) {
            return;
        }
        // The default is true. onCubePhysicsChanged runs whenever the rule's value changes on a
        // server.
        cubePhysics = GameRules.func_234903_a_(
                "cubePhysics",
                GameRules.Category.MISC,
                GameRuleBooleanValueInvoker.gravitymod$create(true, ModGameRules::onCubePhysicsChanged));
    }

    /**
     * Returns whether the {@code cubePhysics} gamerule is enabled for the given world. Returns
     * {@code true} when {@code level} is {@code null} or the rule is not registered yet.
     *
     * <p>On a client this is the cached server value ({@link #acceptClientValue}, defaulting
     * {@code true}), not the local world's gamerules.
     */
    public static boolean isCubePhysicsEnabled(World level) {
        if (level == null) {
            return true;
        }
        // Client worlds read the packet-fed cache and never read their local gamerules.
        if (level.field_72995_K) {
            return clientCubePhysics;
        }
        // Before registration a server world reports true, matching the rule's default.
        if (cubePhysics == null) {
            return true;
        }
        return level.func_82736_K().func_223586_b(cubePhysics);
    }

    /**
     * Stores the value received from the server as the client's cached {@link #clientCubePhysics}.
     */
    public static void acceptClientValue(boolean value) {
        // The field is volatile, so a write made on another thread is visible to later reads
        // without locking.
        clientCubePhysics = value;
    }

    /**
     * Returns whether the {@code cubePhysics} gamerule is currently enabled in the given server's
     * rules, or {@code true} if the server is {@code null} or the rule hasn't been registered yet.
     */
    public static boolean isCubePhysicsEnabled(MinecraftServer server) {
        if (server == null || cubePhysics == null) {
            return true;
        }
        return server.func_200252_aR().func_223586_b(cubePhysics);
    }

    /**
     * Broadcasts the new {@code cubePhysics} value to every connected client when the gamerule
     * changes.
     */
    private static void onCubePhysicsChanged(MinecraftServer server, GameRules.BooleanValue value) {
        // Without a server there is no one to broadcast to.
        if (server == null) {
            return;
        }
        // Every connected client gets the new value. Players who join later get it from
        // GameRuleSyncHandler instead.
        PacketHandler.INSTANCE.send(PacketDistributor.ALL.noArg(),
                new CubePhysicsRulePacket(value.func_223572_a()));
    }
}
