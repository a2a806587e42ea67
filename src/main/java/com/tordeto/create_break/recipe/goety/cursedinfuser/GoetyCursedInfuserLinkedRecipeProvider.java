/*
 * Offers Goety cursed infuser recipes when the source block is the cursed or grim infuser, each
 * consuming one input item found in the crafting inputs or the optional linked storage.
 * collectRecipes scans every recipe and keeps those identified as cursed infuser recipes. It drops
 * grim recipes unless the block is the grim infuser, finds a single matching slot with
 * findInputSource, and wraps the result in a GoetyCursedInfuserBreakTableRecipeOption. Grim status
 * is read through reflection, so recipes without a public isGrim method count as non-grim.
 */
package com.tordeto.create_break.recipe.goety.cursedinfuser;

import com.tordeto.create_break.recipe.BreakTableItemSource;
import com.tordeto.create_break.recipe.BreakTableLinkedProviderEntry;
import com.tordeto.create_break.recipe.BreakTableLinkedRecipeProvider;
import com.tordeto.create_break.recipe.BreakTableRecipeContext;
import com.tordeto.create_break.recipe.BreakTableRecipeOption;

import java.lang.reflect.InvocationTargetException;
import java.util.List;
import java.util.Objects;
import java.util.Optional;
import java.util.Set;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.Container;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.crafting.Ingredient;
import net.minecraft.world.item.crafting.Recipe;
import net.minecraftforge.registries.ForgeRegistries;

@BreakTableLinkedProviderEntry(
        modId = "goety",
        blocks = {"goety:cursed_infuser", "goety:grim_infuser"},
        displays = @BreakTableLinkedProviderEntry.Display(
                category = "goety:cursed_infuser"
        ),
        jei = @BreakTableLinkedProviderEntry.JeiBinding(
                category = "goety:cursed_infuser",
                recipeClass = "com.Polarice3.Goety.common.crafting.CursedInfuserRecipes"
        ),
        transfers = @BreakTableLinkedProviderEntry.JeiBinding(
                category = "goety:cursed_infuser",
                recipeClass = "com.Polarice3.Goety.common.crafting.CursedInfuserRecipes"
        )
)
public class GoetyCursedInfuserLinkedRecipeProvider implements BreakTableLinkedRecipeProvider {
    private static final ResourceLocation GOETY_CURSED_INFUSER_BLOCK = id("goety", "cursed_infuser");
    private static final ResourceLocation GOETY_GRIM_INFUSER_BLOCK = id("goety", "grim_infuser");
    private static final ResourceLocation GOETY_CURSED_INFUSER_SERIALIZER = id("goety", "cursed_infuser_recipes");
    // Holds both a type id and the serializer id, so a recipe whose type is registered under
    // either key is recognised.
    private static final Set<ResourceLocation> GOETY_CURSED_INFUSER_RECIPE_TYPES = Set.of(
            id("goety", "cursed_infuser"),
            GOETY_CURSED_INFUSER_SERIALIZER
    );

    @Override
    public boolean matches(BreakTableRecipeContext context) {
        ResourceLocation sourceBlockId = ForgeRegistries.BLOCKS.getKey(context.sourceState().m_60734_());
        // Accepts either infuser; a block with no registry key yields null and matches neither.
        return GOETY_CURSED_INFUSER_BLOCK.equals(sourceBlockId) || GOETY_GRIM_INFUSER_BLOCK.equals(sourceBlockId);
    }

    @Override
    public void collectRecipes(BreakTableRecipeContext context, List<BreakTableRecipeOption> recipes) {
        Container linkedStorage = context.linkedStorage();
        // Computed once per call, since the source block stays the same while recipes are scanned.
        boolean grimInfuser = isGrimInfuser(context);

        for (Recipe<?> recipe : context.level().m_7465_().m_44051_()) {
            if (!isGoetyCursedInfuserRecipe(recipe)) {
                continue;
            }
            // Grim recipes are only offered by the grim infuser.
            if (isGrimRecipe(recipe) && !grimInfuser) {
                continue;
            }

            // Only one source is chosen, with no count check, because one item is consumed.
            Optional<BreakTableItemSource> consumedSource = findInputSource(context, linkedStorage, recipe);
            if (consumedSource.isEmpty()) {
                continue;
            }

            // A recipe whose result fails either check is skipped.
            ItemStack result = recipe.m_8043_(context.level().m_9598_()).m_41777_();
            if (result.m_41619_() || !result.m_246617_(context.level().m_246046_())) {
                continue;
            }

            // The option consumes exactly the single source that was found.
            recipes.add(new GoetyCursedInfuserBreakTableRecipeOption(
                    defaultRecipeCategoryId(),
                    recipe,
                    result,
                    List.of(consumedSource.get()),
                    linkedStorage
            ));
        }
    }

