/*
 * Adds a tool-wear step and extra outputs to a break table recipe option. Crafts and quick-step
 * crafts go to the parent class first, and only when it reports success is the kept held item at
 * toolSource damaged by one point. The linked storage is stored here as well as in the parent so
 * that a storage-slot tool can be found again. Bulk quick craft is turned off, and the outputs
 * after the first are rolled for the player when a craft is recorded.
 */
package com.tordeto.create_break.recipe.create.deployer;

import com.tordeto.create_break.recipe.BreakTableItemSource;
import com.tordeto.create_break.recipe.BreakTableRecipeOption;
import com.tordeto.create_break.recipe.create.ProcessingBonusOutputs;
import com.simibubi.create.content.processing.recipe.ProcessingOutput;

import java.util.List;

import net.minecraft.world.Container;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.CraftingContainer;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.crafting.Recipe;
import net.minecraft.world.item.crafting.RecipeHolder;

public class DeployerBreakTableRecipeOption extends BreakTableRecipeOption {
    private final Container linkedStorage;
    private final BreakTableItemSource toolSource;
    /**
     * List.copyOf makes a fixed snapshot, so later changes to the caller's list have no effect,
     * and it throws if the list or any element is null.
     */
    private final List<ProcessingOutput> bonusOutputs;

    /**
     * Both constructors differ only in taking a bare Recipe or a RecipeHolder, and each passes it
     * straight to the matching parent constructor.
     */
    public DeployerBreakTableRecipeOption(
            Recipe<?> recipe,
            ItemStack result,
            List<BreakTableItemSource> consumedSources,
            Container linkedStorage,
            BreakTableItemSource toolSource,
            List<ProcessingOutput> bonusOutputs
    ) {
        super(recipe, result, consumedSources, linkedStorage);

        this.linkedStorage = linkedStorage;
        this.toolSource = toolSource;
        this.bonusOutputs = List.copyOf(bonusOutputs);
    }

    public DeployerBreakTableRecipeOption(
            RecipeHolder<?> recipeHolder,
            ItemStack result,
            List<BreakTableItemSource> consumedSources,
            Container linkedStorage,
            BreakTableItemSource toolSource,
            List<ProcessingOutput> bonusOutputs
    ) {
        super(recipeHolder, result, consumedSources, linkedStorage);

        this.linkedStorage = linkedStorage;
        this.toolSource = toolSource;
        this.bonusOutputs = List.copyOf(bonusOutputs);
    }

    @Override
    public boolean craft(
            Player player,
            CraftingContainer inputs,
            Container fluidOutputs,
            ItemStack craftedStack
    ) {
        // A failed parent craft returns early, so the tool is never worn without a finished craft.
        if (!super.craft(player, inputs, fluidOutputs, craftedStack)) {
            return false;
        }

        damageTool(inputs);
        return true;
    }

    @Override
    public boolean craftQuickStep(
            Player player,
            CraftingContainer inputs,
            ItemStack craftedStack
    ) {
        if (!super.craftQuickStep(player, inputs, craftedStack)) {
            return false;
        }

        damageTool(inputs);

        return true;
    }

    @Override
    public boolean supportsBulkQuickCraft(CraftingContainer inputs) {
        // Always false, so this option never takes part in bulk quick crafting.
        return false;
    }

    @Override
    public void onCrafted(Player player, int craftedCount) {
        // The number crafted is passed along with the bonus outputs so the rolls can cover every
        // item made.
        ProcessingBonusOutputs.rollAndGive(player, bonusOutputs, craftedCount);
    }

    // Kept held items wear down by one point per craft and break at max damage.
    private void damageTool(CraftingContainer inputs) {
        // A null tool source marks an option whose held item is consumed rather than kept, so
        // nothing wears.
        if (toolSource == null) {
            return;
        }

        Container container = getContainer(toolSource, inputs);

        // A source that is neither a craft slot nor a storage slot maps to no container and is
        // left alone.
        if (container == null) {
            return;
        }

        ItemStack tool = container.getItem(toolSource.slot());

        if (tool.isEmpty()) {
            return;
        }

        // Held items that cannot take damage are reused without limit.
        if (!tool.isDamageableItem()) {
            return;
        }

        tool.setDamageValue(tool.getDamageValue() + 1);

        // With a max damage of 64, a tool at 63 goes to 64, and 64 >= 64 removes one item from the
        // stack.
        if (tool.getDamageValue() >= tool.getMaxDamage()) {
            tool.shrink(1);
        }

        if (tool.isEmpty()) {
            container.setItem(toolSource.slot(), ItemStack.EMPTY);
            // The option was built with this held item, so a broken one ends a shift-click run.
            sourceEmptied = true;
        } else {
            container.setItem(toolSource.slot(), tool);
        }

        // Marks the container changed whether the slot now holds the worn tool or is empty.
        container.setChanged();
    }

    private Container getContainer(
            BreakTableItemSource source,
            CraftingContainer inputs
    ) {
        // Craft slots index the crafting grid and storage slots index the linked storage.
        if (source.isCraftSlot()) {
            return inputs;
        }

        if (source.isStorageSlot()) {
            return linkedStorage;
        }

        return null;
    }
}
