// Stand-in for Minecraft's net.minecraft.command.arguments.EntitySelector: only what GravityMod calls.
package net.minecraft.command.arguments;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.stream.Collectors;

import net.minecraft.command.CommandSource;
import net.minecraft.entity.Entity;
import net.minecraft.entity.player.ServerPlayerEntity;
import net.minecraft.util.math.vector.Vector3d;
import net.minecraft.world.server.ServerWorld;

/**
 * A parsed target: {@code @s} (the source's entity), {@code @e} (the alive entities of the
 * source's world), {@code @a} (its players), {@code @p} (the player nearest the source) or a
 * player's name. Resolved against the world when the command runs.
 */
public class EntitySelector {
    private final char kind;
    private final String playerName;

    /** kind is 's', 'e', 'a' or 'p'; 0 with a player name. */
    EntitySelector(char kind, String playerName) {
        this.kind = kind;
        this.playerName = playerName;
    }

    boolean allowsMany() {
        return kind == 'e' || kind == 'a';
    }

    List<Entity> select(CommandSource source) {
        if (kind == 's') {
            Entity self = source.func_197022_f();
            return self == null ? Collections.<Entity>emptyList() : Collections.singletonList(self);
        }
        ServerWorld world = source.func_197023_e();
        if (world == null) {
            return Collections.emptyList();
        }
        if (kind == 'e') {
            return world.func_241136_z_().filter(Entity::func_70089_S).collect(Collectors.toList());
        }
        List<Entity> players = new ArrayList<Entity>(world.func_217369_A());
        if (kind == 'a') {
            return players;
        }
        if (kind == 'p') {
            Entity nearest = null;
            double best = Double.MAX_VALUE;
            for (Entity player : players) {
                double distance = distanceSq(player.func_213303_ch(), source.func_197036_d());
                if (distance < best) {
                    best = distance;
                    nearest = player;
                }
            }
            return nearest == null ? Collections.<Entity>emptyList() : Collections.singletonList(nearest);
        }
        for (Entity player : players) {
            if (player.func_200200_C_().getString().equalsIgnoreCase(playerName)) {
                return Collections.singletonList(player);
            }
        }
        return Collections.emptyList();
    }

    private static double distanceSq(Vector3d a, Vector3d b) {
        double dx = a.field_72450_a - b.field_72450_a;
        double dy = a.field_72448_b - b.field_72448_b;
        double dz = a.field_72449_c - b.field_72449_c;
        return dx * dx + dy * dy + dz * dz;
    }

    @Override
    public String toString() {
        return kind == 0 ? playerName : "@" + kind;
    }
}
