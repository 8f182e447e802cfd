/*
 * Checks gravitymod.mixins.json against the mixin sources on disk. The test reads the config from
 * the classpath and uses regular expressions to take out its package name and the quoted names in
 * its mixins and client arrays. It then compares them with the .java files found under
 * src/main/java for that package. Each listed name must load as a class, each source must appear
 * exactly once across both arrays, and the two sorted sets must be equal. The expressions only
 * read flat arrays of quoted strings; no full JSON parser is involved.
 */
package uk.co.fenvevio.gravitymod.mixin;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static org.junit.jupiter.api.Assertions.fail;

import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;
import java.util.Scanner;
import java.util.TreeSet;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import org.junit.jupiter.api.Test;

/** The mixin config lists every mixin class of the mod exactly once, and only classes that exist. */
class MixinConfigTest {
    private static final String CONFIG = "gravitymod.mixins.json";
    private static final String PACKAGE = "uk.co.fenvevio.gravitymod.mixin";

    @Test
    void everyListedClassExistsAndEveryMixinSourceIsListedOnce() throws IOException {
        String json = readConfig();
        Matcher packageName = Pattern.compile("\"package\"\\s*:\\s*\"([^\"]*)\"").matcher(json);
        assertTrue(packageName.find(), "config names its package");
        assertEquals(PACKAGE, packageName.group(1));

        List<String> listed = new ArrayList<>(names(json, "mixins"));
        listed.addAll(names(json, "client"));
        for (String name : listed) {
            try {
                // Passing false loads the class without running its static initializers, so only
                // whether it exists is tested.
                Class.forName(PACKAGE + "." + name, false, getClass().getClassLoader());
            } catch (ClassNotFoundException e) {
                fail("listed mixin " + name + " does not exist");
            }
        }

        // The basedir system property roots the walk, falling back to the working directory.
        Path root = Paths.get(System.getProperty("basedir", "."), "src/main/java", PACKAGE.replace('.', '/'));
        List<String> sources;
        try (Stream<Path> files = Files.walk(root)) {
            sources = files.filter(f -> f.toString().endsWith(".java"))
                    .map(f -> root.relativize(f).toString().replace('\\', '/').replace('/', '.'))
                    .map(f -> f.substring(0, f.length() - ".java".length()))
                    .collect(Collectors.toList());
        }
        // An empty result would leave the count loop checking nothing, so a wrong root fails here
        // instead.
        assertTrue(sources.size() > 0, "mixin sources found under " + root);
        for (String source : sources) {
            // Counting instead of using contains catches a source listed twice, whether in one
            // array or once in each.
            long times = listed.stream().filter(source::equals).count();
            assertEquals(1, times, source + " is listed " + times + " times");
        }
        // Set equality also catches listed names that have no source, which the per-source loop
        // cannot see.
        assertEquals(new TreeSet<>(sources), new TreeSet<>(listed), "listed names are the mixin sources");
    }

    private String readConfig() throws IOException {
        try (InputStream in = getClass().getClassLoader().getResourceAsStream(CONFIG)) {
            assertNotNull(in, CONFIG + " is on the classpath");
            // With the \A delimiter, next() returns the whole stream, and an empty file yields the
            // empty string.
            try (Scanner scanner = new Scanner(in, StandardCharsets.UTF_8.name()).useDelimiter("\\A")) {
                return scanner.hasNext() ? scanner.next() : "";
            }
        }
    }

    /** The quoted names of the config's array {@code key}, or none when the key is absent. */
    private static List<String> names(String json, String key) {
        List<String> names = new ArrayList<>();
        // [^\]]* stops at the first closing bracket, so the array must not contain nested arrays.
        Matcher array = Pattern.compile("\"" + key + "\"\\s*:\\s*\\[([^\\]]*)\\]").matcher(json);
        if (array.find()) {
            // [^"]+ skips empty quoted strings.
            Matcher name = Pattern.compile("\"([^\"]+)\"").matcher(array.group(1));
            while (name.find()) {
                names.add(name.group(1));
            }
        }
        return names;
    }
}
