// Stand-in for Minecraft's net.minecraft.util.ReuseableStream: only what GravityMod calls.
package net.minecraft.util;

import java.util.ArrayList;
import java.util.List;
import java.util.stream.Collectors;
import java.util.stream.Stream;

/** A stream that can be read more than once: its elements are kept after the first read. */
public class ReuseableStream<T> {
    private Stream<T> source;
    private List<T> elements;

    public ReuseableStream(Stream<T> source) {
        this.source = source;
    }

    /** createStream. */
    public Stream<T> func_212761_a() {
        if (this.elements == null) {
            this.elements = new ArrayList<>(this.source.collect(Collectors.toList()));
            this.source = null;
        }
        return this.elements.stream();
    }
}
