/*
 * Describes a break table crafting option for mixing recipes that adds fluid handling and bonus
 * item rolls to the base item crafting. Every constructor takes immutable copies of the bonus,
 * fluid-output and fluid-source lists, so the option stays fixed after it is built. canCraft runs
 * the base item check first, then checks that every fluid source can be drained, then checks that
 * the fluid outputs fit. craft follows the same order: base craft, drain, fill, and only then one
 * bonus roll. craftQuickStep skips both fluid steps.
 */
package com.tordeto.create_break.recipe.create.mixer;

import com.tordeto.create_break.recipe.BreakTableCraftCheckResult;
import com.tordeto.create_break.recipe.BreakTableItemSource;
import com.tordeto.create_break.recipe.BreakTableRecipeOption;
import com.tordeto.create_break.recipe.create.ProcessingBonusOutputs;
import com.tordeto.create_break.recipe.fluid.BreakTableFluidOutputs;
import com.tordeto.create_break.recipe.fluid.BreakTableFluidSource;
import com.tordeto.create_break.recipe.fluid.BreakTableFluidSources;
import com.simibubi.create.content.processing.recipe.ProcessingOutput;

import java.util.List;

import net.minecraft.world.Container;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.CraftingContainer;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.crafting.Recipe;
import net.minecraft.world.item.crafting.RecipeHolder;
import net.neoforged.neoforge.fluids.FluidStack;

public class MixerBreakTableRecipeOption extends BreakTableRecipeOption {
    /**
     * Extra processing outputs, rolled once per successful craft or quick step.
     */
    private final List<ProcessingOutput> bonusOutputs;
    /**
     * Each stack is copied on the way in and again on the way out, so no caller can change the
     * amounts this option produces.
     */
    private final List<FluidStack> fluidOutputs;
    private final List<BreakTableFluidSource> fluidSources;
    /**
     * Only stored and exposed through isAutomaticBrewing; none of the crafting logic here reads
     * it.
     */
    private final boolean automaticBrewing;

    public MixerBreakTableRecipeOption(
            Recipe<?> recipe,
            ItemStack result,
            List<BreakTableItemSource> consumedSources,
            Container linkedStorage,
            List<ProcessingOutput> bonusOutputs,
            List<FluidStack> fluidOutputs,
            List<BreakTableFluidSource> fluidSources
    ) {
        // Convenience overload that keeps the storage-linked form and sets automaticBrewing to
        // false.
        this(recipe, result, consumedSources, linkedStorage, bonusOutputs, fluidOutputs, fluidSources, false);
    }

    public MixerBreakTableRecipeOption(
            Recipe<?> recipe,
            ItemStack result,
            List<BreakTableItemSource> consumedSources,
            Container linkedStorage,
            List<ProcessingOutput> bonusOutputs,
            List<FluidStack> fluidOutputs,
            List<BreakTableFluidSource> fluidSources,
            boolean automaticBrewing
    ) {
        super(recipe, result, consumedSources, linkedStorage);
        this.bonusOutputs = List.copyOf(bonusOutputs);
        // FluidStack is mutable, so each stack is copied rather than the list alone; List.copyOf
        // on the other lists also rejects null elements.
        this.fluidOutputs = fluidOutputs.stream().map(FluidStack::copy).toList();
        this.fluidSources = List.copyOf(fluidSources);
        this.automaticBrewing = automaticBrewing;
    }

    public MixerBreakTableRecipeOption(
            RecipeHolder<?> recipeHolder,
            ItemStack result,
            List<BreakTableItemSource> consumedSources,
            Container linkedStorage,
            List<ProcessingOutput> bonusOutputs,
            List<FluidStack> fluidOutputs,
            List<BreakTableFluidSource> fluidSources
    ) {
        this(recipeHolder, result, consumedSources, linkedStorage, bonusOutputs, fluidOutputs, fluidSources, false);
    }

    public MixerBreakTableRecipeOption(
            RecipeHolder<?> recipeHolder,
            ItemStack result,
            List<BreakTableItemSource> consumedSources,
            Container linkedStorage,
            List<ProcessingOutput> bonusOutputs,
            List<FluidStack> fluidOutputs,
            List<BreakTableFluidSource> fluidSources,
            boolean automaticBrewing
    ) {
        super(recipeHolder, result, consumedSources, linkedStorage);
        this.bonusOutputs = List.copyOf(bonusOutputs);
        this.fluidOutputs = fluidOutputs.stream().map(FluidStack::copy).toList();
        this.fluidSources = List.copyOf(fluidSources);
        this.automaticBrewing = automaticBrewing;
    }

