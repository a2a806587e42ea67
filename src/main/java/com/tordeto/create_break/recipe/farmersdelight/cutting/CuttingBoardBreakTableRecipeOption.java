/*
 * Wraps a cutting-board recipe as a break-table recipe option with one input source and an
 * optional tool held in a crafting or linked-storage slot. Each craft path first checks the base
 * inputs and then the tool. It then lets the superclass perform the craft, and only after that
 * succeeds does it roll the bonus outputs and damage the tool by the number of crafts. Bulk
 * crafting is capped by getMaxSingleStackCrafts and by the tool's remaining uses. The tool is read
 * afresh from its slot on every call, so the slot's current contents decide validity, enchantment
 * level and damage.
 */
package com.tordeto.create_break.recipe.farmersdelight.cutting;

import com.tordeto.create_break.recipe.BreakTableCraftCheckResult;
import com.tordeto.create_break.recipe.BreakTableItemSource;
import com.tordeto.create_break.recipe.BreakTableRecipeOption;

import java.util.List;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.Container;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.CraftingContainer;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.crafting.Ingredient;
import net.minecraft.world.item.crafting.Recipe;
import net.minecraft.world.item.enchantment.EnchantmentHelper;
import net.minecraft.world.item.enchantment.Enchantments;

import vectorwing.farmersdelight.common.crafting.CuttingBoardRecipe;
import vectorwing.farmersdelight.common.crafting.ingredient.ChanceResult;

public class CuttingBoardBreakTableRecipeOption extends BreakTableRecipeOption {
    private final Container linkedStorage;
    /**
     * Null when the recipe needs no tool, in which case the tool helpers treat the tool as absent
     * or as putting no cap on crafts.
     */
    private final BreakTableItemSource toolSource;
    private final Ingredient toolIngredient;
    /**
     * Every rollable result after the primary one, copied here so later changes to the caller's
     * list do not reach this option.
     */
    private final List<ChanceResult> bonusOutputs;

    public CuttingBoardBreakTableRecipeOption(
            ResourceLocation categoryId,
            CuttingBoardRecipe recipe,
            ItemStack result,
            BreakTableItemSource inputSource,
            BreakTableItemSource toolSource,
            Container linkedStorage,
            Ingredient toolIngredient,
            List<ChanceResult> bonusOutputs
    ) {
        // Only the input source is handed to the superclass; the tool is handled by this class's
        // own checks and damage.
        super(categoryId, (Recipe) recipe, result, List.of(inputSource), linkedStorage);
        this.linkedStorage = linkedStorage;
        this.toolSource = toolSource;
        this.toolIngredient = toolIngredient;
        this.bonusOutputs = List.copyOf(bonusOutputs);
    }

    @Override
    public BreakTableCraftCheckResult canCraft(Player player, CraftingContainer inputs, Container fluidOutputs) {
        return canCraftInputsOnly(inputs);
    }

    @Override
    public BreakTableCraftCheckResult canCraftInputsOnly(CraftingContainer inputs) {
        BreakTableCraftCheckResult baseCheck = super.canCraftInputsOnly(inputs);
        if (!baseCheck.canCraft()) {
            return baseCheck;
        }
        // A tool that is missing or fails toolIngredient turns an otherwise craftable recipe into
        // BLOCKED.
        return canUseTool(inputs) ? BreakTableCraftCheckResult.READY : BreakTableCraftCheckResult.BLOCKED;
    }

    @Override
    public boolean supportsBulkQuickCraft(CraftingContainer inputs) {
        return super.supportsBulkQuickCraft(inputs);
    }

    @Override
    public boolean shouldRefreshRecipeOptionsAfterBulkCraft() {
        return false;
    }

    @Override
    public int getMaxBulkCrafts(CraftingContainer inputs, int limit) {
        // The limit is first cut by getMaxSingleStackCrafts and then by the tool's remaining uses.
        // For example, a limit of 64 with a cap of 32 gives 32, and a tool with 10 uses left
        // brings it down to 10.
        int maxCrafts = super.getMaxBulkCrafts(inputs, Math.min(limit, getMaxSingleStackCrafts()));
        if (maxCrafts <= 0) {
            return 0;
        }
        return Math.min(maxCrafts, getMaxToolUses(inputs));
    }

    @Override
    public boolean craftBulk(Player player, CraftingContainer inputs, ItemStack craftedStack, int craftedCount) {
        if (craftedCount <= 0 || !supportsBulkQuickCraft(inputs)) {
            return false;
        }
        // Rejects the whole request rather than crafting fewer when the stack cap or the tool
        // cannot cover craftedCount.
        if (getMaxBulkCrafts(inputs, craftedCount) < craftedCount) {
            return false;
        }

        // This is read before the base craft runs, so the level comes from the tool as it was
        // checked, whatever the craft then does to the slots.
        int fortuneLevel = getFortuneLevel(inputs);
        if (!super.craftBulk(player, inputs, craftedStack, craftedCount)) {
            return false;
        }
        // Bonus outputs and tool damage follow only a successful base craft. Each output is rolled
        // craftedCount times, and the tool takes craftedCount points of damage.
        CuttingBoardBonusOutputs.rollAndGive(player, bonusOutputs, fortuneLevel, craftedCount);
        damageTool(player, inputs, craftedCount);
        return true;
    }

    @Override
    public boolean craft(Player player, CraftingContainer inputs, Container fluidOutputs, ItemStack craftedStack) {
        // Requires READY, which includes the tool check, before the base craft runs.
        if (canCraftInputsOnly(inputs) != BreakTableCraftCheckResult.READY) {
            return false;
        }
        if (!super.craft(player, inputs, fluidOutputs, craftedStack)) {
            return false;
        }
        CuttingBoardBonusOutputs.rollAndGive(player, bonusOutputs, getFortuneLevel(inputs), 1);
        damageTool(player, inputs, 1);
        return true;
    }

