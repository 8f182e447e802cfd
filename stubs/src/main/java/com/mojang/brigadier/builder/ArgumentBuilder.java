// Stand-in for Brigadier's com.mojang.brigadier.builder.ArgumentBuilder: only what GravityMod calls.
package com.mojang.brigadier.builder;

import com.mojang.brigadier.Command;
import com.mojang.brigadier.tree.CommandNode;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Predicate;

/** Builds a command node with its children, requirement and command. */
public abstract class ArgumentBuilder<S, T extends ArgumentBuilder<S, T>> {
    private final List<CommandNode<S>> arguments = new ArrayList<>();
    private Command<S> command;
    private Predicate<S> requirement = s -> true;

    protected abstract T getThis();

    public T then(ArgumentBuilder<S, ?> argument) {
        // Brigadier's then throws IllegalStateException once a redirect target is set; this stub
        // has no redirects and never throws.
        arguments.add(argument.build());
        return getThis();
    }

    public T executes(Command<S> command) {
        this.command = command;
        return getThis();
    }

    public T requires(Predicate<S> requirement) {
        this.requirement = requirement;
        return getThis();
    }

    public Command<S> getCommand() {
        return command;
    }

    public Predicate<S> getRequirement() {
        return requirement;
    }

    /** Gives the built node its children. */
    protected CommandNode<S> withChildren(CommandNode<S> node) {
        for (CommandNode<S> child : arguments) {
            node.addChild(child);
        }
        return node;
    }

    public abstract CommandNode<S> build();
}
