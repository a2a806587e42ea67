// Stand-in for NeoForge 21.1 net.neoforged.neoforge.capabilities.ItemCapability: per-item providers registered through
// RegisterCapabilitiesEvent.
package net.neoforged.neoforge.capabilities;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;

public final class ItemCapability<T, C> {
    final Map<Item, List<ICapabilityProvider<ItemStack, C, T>>> providers = new HashMap<>();

    private ItemCapability() {
    }

    public static <T> ItemCapability<T, Void> createVoid(ResourceLocation name, Class<T> typeClass) {
        // Name and type are ignored and each call makes a new capability; NeoForge returns one per
        // name.
        return new ItemCapability<>();
    }

    // The first provider of the stack's item that gives a non-null answer, as NeoForge asks them.
    public T getCapability(ItemStack stack, C context) {
        if (stack.isEmpty()) {
            return null;
        }
        for (ICapabilityProvider<ItemStack, C, T> provider : providers.getOrDefault(stack.getItem(), List.of())) {
            T result = provider.getCapability(stack, context);
            if (result != null) {
                return result;
            }
        }
        return null;
    }

    void addProvider(Item item, ICapabilityProvider<ItemStack, C, T> provider) {
        providers.computeIfAbsent(item, key -> new ArrayList<>()).add(provider);
    }
}
