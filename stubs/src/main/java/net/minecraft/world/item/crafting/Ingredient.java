// Stand-in for Minecraft 1.21.1 net.minecraft.world.item.crafting.Ingredient: a recipe slot accepting listed items or a tag (item match, components ignored).
package net.minecraft.world.item.crafting;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.function.Predicate;
import java.util.stream.Stream;

import net.minecraft.core.Holder;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.tags.TagKey;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.ItemLike;
import org.jetbrains.annotations.Nullable;

/**
 * Keeps only matching by item; the game's class also has codecs, a stream codec and stacking ids,
 * and under NeoForge custom ingredients, none of which exist here.
 */
public final class Ingredient implements Predicate<ItemStack> {
    public static final Ingredient EMPTY = new Ingredient(Stream.empty());
    private final Value[] values;

    private Ingredient(Stream<? extends Value> values) {
        this.values = values.toArray(Value[]::new);
    }

    public static Ingredient of(ItemLike... items) {
        return of(Arrays.stream(items).map(ItemStack::new));
    }

    public static Ingredient of(ItemStack... stacks) {
        return of(Arrays.stream(stacks));
    }

    public static Ingredient of(Stream<ItemStack> stacks) {
        return fromValues(stacks.filter(stack -> !stack.isEmpty()).map(ItemValue::new));
    }

    public static Ingredient of(TagKey<Item> tag) {
        return fromValues(Stream.of(new TagValue(tag)));
    }

    public static Ingredient fromValues(Stream<? extends Value> values) {
        Ingredient ingredient = new Ingredient(values);
        return ingredient.values.length == 0 ? EMPTY : ingredient;
    }

    // Tag contents are read on each call, so tags bound later still count.
    public ItemStack[] getItems() {
        List<ItemStack> items = new ArrayList<>();
        for (Value value : values) {
            items.addAll(value.getItems());
        }
        return items.toArray(ItemStack[]::new);
    }

    @Override
    public boolean test(@Nullable ItemStack stack) {
        if (stack == null) {
            return false;
        }
        if (isEmpty()) {
            return stack.isEmpty();
        }
        for (ItemStack item : getItems()) {
            if (stack.is(item.getItem())) {
                return true;
            }
        }
        return false;
    }

    public boolean isEmpty() {
        return values.length == 0;
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof Ingredient other && Arrays.equals(values, other.values);
    }

    @Override
    public int hashCode() {
        return Arrays.hashCode(values);
    }

    public interface Value {
        List<ItemStack> getItems();
    }

    public record ItemValue(ItemStack item) implements Value {
        public List<ItemStack> getItems() {
            return List.of(item);
        }

        @Override
        public boolean equals(Object o) {
            return o instanceof ItemValue other && other.item.getItem() == item.getItem() && other.item.getCount() == item.getCount();
        }

        @Override
        public int hashCode() {
            return item.getItem().hashCode();
        }
    }

    public record TagValue(TagKey<Item> tag) implements Value {
        public List<ItemStack> getItems() {
            List<ItemStack> items = new ArrayList<>();
            for (Holder<Item> holder : BuiltInRegistries.ITEM.getTagOrEmpty(tag)) {
                items.add(new ItemStack(holder));
            }
            return items;
        }
    }
}
