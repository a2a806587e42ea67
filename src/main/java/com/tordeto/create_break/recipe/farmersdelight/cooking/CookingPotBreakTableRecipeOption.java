/*
 * Crafts a cooking pot recipe by taking from each ingredient source and from the optional
 * container source, handing ingredient remainders back to the player, and spawning experience orbs
 * once crafting ends. The superclass gets one merged list of every consumed source, while this
 * class keeps the ingredient and container sources apart because only ingredients yield
 * remainders. Bulk quick crafting is turned off for this option.
 */
package com.tordeto.create_break.recipe.farmersdelight.cooking;

import com.tordeto.create_break.recipe.BreakTableItemSource;
import com.tordeto.create_break.recipe.BreakTableRecipeOption;

import java.util.List;
import java.util.stream.Stream;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.util.Mth;
import net.minecraft.world.Container;
import net.minecraft.world.entity.ExperienceOrb;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.CraftingContainer;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;

import vectorwing.farmersdelight.common.block.entity.CookingPotBlockEntity;
import vectorwing.farmersdelight.common.crafting.CookingPotRecipe;

public class CookingPotBreakTableRecipeOption extends BreakTableRecipeOption {
    /**
     * Kept for the recipe's experience value and for the player recipe call made during crafting.
     */
    private final CookingPotRecipe recipe;
    /**
     * One entry per unit to take; the same slot may appear several times when it supplies more
     * than one ingredient.
     */
    private final List<BreakTableItemSource> ingredientSources;
    /**
     * Null when the recipe needs no container.
     */
    private final BreakTableItemSource containerSource;

    public CookingPotBreakTableRecipeOption(
        ResourceLocation categoryId,
        CookingPotRecipe recipe,
        ItemStack result,
        List<BreakTableItemSource> ingredientSources,
        BreakTableItemSource containerSource,
        Container linkedStorage
    ) {
        // The superclass sees the ingredient sources followed by the container source, with
        // duplicates kept so each unit is counted.
        super(
            categoryId,
            recipe,
            result,
            mergeConsumedSources(ingredientSources, containerSource),
            linkedStorage
        );
        this.recipe = recipe;
        this.ingredientSources = List.copyOf(ingredientSources);
        this.containerSource = containerSource;
    }

    /**
     * The stack and player calls run before any input is taken. Sources are taken in list order
     * and the first failure returns false at once, so units taken by earlier sources stay taken.
     */
    @Override
    protected boolean craftItems(Player player, CraftingContainer inputs, ItemStack craftedStack) {
        craftedStack.m_41678_(player.m_9236_(), player, craftedStack.m_41613_());
        player.m_7281_(List.of(recipe));

        for (BreakTableItemSource source : ingredientSources) {
            if (!consumeIngredient(player, inputs, source)) {
                return false;
            }
        }

        if (containerSource != null && !consumeContainer(inputs, containerSource)) {
            return false;
        }

        return true;
    }

    /**
     * Always false, so each craft goes through craftItems one at a time.
     */
    @Override
    public boolean supportsBulkQuickCraft(CraftingContainer inputs) {
        return false;
    }

    /**
     * Nothing is given when no crafts happened or the recipe carries no experience, and orbs are
     * only spawned on a ServerLevel.
     */
    @Override
    public void onCrafted(Player player, int craftedCount) {
        if (craftedCount <= 0 || recipe.getExperience() <= 0.0F) {
            return;
        }

        if (player.m_9236_() instanceof ServerLevel serverLevel) {
            int totalExperience = Mth.m_14143_(craftedCount * recipe.getExperience());
            float remainder = Mth.m_14187_(craftedCount * recipe.getExperience());
            // A positive remainder becomes one more point when it exceeds Math.random(): a
            // remainder of 0.25 adds a point about a quarter of the time.
            if (remainder > 0.0F && Math.random() < remainder) {
                totalExperience++;
            }

            ExperienceOrb.m_147082_(serverLevel, player.m_20182_(), totalExperience);
        }
    }

    /**
     * Fails when the source's container cannot be found or the slot is empty, so a stale source
     * stops the craft instead of taking from the wrong place.
     */
    private boolean consumeIngredient(Player player, CraftingContainer inputs, BreakTableItemSource source) {
        Container container = getContainerForSource(source, inputs);
        if (container == null) {
            return false;
        }

        ItemStack stack = container.m_8020_(source.slot());
        if (stack.m_41619_()) {
            return false;
        }

        // The remainder is worked out before the slot is reduced, because reducing may leave the
        // slot empty and nothing would be left to ask.
        ItemStack remainder = ingredientRemainder(stack);
        stack.m_41774_(1);
        if (stack.m_41619_()) {
            // An emptied slot is set back to the fixed empty stack instead of holding an emptied
            // stack.
            container.m_6836_(source.slot(), ItemStack.f_41583_);
        }

        if (!remainder.m_41619_()) {
            // Remainders go to the player via giveOrDrop and never back into the slot just taken
            // from.
            giveOrDrop(player, remainder);
        }

        container.m_6596_();
        return true;
    }

    /**
     * Same as consumeIngredient but yields no remainder, since the container becomes part of the
     * served meal.
     */
    private boolean consumeContainer(CraftingContainer inputs, BreakTableItemSource source) {
        Container container = getContainerForSource(source, inputs);
        if (container == null) {
            return false;
        }

        ItemStack stack = container.m_8020_(source.slot());
        if (stack.m_41619_()) {
            return false;
        }

        stack.m_41774_(1);
        if (stack.m_41619_()) {
            container.m_6836_(source.slot(), ItemStack.f_41583_);
        }

        container.m_6596_();
        return true;
    }

    /**
     * An item's own crafting remainder wins; otherwise Farmer's Delight's cooking pot override map
     * for that item is used, and an item in neither gives an empty stack.
     */
    private ItemStack ingredientRemainder(ItemStack stack) {
        if (stack.hasCraftingRemainingItem()) {
            return stack.getCraftingRemainingItem();
        }

        Item override = CookingPotBlockEntity.INGREDIENT_REMAINDER_OVERRIDES.get(stack.m_41720_());
        return override == null ? ItemStack.f_41583_ : override.m_7968_();
    }

    /**
     * With no container the ingredient list is copied as it is; otherwise the container is
     * appended last, keeping the ingredient order.
     */
    private static List<BreakTableItemSource> mergeConsumedSources(
        List<BreakTableItemSource> ingredientSources,
        BreakTableItemSource containerSource
    ) {
        if (containerSource == null) {
            return List.copyOf(ingredientSources);
        }

        return Stream.concat(ingredientSources.stream(), Stream.of(containerSource)).toList();
    }
}
