/*
 * Registers the Aetherworks forge tool station as a linked break-table recipe source, with display
 * and JEI category bindings given by the annotation. The shared simple provider base does the
 * matching and calls the three overrides for the recipe type, the ingredient list and the result
 * stack.
 */
package com.tordeto.create_break.recipe.aetherworks.toolstation;

import com.tordeto.create_break.recipe.BreakTableLinkedProviderEntry;
import com.tordeto.create_break.recipe.BreakTableRecipeContext;
import com.tordeto.create_break.recipe.SimpleBreakTableLinkedRecipeProvider;

import java.util.List;

import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.crafting.Ingredient;
import net.minecraft.world.item.crafting.RecipeType;
import net.minecraftforge.items.wrapper.RecipeWrapper;
import net.sirplop.aetherworks.AWRegistry;
import net.sirplop.aetherworks.recipe.IToolStationRecipe;

@BreakTableLinkedProviderEntry(
        modId = "aetherworks",
        blocks = "aetherworks:forge_tool_station",
        displays = @BreakTableLinkedProviderEntry.Display(category = "aetherworks:tool_station"),
        jei = @BreakTableLinkedProviderEntry.JeiBinding(
                category = "aetherworks:tool_station",
                recipeClass = "net.sirplop.aetherworks.recipe.IToolStationRecipe"
        )
)
public class ToolStationLinkedRecipeProvider
        extends SimpleBreakTableLinkedRecipeProvider<RecipeWrapper, IToolStationRecipe> {
    @Override
    protected RecipeType<IToolStationRecipe> recipeType() {
        return AWRegistry.TOOL_STATION_RECIPE.get();
    }

    /**
     * The recipe's display inputs serve as the matching ingredients, so whatever that list holds
     * is what the break table checks against its inputs.
     */
    @Override
    protected List<Ingredient> ingredients(IToolStationRecipe recipe) {
        return recipe.getDisplayInputs();
    }

    /**
     * A fresh stack is built from the recipe's result item each time, so later changes to the
     * returned stack stay apart from the recipe's own result.
     */
    @Override
    protected ItemStack result(BreakTableRecipeContext context, IToolStationRecipe recipe) {
        return recipe.getResultItem().m_41777_();
    }
}
