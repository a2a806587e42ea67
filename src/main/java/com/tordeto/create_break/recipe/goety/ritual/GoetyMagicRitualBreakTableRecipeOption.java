/*
 * Ritual recipe option for the MAGIC craft type that puts a level 1 enchantment on the crafted
 * result and charges experience levels for each item crafted. The displayed result is enchanted
 * once at construction by enchantResult. The single craft, quick step and bulk paths each check
 * the level budget with canSpendLevels and then delegate to the ritual superclass. Only after the
 * superclass succeeds do they enchant the crafted stack and deduct levels with spendLevels, and
 * levelsFor gives the same total to the check and to the charge.
 */
package com.tordeto.create_break.recipe.goety.ritual;

import com.tordeto.create_break.recipe.BreakTableCraftCheckResult;
import com.tordeto.create_break.recipe.BreakTableItemSource;

import java.util.List;

import net.minecraft.world.Container;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.CraftingContainer;
import net.minecraft.world.item.EnchantedBookItem;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.crafting.Recipe;
import net.minecraft.world.item.enchantment.Enchantment;
import net.minecraft.world.item.enchantment.EnchantmentInstance;

public class GoetyMagicRitualBreakTableRecipeOption extends GoetyRitualBreakTableRecipeOption {
    /**
     * Levels charged per crafted item, clamped to zero or more in the constructor, so a negative
     * configured cost makes the ritual free.
     */
    private final int xpLevelCost;
    /**
     * May be null, in which case both enchanting helpers return without changing the stack.
     */
    private final Enchantment enchantment;

    public GoetyMagicRitualBreakTableRecipeOption(
            Recipe<?> recipe,
            ItemStack result,
            List<BreakTableItemSource> consumedSources,
            Container linkedStorage,
            int xpLevelCost,
            Enchantment enchantment) {
        // The superclass receives the already enchanted result and the fixed MAGIC craft type,
        // whatever the recipe itself declares.
        super(recipe, enchantResult(result, enchantment), consumedSources, linkedStorage, GoetyRitualLinkUnlocks.MAGIC);
        this.xpLevelCost = Math.max(0, xpLevelCost);
        this.enchantment = enchantment;
    }

    public int xpLevelCost() {
        return xpLevelCost;
    }

    /**
     * Normalizes before comparing, so any spelling that normalizeCraftType maps onto MAGIC also
     * matches.
     */
    public static boolean usesMagicCraftingLogic(String craftType) {
        return GoetyRitualLinkUnlocks.MAGIC.equals(GoetyRitualLinks.normalizeCraftType(craftType));
    }

    @Override
    public BreakTableCraftCheckResult canCraft(
            Player player,
            net.minecraft.world.inventory.CraftingContainer inputs,
            Container fluidOutputs) {
        // Ingredient and output problems are returned unchanged, so the caller sees the
        // superclass's result rather than BLOCKED.
        BreakTableCraftCheckResult baseCheck = super.canCraft(player, inputs, fluidOutputs);
        if (!baseCheck.canCraft()) {
            return baseCheck;
        }
        // Only one item's cost is checked, because this check guards crafts that produce a single
        // result.
        return canSpendLevels(player, 1) ? BreakTableCraftCheckResult.READY : BreakTableCraftCheckResult.BLOCKED;
    }

    @Override
    public boolean supportsBulkQuickCraft(net.minecraft.world.inventory.CraftingContainer inputs) {
        // Any positive level cost turns off bulk quick craft, so paid rituals use the per-item
        // paths.
        return xpLevelCost <= 0 && super.supportsBulkQuickCraft(inputs);
    }

    @Override
    public boolean craft(
            Player player,
            net.minecraft.world.inventory.CraftingContainer inputs,
            Container fluidOutputs,
            ItemStack craftedStack) {
        // Checks again, including levels, so nothing is consumed when the player can no longer
        // pay.
        if (canCraft(player, inputs, fluidOutputs) != BreakTableCraftCheckResult.READY) {
            return false;
        }
        if (!super.craft(player, inputs, fluidOutputs, craftedStack)) {
            return false;
        }
        // Enchanting and charging happen only after the superclass reports success, so a failed
        // craft costs no levels.
        applyEnchantment(craftedStack);
        spendLevels(player, 1);
        return true;
    }

    @Override
    public boolean craftQuickStep(
            Player player,
            net.minecraft.world.inventory.CraftingContainer inputs,
            ItemStack craftedStack) {
        // Uses the inputs-only check, which skips fluid outputs, and adds the one-item level check
        // itself.
        if (super.canCraftInputsOnly(inputs) != BreakTableCraftCheckResult.READY || !canSpendLevels(player, 1)) {
            return false;
        }
        if (!super.craftQuickStep(player, inputs, craftedStack)) {
            return false;
        }
        applyEnchantment(craftedStack);
        spendLevels(player, 1);
        return true;
    }

    @Override
    public boolean craftBulk(
            Player player,
            net.minecraft.world.inventory.CraftingContainer inputs,
            ItemStack craftedStack,
            int craftedCount) {
        // The whole batch is paid up front: with a cost of 3 and craftedCount 4, the player needs
        // at least 12 levels or nothing is crafted.
        if (!canSpendLevels(player, craftedCount)) {
            return false;
        }
        if (!super.craftBulk(player, inputs, craftedStack, craftedCount)) {
            return false;
        }
        applyEnchantment(craftedStack);
        spendLevels(player, craftedCount);
        return true;
    }

    private void applyEnchantment(ItemStack stack) {
        // Does nothing for stacks where m_41619_ or m_41793_ is true, or when there is no
        // enchantment.
        if (stack.m_41619_() || enchantment == null || stack.m_41793_()) {
            return;
        }
        // Enchanted books get the enchantment through EnchantedBookItem's static helper, and other
        // items are enchanted directly.
        if (stack.m_41720_() instanceof EnchantedBookItem) {
            EnchantedBookItem.m_41153_(stack, new EnchantmentInstance(enchantment, 1));
        } else {
            stack.m_41663_(enchantment, 1);
        }
    }

    private static ItemStack enchantResult(ItemStack result, Enchantment enchantment) {
        ItemStack stack = result.m_41777_();
        if (stack.m_41619_() || enchantment == null || stack.m_41793_()) {
            return stack;
        }
        if (stack.m_41720_() instanceof EnchantedBookItem) {
            EnchantedBookItem.m_41153_(stack, new EnchantmentInstance(enchantment, 1));
        } else {
            stack.m_41663_(enchantment, 1);
        }
        return stack;
    }

    private boolean canSpendLevels(Player player, int craftedCount) {
        int levels = levelsFor(craftedCount);
        // Passes when the cost is zero, when the f_35937_ ability flag is set, or when f_36078_ is
        // at least the required levels.
        return levels <= 0
                || player.m_150110_().f_35937_
                || player.f_36078_ >= levels;
    }

    private void spendLevels(Player player, int craftedCount) {
        int levels = levelsFor(craftedCount);
        if (levels > 0 && !player.m_150110_().f_35937_) {
            player.m_6749_(-levels);
        }
    }

    private int levelsFor(int craftedCount) {
        if (xpLevelCost <= 0 || craftedCount <= 0) {
            return 0;
        }
        // Multiplies as long and saturates so the total cannot wrap negative: for example,
        // 1,000,000 × 5,000 = 5,000,000,000, which is capped at Integer.MAX_VALUE.
        long levels = (long) xpLevelCost * craftedCount;
        return levels > Integer.MAX_VALUE ? Integer.MAX_VALUE : (int) levels;
    }
}