    @Override
    public boolean craftQuickStep(Player player, CraftingContainer inputs, ItemStack craftedStack) {
        if (canCraftInputsOnly(inputs) != BreakTableCraftCheckResult.READY) {
            return false;
        }
        if (!super.craftQuickStep(player, inputs, craftedStack)) {
            return false;
        }
        // This follows the same sequence as craft for a single quick step: one roll per bonus
        // output and one point of damage.
        CuttingBoardBonusOutputs.rollAndGive(player, bonusOutputs, getFortuneLevel(inputs), 1);
        damageTool(player, inputs, 1);
        return true;
    }

    private boolean canUseTool(CraftingContainer inputs) {
        // The check passes when there is no tool source or when m_43947_ holds for toolIngredient.
        if (toolSource == null || toolIngredient.m_43947_()) {
            return true;
        }

        ItemStack tool = getToolStack(inputs);
        return !tool.m_41619_() && toolIngredient.test(tool);
    }

    /**
     * Returns 0 when the m_41619_ check marks the tool as absent. Otherwise it returns the tool's
     * Enchantments.f_44987_ level, which rollAndGive receives as fortuneLevel.
     */
    private int getFortuneLevel(CraftingContainer inputs) {
        ItemStack tool = getToolStack(inputs);
        if (tool.m_41619_()) {
            return 0;
        }
        return EnchantmentHelper.getTagEnchantmentLevel(Enchantments.f_44987_, tool);
    }

    /**
     * Integer.MAX_VALUE means the tool places no cap, either because there is no tool source or
     * because the tool fails m_41763_. A missing or non-matching tool allows 0 crafts. Otherwise
     * the cap is m_41776_ minus m_41773_, clamped at 0; for example, 250 and 240 give 10.
     */
    private int getMaxToolUses(CraftingContainer inputs) {
        if (toolSource == null) {
            return Integer.MAX_VALUE;
        }

        ItemStack tool = getToolStack(inputs);
        if (tool.m_41619_() || !toolIngredient.test(tool)) {
            return 0;
        }
        if (!tool.m_41763_()) {
            return Integer.MAX_VALUE;
        }
        return Math.max(0, tool.m_41776_() - tool.m_41773_());
    }

    private int getMaxSingleStackCrafts() {
        ItemStack result = result();
        if (result.m_41619_() || result.m_41613_() <= 0) {
            return 0;
        }
        // This is m_41741_ divided by m_41613_, at least 1; for example, 64 over a result count of
        // 3 gives 21. An empty or zero-count result gives 0, which makes getMaxBulkCrafts return
        // 0.
        return Math.max(1, result.m_41741_() / result.m_41613_());
    }

    /**
     * Changes the tool stack from its own container and writes it back to toolSource.slot(). It
     * writes ItemStack.f_41583_ instead when the stack ends up empty, and then calls m_6596_ on
     * the container.
     */
    private void damageTool(Player player, CraftingContainer inputs, int amount) {
        if (toolSource == null || amount <= 0) {
            return;
        }

        Container container = getToolContainer(inputs);
        if (container == null) {
            return;
        }
        ItemStack tool = container.m_8020_(toolSource.slot());
        if (tool.m_41619_() || !tool.m_41763_()) {
            return;
        }

        // Without Unbreaking the damage is applied directly instead of being rolled
        int unbreakingLevel = EnchantmentHelper.getTagEnchantmentLevel(Enchantments.f_44986_, tool);
        if (unbreakingLevel <= 0) {
            damageToolWithoutRandomRolls(container, tool, amount);
            return;
        }

        // Players that are not ServerPlayer pass null to m_220157_.
        ServerPlayer serverPlayer = player instanceof ServerPlayer value ? value : null;
        // When m_220157_ returns true for the whole amount, one item is removed with m_41774_(1).
        if (tool.m_220157_(amount, player.m_9236_().f_46441_, serverPlayer)) {
            tool.m_41774_(1);
        }
        if (tool.m_41619_()) {
            container.m_6836_(toolSource.slot(), ItemStack.f_41583_);
        } else {
            container.m_6836_(toolSource.slot(), tool);
        }
        container.m_6596_();
    }

    private void damageToolWithoutRandomRolls(Container container, ItemStack tool, int amount) {
        // Adds amount to m_41773_. If the sum reaches m_41776_, one item is removed instead of
        // setting the value; for example, 245 plus 5 against 250 shrinks the stack, while 245 plus
        // 4 sets 249.
        int damage = tool.m_41773_() + amount;
        if (damage >= tool.m_41776_()) {
            tool.m_41774_(1);
        } else {
            tool.m_41721_(damage);
        }

        if (tool.m_41619_()) {
            container.m_6836_(toolSource.slot(), ItemStack.f_41583_);
        } else {
            container.m_6836_(toolSource.slot(), tool);
        }
        container.m_6596_();
    }

    private ItemStack getToolStack(CraftingContainer inputs) {
        Container container = getToolContainer(inputs);
        // Yields ItemStack.f_41583_ when there is no tool source or its slot kind maps to no
        // container.
        return container == null || toolSource == null ? ItemStack.f_41583_ : container.m_8020_(toolSource.slot());
    }

    /**
     * Craft slots resolve to the crafting inputs and storage slots to linkedStorage, which may
     * itself be null. Any other source kind gives null.
     */
    private Container getToolContainer(CraftingContainer inputs) {
        if (toolSource == null) {
            return null;
        }
        if (toolSource.isCraftSlot()) {
            return inputs;
        }
        if (toolSource.isStorageSlot()) {
            return linkedStorage;
        }
        return null;
    }
}
