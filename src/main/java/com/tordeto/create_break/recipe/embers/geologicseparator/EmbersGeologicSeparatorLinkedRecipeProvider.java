/*
 * Lists Embers melting recipes that have a bonus fluid, for the geologic separator block.
 * collectRecipes walks every recipe of the Embers melting type, keeps those with a non-empty bonus
 * whose single display input the inherited findIngredientSourcesPreferCraftSlots lookup can
 * supply, and adds one fluid option for each. There is no deduplication, so every qualifying
 * recipe yields its own option. The option's fluid outputs are the recipe's main melting output
 * followed by its bonus, each copied.
 */
package com.tordeto.create_break.recipe.embers.geologicseparator;

import com.tordeto.create_break.recipe.BreakTableItemSource;
import com.tordeto.create_break.recipe.BreakTableLinkedProviderEntry;
import com.tordeto.create_break.recipe.BreakTableRecipeContext;
import com.tordeto.create_break.recipe.BreakTableRecipeOption;
import com.tordeto.create_break.recipe.embers.AbstractEmbersLinkedRecipeProvider;
import com.tordeto.create_break.recipe.embers.EmbersFluidRecipeOption;
import com.tordeto.create_break.recipe.embers.EmbersRecipeCategories;
import com.rekindled.embers.RegistryManager;
import com.rekindled.embers.recipe.IMeltingRecipe;

import java.util.ArrayList;
import java.util.List;
import java.util.Optional;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.Container;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.crafting.RecipeType;
import net.minecraftforge.fluids.FluidStack;

@BreakTableLinkedProviderEntry(
        modId = "embers",
        blocks = "embers:geologic_separator",
        displays = @BreakTableLinkedProviderEntry.Display(category = "embers:melting_bonus"),
        jei = @BreakTableLinkedProviderEntry.JeiBinding(
                category = "embers:melting_bonus",
                recipeClass = "com.rekindled.embers.recipe.IMeltingRecipe"
        )
)
public class EmbersGeologicSeparatorLinkedRecipeProvider extends AbstractEmbersLinkedRecipeProvider {
    private static final ResourceLocation CATEGORY_ID = EmbersRecipeCategories.MELTING_BONUS;

    @Override
    public void collectRecipes(BreakTableRecipeContext context, List<BreakTableRecipeOption> recipes) {
        Container linkedStorage = context.linkedStorage();
        for (IMeltingRecipe recipe : context.level().m_7465_().m_44013_(meltingRecipeType())) {
            // Recipes without a bonus are left to the plain melting provider; this block only
            // lists recipes that produce one.
            if (recipe.getBonus().isEmpty()) {
                continue;
            }
            // The display input is passed as a one-element list, so exactly one matching item must
            // be found.
            Optional<List<BreakTableItemSource>> itemSources = findIngredientSourcesPreferCraftSlots(context, List.of(recipe.getDisplayInput()), linkedStorage);
            if (itemSources.isEmpty()) {
                continue;
            }
            List<FluidStack> fluidOutputs = fluidOutputs(recipe.getDisplayOutput(), recipe.getBonus());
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

    /**
     * Order is main output then bonus, with null or empty entries dropped; an empty main output
     * with a present bonus gives a one-element list holding only the bonus. The returned list is
     * unmodifiable.
     */
    private List<FluidStack> fluidOutputs(FluidStack output, FluidStack bonus) {
        List<FluidStack> outputs = new ArrayList<>();
        addFluidOutput(outputs, output);
        addFluidOutput(outputs, bonus);
        return List.copyOf(outputs);
    }

    private void addFluidOutput(List<FluidStack> outputs, FluidStack fluid) {
        if (fluid == null || fluid.isEmpty()) {
            return;
        }
        // Copied so the option's fluid stacks do not share state with the recipe's own stacks.
        outputs.add(fluid.copy());
    }

    private RecipeType<IMeltingRecipe> meltingRecipeType() {
        return RegistryManager.MELTING.get();
    }
}
