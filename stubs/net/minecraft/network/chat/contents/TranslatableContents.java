// Stand-in for Minecraft's translatable contents. Only chat.type.text is in the language table
// ("<%s> %s"); an unknown key reads as the key itself.
package net.minecraft.network.chat.contents;

import java.util.Map;
import java.util.Optional;

import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.ComponentContents;
import net.minecraft.network.chat.Style;

public final class TranslatableContents implements ComponentContents {
    private static final Map<String, String> LANGUAGE = Map.of("chat.type.text", "<%s> %s");

    private final String key;
    private final Object[] args;

    public TranslatableContents(String key, Object[] args) {
        this.key = key;
        this.args = args;
    }

    public String getKey() {
        return key;
    }

    public Object[] getArgs() {
        return args;
    }

    @Override
    public <T> Optional<T> visit(Component.StyledContentConsumer<T> consumer, Style style) {
        String format = LANGUAGE.getOrDefault(key, key);
        int argIndex = 0;
        int from = 0;
        while (true) {
            // Only plain %s is read here, not positional %1$s or %%, and a missing argument reads
            // as empty, where Minecraft shows the raw format text.
            int at = format.indexOf("%s", from);
            String text = at < 0 ? format.substring(from) : format.substring(from, at);
            if (!text.isEmpty()) {
                Optional<T> out = consumer.accept(style, text);
                if (out.isPresent()) return out;
            }
            if (at < 0) return Optional.empty();
            Object arg = argIndex < args.length ? args[argIndex] : "";
            argIndex++;
            Optional<T> out = arg instanceof Component c ? c.visit(consumer, style)
                    : consumer.accept(style, String.valueOf(arg));
            if (out.isPresent()) return out;
            from = at + 2;
        }
    }
}
