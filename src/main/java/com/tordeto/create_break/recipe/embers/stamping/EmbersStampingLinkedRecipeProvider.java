/*
 * Lists the stamping recipes for a linked stamper, drawing the optional item input and the
 * required stamp from the crafting inputs or linked storage, and any fluid from the crafting
 * inputs. For each recipe, addRecipeOption resolves the sources in a fixed order: the input items,
 * then the stamp, then the fluids, and finally it checks that the result can be shown. Each later
 * step is told which slots the earlier steps took, so one slot unit is never counted twice. The
 * stamp source goes to the option in its own list, apart from the input sources.
 */
package com.tordeto.create_break.recipe.embers.stamping;

import com.tordeto.create_break.recipe.BreakTableItemSource;
import com.tordeto.create_break.recipe.BreakTableLinkedProviderEntry;
import com.tordeto.create_break.recipe.BreakTableRecipeContext;
import com.tordeto.create_break.recipe.BreakTableRecipeOption;
import com.tordeto.create_break.recipe.embers.AbstractEmbersLinkedRecipeProvider;
import com.tordeto.create_break.recipe.embers.EmbersFluidInputMatcher;
import com.tordeto.create_break.recipe.embers.EmbersFluidRecipeOption;
import com.tordeto.create_break.recipe.embers.EmbersRecipeCategories;
import com.tordeto.create_break.recipe.fluid.BreakTableFluidSource;
import com.rekindled.embers.RegistryManager;
import com.rekindled.embers.recipe.FluidIngredient;
import com.rekindled.embers.recipe.IStampingRecipe;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.Container;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.crafting.Ingredient;
import net.minecraft.world.item.crafting.RecipeType;

@BreakTableLinkedProviderEntry(
    modId = "embers",
    blocks = "embers:stamper",
    displays = @BreakTableLinkedProviderEntry.Display(
        category = "embers:stamping",
        secondaryBlock = "embers:stamp_base"
    ),
    jei = @BreakTableLinkedProviderEntry.JeiBinding(
        category = "embers:stamping",
        recipeClass = "com.rekindled.embers.recipe.IStampingRecipe"
    )
)
public class EmbersStampingLinkedRecipeProvider extends AbstractEmbersLinkedRecipeProvider {
    private static final ResourceLocation CATEGORY_ID = EmbersRecipeCategories.STAMPING;

    @Override
    public void collectRecipes(BreakTableRecipeContext context, List<BreakTableRecipeOption> recipes) {
        // Read once and shared by every recipe in the loop; it may be null, which
        // findRequiredSource handles by looking only at crafting slots.
        Container linkedStorage = context.linkedStorage();
        for (IStampingRecipe recipe : context.level().m_7465_().m_44013_(stampingRecipeType())) {
            addRecipeOption(context, recipes, recipe, linkedStorage);
        }
    }

    /**
     * Any step that finds nothing ends the method quietly, so a recipe that cannot be met adds no
     * option.
     */
    private void addRecipeOption(
        BreakTableRecipeContext context,
        List<BreakTableRecipeOption> recipes,
        IStampingRecipe recipe,
        Container linkedStorage
    ) {
        // A recipe whose input ingredient is unusable still continues here with an empty source
        // list, since the item input is optional.
        Optional<List<BreakTableItemSource>> itemSources = findOptionalItemSources(context, recipe.getDisplayInput(), linkedStorage);
        if (itemSources.isEmpty()) {
            return;
        }

        // The stamp is required: an unusable stamp ingredient or no free matching stack rejects
        // the recipe. It is searched after the inputs so it cannot take the last unit the input
        // already uses.
        Optional<BreakTableItemSource> stampSource = findRequiredSource(context, linkedStorage, recipe.getDisplayStamp(), itemSources.get());
        if (stampSource.isEmpty()) {
            return;
        }

        // Copied into a mutable list because the input sources may come back as an immutable
        // List.of(), and the stamp slot must be added so the fluid matcher leaves it alone.
        List<BreakTableItemSource> occupiedItemSources = new ArrayList<>(itemSources.get());
        occupiedItemSources.add(stampSource.get());
        Optional<List<BreakTableFluidSource>> fluidSources = EmbersFluidInputMatcher.find(context.inputs(), fluidIngredients(recipe.getDisplayInputFluid()), occupiedItemSources);
        if (fluidSources.isEmpty()) {
            return;
        }

        // Result is checked for display before any option is added; a result that fails
        // isDisplayableResult drops the recipe.
        ItemStack result = recipe.getResultItem().m_41777_();
        if (!isDisplayableResult(context, result)) {
            return;
        }

        recipes.add(new EmbersFluidRecipeOption(
            recipe,
            CATEGORY_ID,
            result,
            itemSources.get(),
            linkedStorage,
            List.of(stampSource.get()),
            fluidSources.get(),
            List.of()
        ));
    }

