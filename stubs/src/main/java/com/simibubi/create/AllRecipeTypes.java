// Stand-in for Create 6 com.simibubi.create.AllRecipeTypes: Create's recipe types and serializers, registered when Create loads.
package com.simibubi.create;

import java.util.Locale;
import java.util.function.Predicate;

import net.minecraft.core.registries.Registries;
import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.crafting.Recipe;
import net.minecraft.world.item.crafting.RecipeHolder;
import net.minecraft.world.item.crafting.RecipeSerializer;
import net.minecraft.world.item.crafting.RecipeType;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.neoforge.registries.DeferredRegister;

/**
 * Only some of Create's recipe types are listed in this stub; Create also has others, such as
 * emptying.
 */
public enum AllRecipeTypes {
    CRUSHING,
    CUTTING,
    MILLING,
    MIXING,
    COMPACTING,
    PRESSING,
    SANDPAPER_POLISHING,
    SPLASHING,
    HAUNTING,
    DEPLOYING,
    FILLING,
    ITEM_APPLICATION,
    MECHANICAL_CRAFTING,
    SEQUENCED_ASSEMBLY;

    // Recipes whose id ends in "_manual_only" must not be run by machines.
    public static final Predicate<RecipeHolder<?>> CAN_BE_AUTOMATED = r -> !r.id().getPath().endsWith("_manual_only");

    private final ResourceLocation id;
    private final RecipeType<?> type;
    private final RecipeSerializer<?> serializer;

    AllRecipeTypes() {
        id = ResourceLocation.fromNamespaceAndPath(Create.ID, name().toLowerCase(Locale.ROOT));
        type = RecipeType.simple(id);
        serializer = new Serializer<>();
    }

    @SuppressWarnings("unchecked")
    public <T extends RecipeSerializer<?>> T getSerializer() {
        return (T) serializer;
    }

    @SuppressWarnings("unchecked")
    public <T extends Recipe<?>> RecipeType<T> getType() {
        return (RecipeType<T>) type;
    }

    public static void register(IEventBus modEventBus) {
        DeferredRegister<RecipeType<?>> types = DeferredRegister.create(Registries.RECIPE_TYPE, Create.ID);
        DeferredRegister<RecipeSerializer<?>> serializers = DeferredRegister.create(Registries.RECIPE_SERIALIZER, Create.ID);
        for (AllRecipeTypes entry : values()) {
            types.register(entry.id.getPath(), () -> entry.type);
            serializers.register(entry.id.getPath(), () -> entry.serializer);
        }
        types.register(modEventBus);
        serializers.register(modEventBus);
    }

    // Both sides share one recipe manager here, so a Create recipe is never written to a buffer.
    private static final class Serializer<T extends Recipe<?>> implements RecipeSerializer<T> {
        public StreamCodec<RegistryFriendlyByteBuf, T> streamCodec() {
            // Always throws in this stub, unlike Create's serializers, which do encode recipes for
            // the network.
            throw new UnsupportedOperationException("Recipes are shared, not sent, between the two sides here");
        }
    }
}
