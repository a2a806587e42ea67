// Stand-in for Minecraft 1.21.1 net.minecraft.world.item.crafting.RecipeSerializer: a recipe kind's codec.
package net.minecraft.world.item.crafting;

import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;

public interface RecipeSerializer<T extends Recipe<?>> {
    RecipeSerializer<ShapedRecipe> SHAPED_RECIPE = register("crafting_shaped");
    RecipeSerializer<ShapelessRecipe> SHAPELESS_RECIPE = register("crafting_shapeless");
    RecipeSerializer<SmeltingRecipe> SMELTING_RECIPE = register("smelting");
    RecipeSerializer<BlastingRecipe> BLASTING_RECIPE = register("blasting");
    RecipeSerializer<SmokingRecipe> SMOKING_RECIPE = register("smoking");

    StreamCodec<RegistryFriendlyByteBuf, T> streamCodec();

    // Both sides share one recipe manager here, so no vanilla recipe is ever written to a buffer.
    private static <T extends Recipe<?>> RecipeSerializer<T> register(String name) {
        return Registry.register(BuiltInRegistries.RECIPE_SERIALIZER, name, () -> {
            throw new UnsupportedOperationException("Recipes are shared, not sent, between the two sides here");
        });
    }
}
