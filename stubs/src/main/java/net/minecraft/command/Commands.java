// Stand-in for Minecraft's net.minecraft.command.Commands: only what GravityMod calls.
package net.minecraft.command;

import com.mojang.brigadier.CommandDispatcher;
import com.mojang.brigadier.Message;
import com.mojang.brigadier.arguments.ArgumentType;
import com.mojang.brigadier.builder.LiteralArgumentBuilder;
import com.mojang.brigadier.builder.RequiredArgumentBuilder;
import com.mojang.brigadier.exceptions.CommandSyntaxException;

import net.minecraft.util.text.ITextComponent;
import net.minecraft.util.text.StringTextComponent;

/** The server's command dispatcher, and the builders commands are made with. */
public class Commands {
    private final CommandDispatcher<CommandSource> dispatcher = new CommandDispatcher<>();

    /** literal */
    public static LiteralArgumentBuilder<CommandSource> func_197057_a(String name) {
        return LiteralArgumentBuilder.literal(name);
    }

    /** argument */
    public static <T> RequiredArgumentBuilder<CommandSource, T> func_197056_a(String name, ArgumentType<T> type) {
        return RequiredArgumentBuilder.argument(name, type);
    }

    /** getDispatcher */
    public CommandDispatcher<CommandSource> func_197054_a() {
        return dispatcher;
    }

    /**
     * handleCommand: runs a typed line (a leading '/' is dropped) and returns its result; a syntax
     * error goes to the source's error messages, followed by where it is in the line, and gives 0.
     */
    public int func_197059_a(CommandSource source, String command) {
        String line = command.startsWith("/") ? command.substring(1) : command;
        try {
            return dispatcher.execute(line, source);
        } catch (CommandSyntaxException e) {
            Message message = e.getRawMessage();
            source.func_197021_a(message instanceof ITextComponent
                    ? (ITextComponent) message : new StringTextComponent(message.getString()));
            if (e.getContext() != null) {
                source.func_197021_a(new StringTextComponent(e.getContext()));
            }
            return 0;
        }
    }
}