    /**
     * Returns a present, empty list when the ingredient is not usable, so "no item input" differs
     * from "input not found", which comes back as an empty Optional.
     */
    private Optional<List<BreakTableItemSource>> findOptionalItemSources(
        BreakTableRecipeContext context,
        Ingredient ingredient,
        Container linkedStorage
    ) {
        if (!isUsableItemIngredient(ingredient)) {
            return Optional.of(List.of());
        }

        return findIngredientSourcesPreferCraftSlots(context, List.of(ingredient), linkedStorage);
    }

    /**
     * Tallies how many times each slot is already used, then asks for a slot with at least one
     * more unit. Crafting slots are tried first, and storage only when none fits and storage
     * exists. Example: craft slot 2 holds 1 matching item already used as the input, so its count
     * of 1 is not greater than 1 and the search moves on.
     */
    private Optional<BreakTableItemSource> findRequiredSource(
        BreakTableRecipeContext context,
        Container linkedStorage,
        Ingredient ingredient,
        List<BreakTableItemSource> consumedSources
    ) {
        if (!isUsableItemIngredient(ingredient)) {
            return Optional.empty();
        }

        Map<BreakTableItemSource, Integer> consumedCounts = new HashMap<>();
        for (BreakTableItemSource source : consumedSources) {
            consumedCounts.merge(source, 1, Integer::sum);
        }

        Optional<BreakTableItemSource> craftSource = findRequiredCraftSource(context, ingredient, consumedCounts);
        if (craftSource.isPresent() || linkedStorage == null) {
            return craftSource;
        }

        return findRequiredStorageSource(linkedStorage, ingredient, consumedCounts);
    }

    /**
     * Scans the crafting slots in order and returns the first that fits, so lower slot numbers
     * win.
     */
    private Optional<BreakTableItemSource> findRequiredCraftSource(
        BreakTableRecipeContext context,
        Ingredient ingredient,
        Map<BreakTableItemSource, Integer> consumedCounts
    ) {
        for (int slot = 0; slot < context.inputs().m_6643_(); slot++) {
            BreakTableItemSource source = BreakTableItemSource.craft(slot);
            ItemStack stack = context.inputs().m_8020_(slot);
            if (hasAvailableRequiredStack(stack, ingredient, consumedCounts.getOrDefault(source, 0))) {
                return Optional.of(source);
            }
        }
        return Optional.empty();
    }

    /**
     * Same first-fit scan over the linked storage, reached only after every crafting slot failed.
     */
    private Optional<BreakTableItemSource> findRequiredStorageSource(
        Container linkedStorage,
        Ingredient ingredient,
        Map<BreakTableItemSource, Integer> consumedCounts
    ) {
        for (int slot = 0; slot < linkedStorage.m_6643_(); slot++) {
            BreakTableItemSource source = BreakTableItemSource.storage(slot);
            ItemStack stack = linkedStorage.m_8020_(slot);
            if (hasAvailableRequiredStack(stack, ingredient, consumedCounts.getOrDefault(source, 0))) {
                return Optional.of(source);
            }
        }
        return Optional.empty();
    }

    /**
     * The stack size must be strictly greater than the units already claimed, which leaves at
     * least one unit free for this use.
     */
    private boolean hasAvailableRequiredStack(ItemStack stack, Ingredient ingredient, int consumedCount) {
        return canUseStack(stack)
            && ingredient.test(stack)
            && stack.m_41613_() > consumedCount;
    }

    /**
     * A null fluid ingredient means the recipe needs no fluid, so the matcher gets an empty list
     * and succeeds without taking anything.
     */
    private List<FluidIngredient> fluidIngredients(FluidIngredient ingredient) {
        return ingredient == null ? List.of() : List.of(ingredient);
    }

    private RecipeType<IStampingRecipe> stampingRecipeType() {
        return RegistryManager.STAMPING.get();
    }
}
