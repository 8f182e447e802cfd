// Stand-in for Minecraft's net.minecraft.command.arguments.EntityArgument: only what GravityMod calls.
package net.minecraft.command.arguments;

import java.util.Collection;
import java.util.List;

import com.mojang.brigadier.LiteralMessage;
import com.mojang.brigadier.StringReader;
import com.mojang.brigadier.arguments.ArgumentType;
import com.mojang.brigadier.context.CommandContext;
import com.mojang.brigadier.exceptions.CommandSyntaxException;

import net.minecraft.command.CommandSource;
import net.minecraft.entity.Entity;

/**
 * One or more entities, typed as {@code @s}, {@code @e}, {@code @a}, {@code @p} or a player's name.
 * A single-entity argument refuses {@code @e} and {@code @a} while parsing.
 */
public class EntityArgument implements ArgumentType<EntitySelector> {
    private static final String TOO_MANY = "Only one entity is allowed, but the provided selector allows more than one";
    private static final String NOT_FOUND = "No entity was found";

    private final boolean single;

    private EntityArgument(boolean single) {
        this.single = single;
    }

    /** entity */
    public static EntityArgument func_197086_a() {
        return new EntityArgument(true);
    }

    /** entities */
    public static EntityArgument func_197093_b() {
        return new EntityArgument(false);
    }

    /** getEntity: the one entity selected. */
    public static Entity func_197088_a(CommandContext<CommandSource> context, String name)
            throws CommandSyntaxException {
        List<Entity> entities = select(context, name);
        if (entities.size() > 1) {
            throw new CommandSyntaxException(new LiteralMessage(TOO_MANY));
        }
        return entities.get(0);
    }

    /** getEntities: the entities selected, at least one. */
    public static Collection<? extends Entity> func_197097_b(CommandContext<CommandSource> context, String name)
            throws CommandSyntaxException {
        return select(context, name);
    }

    private static List<Entity> select(CommandContext<CommandSource> context, String name)
            throws CommandSyntaxException {
        List<Entity> entities = context.getArgument(name, EntitySelector.class).select(context.getSource());
        if (entities.isEmpty()) {
            throw new CommandSyntaxException(new LiteralMessage(NOT_FOUND));
        }
        return entities;
    }

    @Override
    public EntitySelector parse(StringReader reader) throws CommandSyntaxException {
        int start = reader.getCursor();
        EntitySelector selector;
        if (reader.canRead() && reader.peek() == '@') {
            reader.skip();
            if (!reader.canRead()) {
                throw reader.error("Missing selector type");
            }
            char kind = reader.peek();
            // Only @s, @e, @a and @p are accepted, and a bracketed filter such as [type=...] after
            // them is left unread; Minecraft also accepts @r and parses those filters.
            if ("seap".indexOf(kind) < 0) {
                throw reader.error("Unknown selector type '@" + kind + "'");
            }
            reader.skip();
            selector = new EntitySelector(kind, null);
        } else {
            // Any run of characters up to a space counts as a player name; Minecraft also takes an
            // entity UUID here, which this stub would treat as a name.
            while (reader.canRead() && reader.peek() != ' ') {
                reader.skip();
            }
            String playerName = reader.getString().substring(start, reader.getCursor());
            if (playerName.isEmpty()) {
                throw reader.error("Invalid name or UUID");
            }
            selector = new EntitySelector((char) 0, playerName);
        }
        if (single && selector.allowsMany()) {
            reader.setCursor(start);
            throw reader.error(TOO_MANY);
        }
        return selector;
    }
}
