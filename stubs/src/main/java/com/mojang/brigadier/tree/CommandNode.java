// Stand-in for Brigadier's com.mojang.brigadier.tree.CommandNode: only what GravityMod calls.
package com.mojang.brigadier.tree;

import com.mojang.brigadier.Command;
import com.mojang.brigadier.arguments.ArgumentType;
import com.mojang.brigadier.suggestion.SuggestionProvider;

import java.util.Collection;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.function.Predicate;

/**
 * One node of a command tree: a literal word (no type) or a named argument (with a type), the
 * predicate a source must pass to use it, the command it runs when the line ends here, and its
 * children by name. The root is a nameless literal that everyone may use.
 */
public class CommandNode<S> {
    private final String name;
    private final ArgumentType<?> type;
    private final SuggestionProvider<S> customSuggestions;
    private final Predicate<S> requirement;
    private Command<S> command;
    private final Map<String, CommandNode<S>> children = new LinkedHashMap<>();

    public CommandNode(String name, ArgumentType<?> type, SuggestionProvider<S> customSuggestions,
            Predicate<S> requirement, Command<S> command) {
        this.name = name;
        this.type = type;
        this.customSuggestions = customSuggestions;
        this.requirement = requirement;
        this.command = command;
    }

    public String getName() {
        return name;
    }

    /** The argument's type; null for a literal. */
    public ArgumentType<?> getType() {
        return type;
    }

    public boolean isLiteral() {
        return type == null;
    }

    public SuggestionProvider<S> getCustomSuggestions() {
        return customSuggestions;
    }

    public Command<S> getCommand() {
        return command;
    }

    public boolean canUse(S source) {
        return requirement.test(source);
    }

    public CommandNode<S> getChild(String childName) {
        return children.get(childName);
    }

    public Collection<CommandNode<S>> getChildren() {
        return Collections.unmodifiableCollection(children.values());
    }

    /** Adds a child; a child of the same name is merged into the existing one. */
    public void addChild(CommandNode<S> node) {
        CommandNode<S> existing = children.get(node.name);
        if (existing == null) {
            children.put(node.name, node);
            return;
        }
        if (node.command != null) {
            existing.command = node.command;
        }
        for (CommandNode<S> grandChild : node.children.values()) {
            existing.addChild(grandChild);
        }
    }

    @Override
    public String toString() {
        return isLiteral() ? name : "<" + name + ">";
    }
}
