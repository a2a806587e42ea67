// Stand-in for Minecraft 1.21.1 net.minecraft.world.item.crafting.RecipeType (with NeoForge's simple): the kinds of recipes.
package net.minecraft.world.item.crafting;

import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;

public interface RecipeType<T extends Recipe<?>> {
    RecipeType<CraftingRecipe> CRAFTING = register("crafting");
    RecipeType<SmeltingRecipe> SMELTING = register("smelting");
    RecipeType<BlastingRecipe> BLASTING = register("blasting");
    RecipeType<SmokingRecipe> SMOKING = register("smoking");

    static <T extends Recipe<?>> RecipeType<T> register(String identifier) {
        return Registry.register(BuiltInRegistries.RECIPE_TYPE, ResourceLocation.withDefaultNamespace(identifier), simple(ResourceLocation.withDefaultNamespace(identifier)));
    }

    // NeoForge: a type that only carries its name (the caller registers it).
    static <T extends Recipe<?>> RecipeType<T> simple(ResourceLocation name) {
        String text = name.toString();
        return new RecipeType<>() {
            @Override
            public String toString() {
                return text;
            }
        };
    }
}
