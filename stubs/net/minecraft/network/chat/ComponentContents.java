// Stand-in for Minecraft's ComponentContents: the own text of a Component, without its siblings.
package net.minecraft.network.chat;

import java.util.Optional;

public interface ComponentContents {
    <T> Optional<T> visit(Component.StyledContentConsumer<T> consumer, Style style);
}
