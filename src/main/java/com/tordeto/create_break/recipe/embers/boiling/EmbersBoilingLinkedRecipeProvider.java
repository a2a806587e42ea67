/*
 * Lists the boiling recipes whose fluid input can be supplied from the break table's inputs. For
 * each boiling recipe in the level, EmbersFluidInputMatcher searches for sources of the recipe's
 * single display input, with an empty third argument. The display output is then reduced to at
 * most one fluid output. A recipe is offered only when both a fluid source and a non-empty output
 * exist, and the resulting fluid option has no item ingredients, no item sources and no linked
 * storage.
 */
package com.tordeto.create_break.recipe.embers.boiling;

import com.tordeto.create_break.recipe.BreakTableLinkedProviderEntry;
import com.tordeto.create_break.recipe.BreakTableRecipeContext;
import com.tordeto.create_break.recipe.BreakTableRecipeOption;
import com.tordeto.create_break.recipe.embers.AbstractEmbersLinkedRecipeProvider;
import com.tordeto.create_break.recipe.embers.EmbersFluidInputMatcher;
import com.tordeto.create_break.recipe.embers.EmbersFluidRecipeOption;
import com.tordeto.create_break.recipe.embers.EmbersRecipeCategories;
import com.tordeto.create_break.recipe.fluid.BreakTableFluidSource;
import com.rekindled.embers.RegistryManager;
import com.rekindled.embers.recipe.IBoilingRecipe;

import java.util.List;
import java.util.Optional;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.crafting.RecipeType;
import net.minecraftforge.fluids.FluidStack;

@BreakTableLinkedProviderEntry(
        modId = "embers",
        blocks = "embers:mini_boiler",
        displays = @BreakTableLinkedProviderEntry.Display(category = "embers:boiling"),
        jei = @BreakTableLinkedProviderEntry.JeiBinding(
                category = "embers:boiling",
                recipeClass = "com.rekindled.embers.recipe.IBoilingRecipe"
        )
)
public class EmbersBoilingLinkedRecipeProvider extends AbstractEmbersLinkedRecipeProvider {

    private static final ResourceLocation CATEGORY_ID = EmbersRecipeCategories.BOILING;

    @Override
    public void collectRecipes(BreakTableRecipeContext context, List<BreakTableRecipeOption> recipes) {
        for (IBoilingRecipe recipe : context.level().m_7465_().m_44013_(boilingRecipeType())) {
            // The display input is wrapped as a one-element list, so exactly one fluid is matched
            // per recipe. An empty Optional means the recipe is skipped.
            Optional<List<BreakTableFluidSource>> fluidSources = EmbersFluidInputMatcher.find(
                    context.inputs(),
                    List.of(recipe.getDisplayInput()),
                    List.of()
            );
            if (fluidSources.isEmpty()) {
                continue;
            }

            List<FluidStack> fluidOutputs = fluidOutputs(recipe.getDisplayOutput());
            if (fluidOutputs.isEmpty()) {
                continue;
            }

            // Apart from the recipe, category, fluid sources and outputs, every argument here is
            // an empty list, the empty stack constant or null, because boiling takes and yields
            // only fluids.
            recipes.add(new EmbersFluidRecipeOption(
                    recipe,
                    CATEGORY_ID,
                    ItemStack.f_41583_,
                    List.of(),
                    null,
                    List.of(),
                    fluidSources.get(),
                    fluidOutputs
            ));
        }
    }

    /**
     * Null and empty outputs both give an empty list, which makes collectRecipes skip the recipe.
     * Otherwise the list holds a copy of the output, so the option does not share the recipe's own
     * stack.
     */
    private List<FluidStack> fluidOutputs(FluidStack output) {
        return output == null || output.isEmpty() ? List.of() : List.of(output.copy());
    }

    private RecipeType<IBoilingRecipe> boilingRecipeType() {
        return RegistryManager.BOILING.get();
    }
}
