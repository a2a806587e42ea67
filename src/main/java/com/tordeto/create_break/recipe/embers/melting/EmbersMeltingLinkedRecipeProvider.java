/*
 * Lists every Embers melting recipe for the melter block. collectRecipes walks all recipes of the
 * Embers melting type, keeps those whose single display input the inherited
 * findIngredientSourcesPreferCraftSlots lookup can supply, and adds one fluid option per recipe
 * with the main melting output as its only fluid. Bonus fluids are not included, and there is no
 * deduplication across recipes.
 */
package com.tordeto.create_break.recipe.embers.melting;

import com.tordeto.create_break.recipe.BreakTableItemSource;
import com.tordeto.create_break.recipe.BreakTableLinkedProviderEntry;
import com.tordeto.create_break.recipe.BreakTableRecipeContext;
import com.tordeto.create_break.recipe.BreakTableRecipeOption;
import com.tordeto.create_break.recipe.embers.AbstractEmbersLinkedRecipeProvider;
import com.tordeto.create_break.recipe.embers.EmbersFluidRecipeOption;
import com.tordeto.create_break.recipe.embers.EmbersRecipeCategories;
import com.rekindled.embers.RegistryManager;
import com.rekindled.embers.recipe.IMeltingRecipe;

import java.util.List;
import java.util.Optional;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.Container;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.crafting.RecipeType;
import net.minecraftforge.fluids.FluidStack;

@BreakTableLinkedProviderEntry(
        modId = "embers",
        blocks = "embers:melter",
        displays = @BreakTableLinkedProviderEntry.Display(category = "embers:melting"),
        jei = @BreakTableLinkedProviderEntry.JeiBinding(
                category = "embers:melting",
                recipeClass = "com.rekindled.embers.recipe.IMeltingRecipe"
        )
)
public class EmbersMeltingLinkedRecipeProvider extends AbstractEmbersLinkedRecipeProvider {
    private static final ResourceLocation CATEGORY_ID = EmbersRecipeCategories.MELTING;

    @Override
    public void collectRecipes(BreakTableRecipeContext context, List<BreakTableRecipeOption> recipes) {
        Container linkedStorage = context.linkedStorage();
        for (IMeltingRecipe recipe : context.level().m_7465_().m_44013_(meltingRecipeType())) {
            // The display input is wrapped as a one-element list, so one matching item must be
            // found for the recipe to be listed.
            Optional<List<BreakTableItemSource>> itemSources = findIngredientSourcesPreferCraftSlots(context, List.of(recipe.getDisplayInput()), linkedStorage);
            if (itemSources.isEmpty()) {
                continue;
            }
            List<FluidStack> fluidOutputs = fluidOutputs(recipe.getDisplayOutput());
            // A recipe whose main output is null or empty has nothing to show, so it is dropped
            // even when its input is available.
            if (fluidOutputs.isEmpty()) {
                continue;
            }
            recipes.add(new EmbersFluidRecipeOption(
                    recipe,
                    CATEGORY_ID,
                    ItemStack.f_41583_,
                    itemSources.get(),
                    linkedStorage,
                    List.of(),
                    List.of(),
                    fluidOutputs
            ));
        }
    }

    private List<FluidStack> fluidOutputs(FluidStack output) {
        // Gives either an empty list or a one-element list holding a copy, so the option never
        // shares the recipe's stack.
        return output == null || output.isEmpty() ? List.of() : List.of(output.copy());
    }

    private RecipeType<IMeltingRecipe> meltingRecipeType() {
        return RegistryManager.MELTING.get();
    }
}
