// Stand-in for Minecraft 1.21.1 net.minecraft.world.level.block.state.properties.EnumProperty.
package net.minecraft.world.level.block.state.properties;

import java.util.Collection;
import java.util.List;

public class EnumProperty<T extends Enum<T>> extends Property<T> {
    private final List<T> values;

    protected EnumProperty(String name, Class<T> clazz, Collection<T> values) {
        super(name, clazz);
        // No check here; the game's constructor throws when the value list is empty.
        this.values = List.copyOf(values);
    }

    @Override
    public Collection<T> getPossibleValues() {
        return values;
    }
}
