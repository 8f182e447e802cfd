// Stand-in for Brigadier's com.mojang.brigadier.CommandDispatcher: only what GravityMod calls.
package com.mojang.brigadier;

import com.mojang.brigadier.builder.LiteralArgumentBuilder;
import com.mojang.brigadier.context.CommandContext;
import com.mojang.brigadier.exceptions.CommandSyntaxException;
import com.mojang.brigadier.suggestion.Suggestion;
import com.mojang.brigadier.suggestion.Suggestions;
import com.mojang.brigadier.suggestion.SuggestionsBuilder;
import com.mojang.brigadier.tree.CommandNode;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.CompletableFuture;

/**
 * Holds a tree of literal and argument nodes, parses typed lines against it, runs the command of
 * the last node and completes partly typed lines. A node whose requirement the source fails is
 * treated as absent. Words are separated by single spaces.
 */
public class CommandDispatcher<S> {
    private static final char SEPARATOR = ' ';

    private final CommandNode<S> root = new CommandNode<>("", null, null, s -> true, null);

    /** Adds the command's tree under the root, merging with a command of the same name. */
    public CommandNode<S> register(LiteralArgumentBuilder<S> command) {
        CommandNode<S> node = command.build();
        root.addChild(node);
        // This stub returns whatever node the root holds under that name, which after a merge is
        // the earlier node; Brigadier's register returns the newly built node instead.
        return root.getChild(node.getName());
    }

    public int execute(String input, S source) throws CommandSyntaxException {
        return execute(parse(input, source));
    }

    /** Runs the command of the last matched node and returns its result. */
    public int execute(ParseResults<S> parse) throws CommandSyntaxException {
        StringReader reader = parse.getReader();
        List<ParseResults.ParsedNode<S>> nodes = parse.getNodes();
        if (reader.canRead()) {
            Map<CommandNode<S>, CommandSyntaxException> exceptions = parse.getExceptions();
            if (exceptions.size() == 1) {
                throw exceptions.values().iterator().next();
            }
            if (nodes.isEmpty()) {
                // Brigadier's own built-in text for this error is "Unknown command"; the stub uses
                // other wording here and again when the last node has no command.
                throw reader.error("Unknown or incomplete command");
            }
            throw reader.error("Incorrect argument for command");
        }
        CommandNode<S> last = nodes.isEmpty() ? root : nodes.get(nodes.size() - 1).node;
        if (last.getCommand() == null) {
            throw reader.error("Unknown or incomplete command");
        }
        CommandContext<S> context = new CommandContext<>(parse.getSource(), reader.getString(),
                parse.argumentsOf(nodes.size()));
        // Brigadier's execute also follows redirects and forks and reports each result to a
        // consumer; this stub runs the one command and returns its result directly.
        return last.getCommand().run(context);
    }

    /** Matches as many words of the line as possible, one node per word. */
    public ParseResults<S> parse(String input, S source) {
        StringReader reader = new StringReader(input);
        List<ParseResults.ParsedNode<S>> nodes = new ArrayList<>();
        Map<CommandNode<S>, CommandSyntaxException> errors;
        CommandNode<S> node = root;
        while (true) {
            int start = reader.getCursor();
            errors = new LinkedHashMap<>();
            CommandNode<S> matched = null;
            Object value = null;
            // The loop keeps the first child that reads a whole word and never goes back to try
            // the others. Brigadier parses every candidate child to the end of the line and keeps
            // the best result. So a line where an earlier sibling matches the word but leads
            // nowhere fails here, yet can succeed there.
            for (CommandNode<S> child : candidates(node, reader, source)) {
                reader.setCursor(start);
                try {
                    if (child.isLiteral()) {
                        if (!readLiteral(child.getName(), reader)) {
                            continue;
                        }
                    } else {
                        value = child.getType().parse(reader);
                    }
                    if (reader.canRead() && reader.peek() != SEPARATOR) {
                        throw reader.error("Expected whitespace to end one argument, but found trailing data");
                    }
                    matched = child;
                    break;
                } catch (CommandSyntaxException e) {
                    errors.put(child, e);
                }
            }
            if (matched == null) {
                reader.setCursor(start);
                break;
            }
            nodes.add(new ParseResults.ParsedNode<>(matched, start, reader.getCursor(), value));
            node = matched;
            if (!reader.canRead(2)) {
                break;
            }
            reader.skip();
        }
        return new ParseResults<>(source, reader, nodes, errors);
    }

