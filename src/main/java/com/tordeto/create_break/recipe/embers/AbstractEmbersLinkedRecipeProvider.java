/*
 * Provides the shared display step for Embers linked providers. Each display binding is shown with
 * an icon built from the block of the context's source state, and the category name comes from the
 * Embers name lookup.
 */
package com.tordeto.create_break.recipe.embers;

import com.tordeto.create_break.recipe.AbstractBreakTableLinkedRecipeProvider;
import com.tordeto.create_break.recipe.BreakTableLinkedRecipeDisplayBinding;
import com.tordeto.create_break.recipe.BreakTableLinkedRecipeDisplayCollector;
import com.tordeto.create_break.recipe.BreakTableRecipeContext;

import net.minecraft.world.item.ItemStack;

public abstract class AbstractEmbersLinkedRecipeProvider extends AbstractBreakTableLinkedRecipeProvider {
    @Override
    public void collectLinkedRecipeDisplays(
            BreakTableRecipeContext context,
            BreakTableLinkedRecipeDisplayCollector displays
    ) {
        // The icon is the item form of the source block, so every category this block links to
        // shows that block as its primary stack. The one stack object is passed to each add call.
        ItemStack displayStack = new ItemStack(context.sourceState().m_60734_().m_5456_());
        for (BreakTableLinkedRecipeDisplayBinding binding : linkedRecipeDisplays()) {
            displays.add(
                    binding.categoryId(),
                    displayStack,
                    binding.secondaryDisplayStack(),
                    EmbersRecipeCategories.name(binding.categoryId())
            );
        }
    }
}
