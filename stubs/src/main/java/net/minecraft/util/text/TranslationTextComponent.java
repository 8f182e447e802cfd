// Stand-in for Minecraft's net.minecraft.util.text.TranslationTextComponent: only what GravityMod calls.
package net.minecraft.util.text;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.Collections;
import java.util.Map;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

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
                return new Gson().fromJson(new InputStreamReader(in, StandardCharsets.UTF_8),
                        new TypeToken<Map<String, String>>() { }.getType());
            } catch (IOException e) {
                throw new IllegalStateException("Cannot read " + FILE, e);
            }
        }
    }
}
