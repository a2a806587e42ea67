// Stand-in for Create 6 com.simibubi.create.content.kinetics.deployer.ManualApplicationRecipe: the item application (right-click) recipe.
package com.simibubi.create.content.kinetics.deployer;

import com.simibubi.create.AllRecipeTypes;
import com.simibubi.create.content.processing.recipe.ProcessingOutput;

import java.util.List;

import net.minecraft.world.item.crafting.Ingredient;

public class ManualApplicationRecipe extends ItemApplicationRecipe {
    public ManualApplicationRecipe(Ingredient processedItem, Ingredient heldItem, List<ProcessingOutput> results, boolean keepHeldItem) {
        super(AllRecipeTypes.ITEM_APPLICATION, processedItem, heldItem, results, keepHeldItem);
    }
}
