// Stand-in for Minecraft's net.minecraft.util.text.TranslationTextComponent: only what GravityMod calls.
package net.minecraft.util.text;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

/**
 * A text looked up by key in the mod's language file {@code assets/gravitymod/lang/en_us.json} on the classpath;
 * arguments fill {@code %s} and {@code %1$s}, {@code %%} is a percent sign. An unknown key shows the key itself,
 * a format that does not fit its arguments shows the translated text unfilled.
 */
public class TranslationTextComponent extends TextComponent {
    private final String key;
    private final Object[] args;

    public TranslationTextComponent(String key, Object... args) {
        this.key = key;
        this.args = args;
    }

    @Override
    String ownText() {
        String format = Language.translate(this.key);
        String filled = fill(format, this.args);
        return filled != null ? filled : format;
    }

    /** Fills %s, %n$s and %% in the format; null when the format does not fit the arguments. */
    private static String fill(String format, Object[] args) {
        StringBuilder out = new StringBuilder();
        int nextArg = 0;
        int i = 0;
        while (i < format.length()) {
            char c = format.charAt(i);
            if (c != '%') {
                out.append(c);
                i++;
                continue;
            }
            int j = i + 1;
            if (j < format.length() && format.charAt(j) == '%') {
                out.append('%');
                i = j + 1;
                continue;
            }
            int digitsEnd = j;
            while (digitsEnd < format.length() && Character.isDigit(format.charAt(digitsEnd))) {
                digitsEnd++;
            }
            int index;
            if (digitsEnd > j) {
                if (digitsEnd + 1 >= format.length() || format.charAt(digitsEnd) != '$'
                        || format.charAt(digitsEnd + 1) != 's') {
                    return null;
                }
                index = Integer.parseInt(format.substring(j, digitsEnd)) - 1;
                i = digitsEnd + 2;
            } else {
                if (j >= format.length() || format.charAt(j) != 's') {
                    return null;
                }
                index = nextArg++;
                i = j + 1;
            }
            if (index < 0 || index >= args.length) {
                return null;
            }
            Object arg = args[index];
            out.append(arg instanceof ITextComponent ? ((ITextComponent) arg).getString() : String.valueOf(arg));
        }
        return out.toString();
    }

    /** The mod's English strings, read once from the classpath. */
    private static final class Language {
        private static final String FILE = "assets/gravitymod/lang/en_us.json";
        private static final Map<String, String> STRINGS = load();

        static String translate(String key) {
            String value = STRINGS.get(key);
            return value != null ? value : key;
        }

        private static Map<String, String> load() {
            ClassLoader loader = Thread.currentThread().getContextClassLoader();
            if (loader == null || loader.getResource(FILE) == null) {
                loader = TranslationTextComponent.class.getClassLoader();
            }
            try (InputStream in = loader == null ? null : loader.getResourceAsStream(FILE)) {
                if (in == null) {
                    return Collections.emptyMap();
                }
                ByteArrayOutputStream bytes = new ByteArrayOutputStream();
                byte[] chunk = new byte[4096];
                int read;
                while ((read = in.read(chunk)) != -1) {
                    bytes.write(chunk, 0, read);
                }
                return new FlatJson(new String(bytes.toByteArray(), StandardCharsets.UTF_8)).parse();
            } catch (IOException e) {
                throw new IllegalStateException("Cannot read " + FILE, e);
            }
        }
    }

    /** Reads a JSON object whose values are strings; entries with other values are skipped. */
    private static final class FlatJson {
        private final String text;
        private int pos;

        FlatJson(String text) {
            this.text = text;
        }

        Map<String, String> parse() {
            Map<String, String> result = new HashMap<>();
            this.skipSpace();
            if (this.pos < this.text.length() && this.text.charAt(this.pos) == '\uFEFF') {
                this.pos++;
                this.skipSpace();
            }
            this.expect('{');
            this.skipSpace();
            if (this.peek() == '}') {
                return result;
            }
            while (true) {
                this.skipSpace();
                String key = this.readString();
                this.skipSpace();
                this.expect(':');
                this.skipSpace();
                if (this.peek() == '"') {
                    result.put(key, this.readString());
                } else {
                    this.skipValue();
                }
                this.skipSpace();
                char c = this.next();
                if (c == '}') {
                    return result;
                }
                if (c != ',') {
                    throw this.error("',' or '}' expected");
                }
            }
        }

        private String readString() {
            this.expect('"');
            StringBuilder out = new StringBuilder();
            while (true) {
                char c = this.next();
                if (c == '"') {
                    return out.toString();
                }
                if (c != '\\') {
                    out.append(c);
                    continue;
                }
                char escaped = this.next();
                switch (escaped) {
                    case 'n': out.append('\n'); break;
                    case 't': out.append('\t'); break;
                    case 'r': out.append('\r'); break;
                    case 'b': out.append('\b'); break;
                    case 'f': out.append('\f'); break;
                    case 'u':
                        if (this.pos + 4 > this.text.length()) {
                            throw this.error("bad \\u escape");
                        }
                        out.append((char) Integer.parseInt(this.text.substring(this.pos, this.pos + 4), 16));
                        this.pos += 4;
                        break;
                    default: out.append(escaped); break;
                }
            }
        }

        /** Skips a non-string value (number, literal, nested object or array). */
        private void skipValue() {
            int depth = 0;
            while (this.pos < this.text.length()) {
                char c = this.text.charAt(this.pos);
                if (c == '"') {
                    this.readString();
                    continue;
                }
                if (depth == 0 && (c == ',' || c == '}')) {
                    return;
                }
                if (c == '{' || c == '[') {
                    depth++;
                } else if (c == '}' || c == ']') {
                    depth--;
                }
                this.pos++;
            }
        }

        private void skipSpace() {
            while (this.pos < this.text.length() && Character.isWhitespace(this.text.charAt(this.pos))) {
                this.pos++;
            }
        }

        private char peek() {
            if (this.pos >= this.text.length()) {
                throw this.error("unexpected end");
            }
            return this.text.charAt(this.pos);
        }

        private char next() {
            char c = this.peek();
            this.pos++;
            return c;
        }

        private void expect(char wanted) {
            if (this.next() != wanted) {
                throw this.error("'" + wanted + "' expected");
            }
        }

        private IllegalStateException error(String what) {
            return new IllegalStateException("Bad language file, " + what + " at character " + this.pos);
        }
    }
}
