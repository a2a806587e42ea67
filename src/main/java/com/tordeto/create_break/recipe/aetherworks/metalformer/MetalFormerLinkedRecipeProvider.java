/*
 * Offers the aetherworks metal former's recipes on the break table when both the item and fluid
 * inputs are present. For each metal forming recipe, addRecipeOption first finds one item source,
 * then asks EmbersFluidInputMatcher for fluid sources given the inputs and the chosen item
 * sources, then checks that the result is displayable. If any step fails, that recipe is dropped.
 * Item matching honours the recipe's exact-match flag by comparing tags. The built option carries
 * the linked storage only when the item source is a storage slot.
 */
package com.tordeto.create_break.recipe.aetherworks.metalformer;

import com.tordeto.create_break.recipe.AbstractBreakTableLinkedRecipeProvider;
import com.tordeto.create_break.recipe.BreakTableItemSource;
import com.tordeto.create_break.recipe.BreakTableLinkedProviderEntry;
import com.tordeto.create_break.recipe.BreakTableRecipeContext;
import com.tordeto.create_break.recipe.BreakTableRecipeOption;
import com.tordeto.create_break.recipe.embers.EmbersFluidInputMatcher;
import com.tordeto.create_break.recipe.fluid.BreakTableFluidSource;
import com.rekindled.embers.recipe.FluidIngredient;

import java.util.List;
import java.util.Optional;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.Container;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.crafting.Ingredient;
import net.minecraft.world.item.crafting.Recipe;
import net.minecraft.world.item.crafting.RecipeType;
import net.sirplop.aetherworks.AWRegistry;
import net.sirplop.aetherworks.recipe.IMetalFormerRecipe;
import net.sirplop.aetherworks.recipe.MetalFormerRecipe;

@BreakTableLinkedProviderEntry(
        modId = "aetherworks",
        blocks = "aetherworks:forge_metal_former",
        displays = @BreakTableLinkedProviderEntry.Display(category = "aetherworks:metal_forming"),
        jei = @BreakTableLinkedProviderEntry.JeiBinding(
                category = "aetherworks:metal_forming",
                recipeClass = "net.sirplop.aetherworks.recipe.IMetalFormerRecipe"
        )
)
public class MetalFormerLinkedRecipeProvider extends AbstractBreakTableLinkedRecipeProvider {
    @Override
    public void collectRecipes(BreakTableRecipeContext context, List<BreakTableRecipeOption> recipes) {
        Container linkedStorage = context.linkedStorage();
        // Each recipe is handled on its own, so one that cannot be sourced is skipped without
        // affecting the rest.
        for (IMetalFormerRecipe recipe : context.level().m_7465_().m_44013_(recipeType())) {
            addRecipeOption(context, recipes, recipe, linkedStorage);
        }
    }

    private void addRecipeOption(
            BreakTableRecipeContext context,
            List<BreakTableRecipeOption> recipes,
            IMetalFormerRecipe recipe,
            Container linkedStorage
    ) {
        Optional<List<BreakTableItemSource>> itemSources = findItemSources(context, recipe, linkedStorage);
        if (itemSources.isEmpty()) {
            return;
        }
        // The matcher gets the context inputs, the chosen item sources and the recipe's fluid
        // ingredient, which becomes an empty list when the recipe has none.
        Optional<List<BreakTableFluidSource>> fluidSources = EmbersFluidInputMatcher.find(
                context.inputs(),
                fluidIngredients(recipe.getDisplayInputFluid()),
                itemSources.get()
        );
        if (fluidSources.isEmpty()) {
            return;
        }
        // The result is read from getResultItem with no level argument and passed through
        // m_41777_.
        ItemStack result = recipe.getResultItem().m_41777_();
        if (!isDisplayableResult(context, result)) {
            return;
        }

        recipes.add(new AetherworksMetalFormerBreakTableRecipeOption(
                defaultRecipeCategoryId(),
                (Recipe<?>) recipe,
                result,
                itemSources.get(),
                linkedStorageFor(itemSources.get(), linkedStorage),
                fluidSources.get()
        ));
    }

    private Optional<List<BreakTableItemSource>> findItemSources(
            BreakTableRecipeContext context,
            IMetalFormerRecipe recipe,
            Container linkedStorage
    ) {
        Ingredient ingredient = recipe.getDisplayInput();
        // A display input that is not usable needs no item: an empty source list counts as
        // success, leaving fluid matching and the result check to decide.
        if (!isUsableItemIngredient(ingredient)) {
            return Optional.of(List.of());
        }
        // The first stack that both passes the ingredient and satisfies matchesExactInput becomes
        // the only item source; no match gives an empty Optional, which drops the recipe.
        return findFirstMatchingSource(
                context,
                linkedStorage,
                stack -> ingredient.test(stack) && matchesExactInput(recipe, stack)
        ).map(match -> List.of(match.source()));
    }

    private boolean matchesExactInput(IMetalFormerRecipe recipe, ItemStack stack) {
        // A recipe that is not a MetalFormerRecipe, or has matchExactly off, accepts any stack the
        // ingredient already passed.
        if (!(recipe instanceof MetalFormerRecipe metalFormerRecipe) || !metalFormerRecipe.matchExactly) {
            return true;
        }
        // Only the first display stack's tag is compared, and an ingredient with no display stacks
        // always passes.
        ItemStack[] displayInputs = recipe.getDisplayInput().m_43908_();
        if (displayInputs.length == 0) {
            return true;
        }
        return tagsEqual(displayInputs[0].m_41783_(), stack.m_41783_());
    }

    private boolean tagsEqual(CompoundTag expected, CompoundTag actual) {
        // Null and empty tags count as the same: an expected null tag accepts a stack with an
        // empty tag, and an expected empty tag accepts a stack with a null tag.
        if (expected == null || expected.m_128456_()) {
            return actual == null || actual.m_128456_();
        }
        // Otherwise the tags must be fully equal, so extra keys on the stack's tag fail the match.
        return expected.equals(actual);
    }

    private Container linkedStorageFor(List<BreakTableItemSource> itemSources, Container linkedStorage) {
        return itemSources.stream().anyMatch(BreakTableItemSource::isStorageSlot) ? linkedStorage : null;
    }

    private List<FluidIngredient> fluidIngredients(FluidIngredient ingredient) {
        // A null fluid ingredient becomes an empty list, not a list holding null.
        return ingredient == null ? List.of() : List.of(ingredient);
    }

    private RecipeType<IMetalFormerRecipe> recipeType() {
        // The raw cast makes the registry value fit the RecipeType<IMetalFormerRecipe> return
        // type.
        return (RecipeType) AWRegistry.METAL_FORMING.get();
    }
}
