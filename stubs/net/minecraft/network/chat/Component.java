// Stand-in for Minecraft's Component: chat text as contents, a style and sibling parts.
package net.minecraft.network.chat;

import java.util.List;
import java.util.Optional;

import net.minecraft.network.chat.contents.PlainTextContents;
import net.minecraft.network.chat.contents.TranslatableContents;

public interface Component {
    /** Receives each run of text with its resolved style; a present result stops the walk. */
    interface StyledContentConsumer<T> {
        Optional<T> accept(Style style, String text);
    }

    Style getStyle();

    ComponentContents getContents();

    List<Component> getSiblings();

    static MutableComponent literal(String text) {
        return new MutableComponent(new PlainTextContents(text));
    }

    static MutableComponent translatable(String key, Object... args) {
        return new MutableComponent(new TranslatableContents(key, args));
    }

    static MutableComponent empty() {
        return literal("");
    }

    default <T> Optional<T> visit(StyledContentConsumer<T> consumer, Style base) {
        Style style = getStyle().applyTo(base);
        Optional<T> out = getContents().visit(consumer, style);
        if (out.isPresent()) return out;
        for (Component sibling : getSiblings()) {
            out = sibling.visit(consumer, style);
            if (out.isPresent()) return out;
        }
        return Optional.empty();
    }

    default String getString() {
        StringBuilder sb = new StringBuilder();
        visit((style, text) -> {
            sb.append(text);
            return Optional.empty();
        }, Style.EMPTY);
        return sb.toString();
    }

    /**
     * Each sibling is itself copied here, where Minecraft's copy() puts the same sibling objects
     * into a new list.
     */
    default MutableComponent copy() {
        MutableComponent out = new MutableComponent(getContents());
        out.setStyle(getStyle());
        for (Component sibling : getSiblings()) out.append(sibling.copy());
        return out;
    }
}
