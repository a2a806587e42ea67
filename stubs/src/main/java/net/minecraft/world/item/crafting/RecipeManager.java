// Stand-in for Minecraft 1.21.1 net.minecraft.world.item.crafting.RecipeManager: the loaded recipes by id and type, in insertion order.
package net.minecraft.world.item.crafting;

import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;

import net.minecraft.core.HolderLookup;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.level.Level;
import org.jetbrains.annotations.Nullable;

public class RecipeManager {
    private Map<ResourceLocation, RecipeHolder<?>> byName = new LinkedHashMap<>();

    /**
     * The registries argument is ignored here; the game's RecipeManager keeps it to build
     * registry-aware ops when it parses recipe JSON.
     */
    public RecipeManager(HolderLookup.Provider registries) {
    }

    // Replaces every recipe with the given ones, keeping their order.
    public void replaceRecipes(Iterable<RecipeHolder<?>> recipes) {
        Map<ResourceLocation, RecipeHolder<?>> replaced = new LinkedHashMap<>();
        for (RecipeHolder<?> recipe : recipes) {
            if (replaced.put(recipe.id(), recipe) != null) {
                throw new IllegalStateException("Duplicate recipe ignored with ID " + recipe.id());
            }
        }
        byName = replaced;
    }

    public Collection<RecipeHolder<?>> getRecipes() {
        return List.copyOf(byName.values());
    }

    public Optional<RecipeHolder<?>> byKey(ResourceLocation id) {
        return Optional.ofNullable(byName.get(id));
    }

    @SuppressWarnings("unchecked")
    public <I extends RecipeInput, T extends Recipe<I>> List<RecipeHolder<T>> getAllRecipesFor(RecipeType<T> type) {
        List<RecipeHolder<T>> recipes = new ArrayList<>();
        for (RecipeHolder<?> holder : byName.values()) {
            if (holder.value().getType() == type) {
                recipes.add((RecipeHolder<T>) holder);
            }
        }
        return recipes;
    }

    public <I extends RecipeInput, T extends Recipe<I>> Optional<RecipeHolder<T>> getRecipeFor(RecipeType<T> type, I input, Level level) {
        return getRecipeFor(type, input, level, (ResourceLocation) null);
    }

    public <I extends RecipeInput, T extends Recipe<I>> Optional<RecipeHolder<T>> getRecipeFor(RecipeType<T> type, I input, Level level, @Nullable ResourceLocation lastRecipe) {
        RecipeHolder<T> last = lastRecipe == null ? null : this.<I, T>byKeyTyped(type, lastRecipe);
        return getRecipeFor(type, input, level, last);
    }

    // The last used recipe is tried first, like the game.
    public <I extends RecipeInput, T extends Recipe<I>> Optional<RecipeHolder<T>> getRecipeFor(RecipeType<T> type, I input, Level level, @Nullable RecipeHolder<T> lastRecipe) {
        if (input.isEmpty()) {
            return Optional.empty();
        }
        if (lastRecipe != null && lastRecipe.value().matches(input, level)) {
            return Optional.of(lastRecipe);
        }
        return this.<I, T>getAllRecipesFor(type).stream().filter(holder -> holder.value().matches(input, level)).findFirst();
    }

    @Nullable
    @SuppressWarnings("unchecked")
    private <I extends RecipeInput, T extends Recipe<I>> RecipeHolder<T> byKeyTyped(RecipeType<T> type, ResourceLocation id) {
        RecipeHolder<?> holder = byName.get(id);
        return holder != null && holder.value().getType() == type ? (RecipeHolder<T>) holder : null;
    }
}
