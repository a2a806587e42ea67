/*
 * Lists the mixing recipes for a linked mixer centrifuge, keeping only those whose fluid inputs
 * can be drawn from the crafting inputs and that yield a fluid output. Each match becomes an
 * EmbersFluidRecipeOption with no item result and no item sources, so it is driven entirely by
 * fluids.
 */
package com.tordeto.create_break.recipe.embers.mixing;

import com.tordeto.create_break.recipe.BreakTableLinkedProviderEntry;
import com.tordeto.create_break.recipe.BreakTableRecipeContext;
import com.tordeto.create_break.recipe.BreakTableRecipeOption;
import com.tordeto.create_break.recipe.embers.AbstractEmbersLinkedRecipeProvider;
import com.tordeto.create_break.recipe.embers.EmbersFluidInputMatcher;
import com.tordeto.create_break.recipe.embers.EmbersFluidRecipeOption;
import com.tordeto.create_break.recipe.embers.EmbersRecipeCategories;
import com.tordeto.create_break.recipe.fluid.BreakTableFluidSource;
import com.rekindled.embers.RegistryManager;
import com.rekindled.embers.recipe.IMixingRecipe;

import java.util.List;
import java.util.Optional;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.crafting.RecipeType;
import net.minecraftforge.fluids.FluidStack;

@BreakTableLinkedProviderEntry(
    modId = "embers",
    blocks = "embers:mixer_centrifuge",
    displays = @BreakTableLinkedProviderEntry.Display(
        category = "embers:mixing"
    ),
    jei = @BreakTableLinkedProviderEntry.JeiBinding(
        category = "embers:mixing",
        recipeClass = "com.rekindled.embers.recipe.IMixingRecipe"
    )
)
public class EmbersMixingLinkedRecipeProvider extends AbstractEmbersLinkedRecipeProvider {
    private static final ResourceLocation CATEGORY_ID = EmbersRecipeCategories.MIXING;

    @Override
    public void collectRecipes(BreakTableRecipeContext context, List<BreakTableRecipeOption> recipes) {
        // Every recipe the level returns for the mixing type is checked on its own, and a rejected
        // recipe never stops the loop.
        for (IMixingRecipe recipe : context.level().m_7465_().m_44013_(mixingRecipeType())) {
            // Mixing takes no item ingredients, so the fluid matcher gets an empty list of
            // occupied item sources and may use any input slot for fluids.
            Optional<List<BreakTableFluidSource>> fluidSources = EmbersFluidInputMatcher.find(context.inputs(), recipe.getDisplayInputFluids(), List.of());
            if (fluidSources.isEmpty()) {
                continue;
            }

            // A recipe with a null or empty output fluid would give an option with nothing to
            // produce, so it is skipped.
            List<FluidStack> fluidOutputs = fluidOutputs(recipe.getDisplayOutput());
            if (fluidOutputs.isEmpty()) {
                continue;
            }

            // The item sources, linked storage and stamp-like extra sources are left empty or null
            // because the whole result is carried by fluidOutputs.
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
     * Wraps the single output in a list of its copy, so the option does not share the recipe's own
     * FluidStack. A null or empty output gives an empty list, which collectRecipes treats as no
     * usable output.
     */
    private List<FluidStack> fluidOutputs(FluidStack output) {
        if (output == null || output.isEmpty()) {
            return List.of();
        }
        return List.of(output.copy());
    }

    private RecipeType<IMixingRecipe> mixingRecipeType() {
        return RegistryManager.MIXING.get();
    }
}
