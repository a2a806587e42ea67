/*
 * Single-input provider for recipes whose outputs are a list of ProcessingOutput. The first output
 * is the result, and any further outputs are bonus outputs.
 */
package com.tordeto.create_break.recipe;

import com.simibubi.create.content.processing.recipe.ProcessingOutput;

import java.util.List;

import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.crafting.Recipe;
import net.minecraftforge.items.wrapper.RecipeWrapper;

public abstract class ProcessingOutputSingleInputLinkedRecipeProvider<R extends Recipe<RecipeWrapper>>
        extends SingleInputLinkedRecipeProvider<R> {

    @Override
    protected ItemStack result(BreakTableRecipeContext context, R recipe) {
        return primaryResult(outputs(recipe));
    }

    protected abstract List<ProcessingOutput> outputs(R recipe);

    /**
     * An empty list gives ItemStack.f_41583_. Otherwise the result is m_41777_() of the first
     * output's stack.
     */
    protected ItemStack primaryResult(List<ProcessingOutput> outputs) {
        if (outputs.isEmpty()) {
            return ItemStack.f_41583_;
        }

        return outputs.get(0).getStack().m_41777_();
    }

    /**
     * Calls outputs again and passes the list to the inherited list version, which drops the first
     * element.
     */
    protected List<ProcessingOutput> bonusOutputs(R recipe) {
        return bonusOutputs(outputs(recipe));
    }
}