    /**
     * Completions for the end of the parsed line: the usable children of the node before the word
     * being typed, literals filtered by what is typed, arguments from their {@code suggests} provider.
     */
    public CompletableFuture<Suggestions> getCompletionSuggestions(ParseResults<S> parse) {
        String input = parse.getReader().getString();
        List<ParseResults.ParsedNode<S>> nodes = parse.getNodes();
        int parentCount;
        int start;
        if (!nodes.isEmpty() && nodes.get(nodes.size() - 1).end == input.length()) {
            parentCount = nodes.size() - 1;
            start = nodes.get(parentCount).start;
        } else {
            parentCount = nodes.size();
            start = nodes.isEmpty() ? 0 : nodes.get(parentCount - 1).end + 1;
            if (start > input.length() || input.indexOf(SEPARATOR, start) >= 0) {
                return CompletableFuture.completedFuture(new Suggestions(Collections.<Suggestion>emptyList()));
            }
        }
        CommandNode<S> parent = parentCount == 0 ? root : nodes.get(parentCount - 1).node;
        CommandContext<S> context = new CommandContext<>(parse.getSource(), input, parse.argumentsOf(parentCount));
        String typed = input.substring(start).toLowerCase(Locale.ROOT);
        List<CompletableFuture<Suggestions>> futures = new ArrayList<>();
        for (CommandNode<S> child : parent.getChildren()) {
            if (!child.canUse(parse.getSource())) {
                continue;
            }
            SuggestionsBuilder builder = new SuggestionsBuilder(input, start);
            if (child.isLiteral()) {
                if (child.getName().toLowerCase(Locale.ROOT).startsWith(typed)) {
                    futures.add(builder.suggest(child.getName()).buildFuture());
                }
            } else if (child.getCustomSuggestions() != null) {
                try {
                    futures.add(child.getCustomSuggestions().getSuggestions(context, builder));
                } catch (CommandSyntaxException ignored) {
                    // A provider that cannot suggest offers nothing.
                }
            }
        }
        return CompletableFuture.allOf(futures.toArray(new CompletableFuture<?>[0])).thenApply(done -> {
            Map<String, Suggestion> merged = new LinkedHashMap<>();
            for (CompletableFuture<Suggestions> future : futures) {
                for (Suggestion suggestion : future.join().getList()) {
                    merged.putIfAbsent(suggestion.getText(), suggestion);
                }
            }
            List<Suggestion> list = new ArrayList<>(merged.values());
            list.sort(Comparator.comparing(Suggestion::getText, String.CASE_INSENSITIVE_ORDER));
            return new Suggestions(list);
        });
    }

    /** The usable children; only the literal itself when the next word names one. */
    private List<CommandNode<S>> candidates(CommandNode<S> node, StringReader reader, S source) {
        String remaining = reader.getRemaining();
        int space = remaining.indexOf(SEPARATOR);
        String word = space < 0 ? remaining : remaining.substring(0, space);
        List<CommandNode<S>> usable = new ArrayList<>();
        for (CommandNode<S> child : node.getChildren()) {
            if (!child.canUse(source)) {
                continue;
            }
            if (child.isLiteral() && child.getName().equals(word)) {
                return Collections.singletonList(child);
            }
            usable.add(child);
        }
        return usable;
    }

    private static boolean readLiteral(String literal, StringReader reader) {
        int start = reader.getCursor();
        int end = start + literal.length();
        String input = reader.getString();
        if (input.startsWith(literal, start) && (end == input.length() || input.charAt(end) == SEPARATOR)) {
            reader.setCursor(end);
            return true;
        }
        return false;
    }
}
