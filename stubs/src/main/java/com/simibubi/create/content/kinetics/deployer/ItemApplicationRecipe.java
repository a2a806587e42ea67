// Stand-in for Create 6 com.simibubi.create.content.kinetics.deployer.ItemApplicationRecipe: slot 0 is the processed item, slot 1 the held item.
package com.simibubi.create.content.kinetics.deployer;

import com.simibubi.create.AllRecipeTypes;
import com.simibubi.create.content.processing.recipe.ProcessingOutput;
import com.simibubi.create.content.processing.recipe.ProcessingRecipe;

import java.util.List;

import net.minecraft.world.item.crafting.Ingredient;
import net.minecraft.world.level.Level;
import net.neoforged.neoforge.items.wrapper.RecipeWrapper;

public abstract class ItemApplicationRecipe extends ProcessingRecipe<RecipeWrapper> {
    protected final boolean keepHeldItem;

    protected ItemApplicationRecipe(AllRecipeTypes type, Ingredient processedItem, Ingredient heldItem,
            List<ProcessingOutput> results, boolean keepHeldItem) {
        super(type, List.of(processedItem, heldItem), List.of(), results, List.of());
        this.keepHeldItem = keepHeldItem;
    }

    @Override
    public boolean matches(RecipeWrapper input, Level level) {
        // Create tests slots 0 and 1 without first checking the input's size; here an input with
        // fewer than two slots simply does not match.
        return input.size() >= 2 && getProcessedItem().test(input.getItem(0)) && getRequiredHeldItem().test(input.getItem(1));
    }

    public boolean shouldKeepHeldItem() {
        return keepHeldItem;
    }

    public Ingredient getProcessedItem() {
        return ingredients.get(0);
    }

    public Ingredient getRequiredHeldItem() {
        return ingredients.get(1);
    }
}
