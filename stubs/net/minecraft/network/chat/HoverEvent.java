// Stand-in for Minecraft's HoverEvent: text, an entity or an item shown when hovering chat text.
package net.minecraft.network.chat;

import java.util.ArrayList;
import java.util.List;
import java.util.Optional;
import java.util.UUID;

import net.minecraft.world.item.ItemStackTemplate;

public interface HoverEvent {
    record ShowText(Component value) implements HoverEvent {}

    record ShowEntity(EntityTooltipInfo entity) implements HoverEvent {}

    record ShowItem(ItemStackTemplate item) implements HoverEvent {}

    final class EntityTooltipInfo {
        public final String type;
        public final UUID uuid;
        public final Optional<Component> name;

        public EntityTooltipInfo(String type, UUID uuid, Optional<Component> name) {
            this.type = type;
            this.uuid = uuid;
            this.name = name;
        }

        /**
         * The type line is the plain type string here, where Minecraft's shows a translated type
         * label with the entity type's name.
         */
        public List<Component> getTooltipLines() {
            List<Component> lines = new ArrayList<>();
            name.ifPresent(lines::add);
            lines.add(Component.literal(type));
            lines.add(Component.literal(uuid.toString()));
            return lines;
        }
    }
}