    public MixerBreakTableRecipeOption(
            Recipe<?> recipe,
            ItemStack result,
            List<Integer> consumedSlots,
            List<ProcessingOutput> bonusOutputs,
            List<FluidStack> fluidOutputs,
            List<BreakTableFluidSource> fluidSources
    ) {
        // The slot-index forms pass no linked storage to the base class and always set
        // automaticBrewing to false.
        super(recipe, result, consumedSlots);
        this.bonusOutputs = List.copyOf(bonusOutputs);
        this.fluidOutputs = fluidOutputs.stream().map(FluidStack::copy).toList();
        this.fluidSources = List.copyOf(fluidSources);
        this.automaticBrewing = false;
    }

    public MixerBreakTableRecipeOption(
            RecipeHolder<?> recipeHolder,
            ItemStack result,
            List<Integer> consumedSlots,
            List<ProcessingOutput> bonusOutputs,
            List<FluidStack> fluidOutputs,
            List<BreakTableFluidSource> fluidSources
    ) {
        super(recipeHolder, result, consumedSlots);
        this.bonusOutputs = List.copyOf(bonusOutputs);
        this.fluidOutputs = fluidOutputs.stream().map(FluidStack::copy).toList();
        this.fluidSources = List.copyOf(fluidSources);
        this.automaticBrewing = false;
    }

    public boolean isAutomaticBrewing() {
        return automaticBrewing;
    }

    @Override
    public List<FluidStack> fluidOutputs() {
        // Returns fresh copies, so a caller that shrinks or fills a returned stack cannot change
        // later crafts.
        return fluidOutputs.stream().map(FluidStack::copy).toList();
    }

    @Override
    public List<BreakTableFluidSource> fluidInputSources() {
        return fluidSources;
    }

    @Override
    public boolean supportsBulkQuickCraft(CraftingContainer inputs) {
        return false;
    }

    @Override
    public BreakTableCraftCheckResult canCraft(Player player, CraftingContainer inputs, Container fluidOutputs) {
        BreakTableCraftCheckResult baseCheck = super.canCraft(player, inputs, fluidOutputs);
        if (!baseCheck.canCraft()) {
            // A failed base result is returned unchanged, so its specific reason is kept instead
            // of a generic fluid block.
            return baseCheck;
        }
        // Missing or undrainable fluid inputs give plain BLOCKED, while a full output container
        // gives the separate BLOCKED_BY_FLUID_OUTPUT result, letting callers tell the two apart.
        if (!BreakTableFluidSources.canDrainAll(inputs, fluidSources)) {
            return BreakTableCraftCheckResult.BLOCKED;
        }
        if (!BreakTableFluidOutputs.canStore(fluidOutputs, this.fluidOutputs)) {
            return BreakTableCraftCheckResult.BLOCKED_BY_FLUID_OUTPUT;
        }
        return BreakTableCraftCheckResult.READY;
    }

    @Override
    public boolean craft(Player player, CraftingContainer inputs, Container fluidOutputs, ItemStack craftedStack) {
        // Each stage stops the craft with false as soon as it fails, so the bonus roll only
        // happens after item crafting, draining and filling have all succeeded.
        if (!super.craft(player, inputs, fluidOutputs, craftedStack)) {
            return false;
        }
        if (!BreakTableFluidSources.drainAll(inputs, fluidSources)) {
            return false;
        }
        if (!BreakTableFluidOutputs.fill(fluidOutputs, this.fluidOutputs)) {
            return false;
        }
        // Count 1 because one call crafts exactly one result.
        ProcessingBonusOutputs.rollAndGive(player, bonusOutputs, 1);
        return true;
    }

    @Override
    public boolean craftQuickStep(Player player, CraftingContainer inputs, ItemStack craftedStack) {
        // The quick step neither drains fluid sources nor fills fluid outputs; it only adds a
        // single bonus roll to the base quick step.
        if (!super.craftQuickStep(player, inputs, craftedStack)) {
            return false;
        }
        ProcessingBonusOutputs.rollAndGive(player, bonusOutputs, 1);
        return true;
    }
}