    private boolean isGrimInfuser(BreakTableRecipeContext context) {
        return GOETY_GRIM_INFUSER_BLOCK.equals(ForgeRegistries.BLOCKS.getKey(context.sourceState().m_60734_()));
    }

    // Tries three tests in turn: the recipe type key in the set, then the serializer key, then a
    // substring of the class name. The last test accepts any class whose name merely contains
    // CursedInfuser.
    private boolean isGoetyCursedInfuserRecipe(Recipe<?> recipe) {
        ResourceLocation recipeTypeId = ForgeRegistries.RECIPE_TYPES.getKey(recipe.m_6671_());
        // The null check is needed because contains on a Set.of set throws NullPointerException
        // for null.
        if (recipeTypeId != null && GOETY_CURSED_INFUSER_RECIPE_TYPES.contains(recipeTypeId)) {
            return true;
        }

        ResourceLocation serializerId = ForgeRegistries.RECIPE_SERIALIZERS.getKey(recipe.m_7707_());
        if (GOETY_CURSED_INFUSER_SERIALIZER.equals(serializerId)) {
            return true;
        }

        return recipe.getClass().getName().contains("CursedInfuser");
    }

    private Optional<BreakTableItemSource> findInputSource(
            BreakTableRecipeContext context,
            Container linkedStorage,
            Recipe<?> recipe
    ) {
        // Only the first ingredient that passes the filter is used, and later ones are ignored.
        // When none pass, the fallback constant is used and goes through the same check below.
        Ingredient ingredient = recipe.m_7527_().stream()
                .filter(value -> !value.m_43947_())
                .findFirst()
                .orElse(Ingredient.f_43901_);
        if (ingredient.m_43947_()) {
            return Optional.empty();
        }

        // Crafting slots are searched before storage slots and the first match wins, so an item in
        // the crafting inputs is always preferred.
        for (int slot = 0; slot < context.inputs().m_6643_(); slot++) {
            ItemStack stack = context.inputs().m_8020_(slot);
            if (!stack.m_41619_() && ingredient.test(stack)) {
                return Optional.of(BreakTableItemSource.craft(slot));
            }
        }

        if (linkedStorage != null) {
            for (int slot = 0; slot < linkedStorage.m_6643_(); slot++) {
                ItemStack stack = linkedStorage.m_8020_(slot);
                if (!stack.m_41619_() && ingredient.test(stack)) {
                    return Optional.of(BreakTableItemSource.storage(slot));
                }
            }
        }

        return Optional.empty();
    }

    // A missing method, a failed call or a non-Boolean result all yield false, so such recipes are
    // offered by both infusers.
    private boolean isGrimRecipe(Recipe<?> recipe) {
        Object value = invoke(recipe, "isGrim");
        return value instanceof Boolean grim && grim;
    }

    // getMethod finds only public methods, including inherited ones, and here it takes no
    // arguments. Any of the listed failures returns null instead of propagating.
    private Object invoke(Recipe<?> recipe, String methodName) {
        try {
            return recipe.getClass().getMethod(methodName).invoke(recipe);
        } catch (IllegalAccessException | NoSuchMethodException | InvocationTargetException | LinkageError ignored) {
            return null;
        }
    }

    // Wraps the factory so that a null result throws NullPointerException during class
    // initialisation.
    private static ResourceLocation id(String namespace, String path) {
        return Objects.requireNonNull(ResourceLocation.m_214293_(namespace, path));
    }
}
