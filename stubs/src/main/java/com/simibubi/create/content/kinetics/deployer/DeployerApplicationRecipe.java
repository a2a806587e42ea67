// Stand-in for Create 6 com.simibubi.create.content.kinetics.deployer.DeployerApplicationRecipe.
package com.simibubi.create.content.kinetics.deployer;

import com.simibubi.create.AllRecipeTypes;
import com.simibubi.create.content.processing.recipe.ProcessingOutput;

import java.util.List;

import net.minecraft.world.item.crafting.Ingredient;

public class DeployerApplicationRecipe extends ItemApplicationRecipe {
    public DeployerApplicationRecipe(Ingredient processedItem, Ingredient heldItem, List<ProcessingOutput> results, boolean keepHeldItem) {
        super(AllRecipeTypes.DEPLOYING, processedItem, heldItem, results, keepHeldItem);
    }
}
