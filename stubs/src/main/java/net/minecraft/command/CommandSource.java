// Stand-in for Minecraft's net.minecraft.command.CommandSource: only what GravityMod calls.
package net.minecraft.command;

import java.util.function.Consumer;

import net.minecraft.entity.Entity;
import net.minecraft.util.math.vector.Vector3d;
import net.minecraft.util.text.ITextComponent;
import net.minecraft.world.server.ServerWorld;

/**
 * Who runs a command: an entity (null for the server itself), its world and position, a
 * permission level, and where feedback and error messages go.
 */
public class CommandSource {
    private final Entity entity;
    private final ServerWorld world;
    private final Vector3d position;
    private final int permissionLevel;
    private final Consumer<ITextComponent> feedback;
    private final Consumer<ITextComponent> errors;

    /** A source at the entity's position (the origin without one), sending feedback and errors to one sink. */
    public CommandSource(Entity entity, ServerWorld world, int permissionLevel, Consumer<ITextComponent> sink) {
        this(entity, world, entity != null ? entity.func_213303_ch() : Vector3d.field_186680_a, permissionLevel,
                sink, sink);
    }

    public CommandSource(Entity entity, ServerWorld world, Vector3d position, int permissionLevel,
            Consumer<ITextComponent> feedback, Consumer<ITextComponent> errors) {
        this.entity = entity;
        this.world = world;
        this.position = position;
        this.permissionLevel = permissionLevel;
        this.feedback = feedback;
        this.errors = errors;
    }

    /** hasPermissionLevel */
    public boolean func_197034_c(int level) {
        return permissionLevel >= level;
    }

    /** sendFeedback; the logging flag (telling other operators) has no effect here. */
    public void func_197030_a(ITextComponent message, boolean allowLogging) {
        feedback.accept(message);
    }

    /** sendErrorMessage */
    public void func_197021_a(ITextComponent message) {
        errors.accept(message);
    }

    /** getEntity; null when the server runs the command. */
    public Entity func_197022_f() {
        return entity;
    }

    /** getWorld */
    public ServerWorld func_197023_e() {
        return world;
    }

    /** getPos */
    public Vector3d func_197036_d() {
        return position;
    }
}
