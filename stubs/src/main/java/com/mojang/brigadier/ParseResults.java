// Stand-in for Brigadier's com.mojang.brigadier.ParseResults: only what GravityMod calls.
package com.mojang.brigadier;

import com.mojang.brigadier.exceptions.CommandSyntaxException;
import com.mojang.brigadier.tree.CommandNode;

import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * A parsed line: the nodes matched in order, the reader left where parsing stopped, and the
 * errors of the arguments that failed there.
 */
public class ParseResults<S> {
    private final S source;
    private final StringReader reader;
    private final List<ParsedNode<S>> nodes;
    private final Map<CommandNode<S>, CommandSyntaxException> exceptions;

    ParseResults(S source, StringReader reader, List<ParsedNode<S>> nodes,
            Map<CommandNode<S>, CommandSyntaxException> exceptions) {
        this.source = source;
        this.reader = reader;
        this.nodes = nodes;
        this.exceptions = exceptions;
    }

    public S getSource() {
        return source;
    }

    public StringReader getReader() {
        return reader;
    }

    public Map<CommandNode<S>, CommandSyntaxException> getExceptions() {
        return Collections.unmodifiableMap(exceptions);
    }

    List<ParsedNode<S>> getNodes() {
        return nodes;
    }

    /** The argument values of the first {@code count} matched nodes, by name. */
    Map<String, Object> argumentsOf(int count) {
        Map<String, Object> arguments = new LinkedHashMap<>();
        for (ParsedNode<S> parsed : nodes.subList(0, count)) {
            if (!parsed.node.isLiteral()) {
                arguments.put(parsed.node.getName(), parsed.value);
            }
        }
        return arguments;
    }

    /** A matched node with the part of the input it took and, for an argument, its value. */
    static final class ParsedNode<S> {
        final CommandNode<S> node;
        final int start;
        final int end;
        final Object value;

        ParsedNode(CommandNode<S> node, int start, int end, Object value) {
            this.node = node;
            this.start = start;
            this.end = end;
            this.value = value;
        }
    }
}
