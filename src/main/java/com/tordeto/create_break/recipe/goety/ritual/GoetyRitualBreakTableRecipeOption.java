/*
 * Break table option for Goety ritual recipes that keeps the normalized craft type and the
 * per-ingredient remainder rules read from the recipe through GoetyRitualRecipeData. Before
 * crafting, applyCraftedResultData lets the recipe transform the result using the activation item,
 * and then copies that data onto the crafted stack. craftItems works out the remainders while the
 * inputs are still intact and then consumes each source. The first remainder goes back into the
 * slot it emptied, and the rest go to the player. When the recipe has an activation item, it is
 * read from the first consumed source, which shifts each ingredient index by one.
 */
package com.tordeto.create_break.recipe.goety.ritual;

import com.tordeto.create_break.recipe.BreakTableItemSource;
import com.tordeto.create_break.recipe.BreakTableRecipeOption;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import net.minecraft.world.Container;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.CraftingContainer;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.crafting.Recipe;

public class GoetyRitualBreakTableRecipeOption extends BreakTableRecipeOption {
    /**
     * Every known craft type except MAGIC, which is handled by the magic subclass;
     * usesCommonCraftingLogic tests membership here.
     */
    private static final Set<String> COMMON_CRAFT_TYPES = Set.of(
            GoetyRitualLinkUnlocks.ANIMATION,
            GoetyRitualLinkUnlocks.NECROTURGY,
            GoetyRitualLinkUnlocks.FORGE,
            GoetyRitualLinkUnlocks.MASTER_FORGE,
            GoetyRitualLinkUnlocks.GEOTURGY,
            GoetyRitualLinkUnlocks.SABBATH,
            GoetyRitualLinkUnlocks.ADEPT_NETHER,
            GoetyRitualLinkUnlocks.EXPERT_NETHER,
            GoetyRitualLinkUnlocks.END,
            GoetyRitualLinkUnlocks.FROST,
            GoetyRitualLinkUnlocks.SKY,
            GoetyRitualLinkUnlocks.STORM,
            GoetyRitualLinkUnlocks.DEEP,
            GoetyRitualLinkUnlocks.OVERGROWN,
            GoetyRitualLinkUnlocks.DIVINATION
    );

    private final String craftType;
    /**
     * When true, consumed source 0 holds the activation item, and ritual ingredient i sits at
     * source i + 1.
     */
    private final boolean hasActivationSource;
    /**
     * Ritual ingredient indexes whose item is given back after crafting; ritualRemainders may
     * supply a specific stack for some of them.
     */
    private final Set<Integer> ritualRemainderIndexes;
    private final Map<Integer, ItemStack> ritualRemainders;

    public GoetyRitualBreakTableRecipeOption(
            Recipe<?> recipe,
            ItemStack result,
            List<BreakTableItemSource> consumedSources,
            Container linkedStorage,
            String craftType) {
        // The category id is built from the raw craft type, while the craftType field stores the
        // normalized form.
        super(GoetyRitualLinks.categoryId(craftType), recipe, result, consumedSources, linkedStorage);
        this.craftType = GoetyRitualLinks.normalizeCraftType(craftType);
        this.hasActivationSource = GoetyRitualRecipeData.hasActivationItem(recipe);
        this.ritualRemainderIndexes = Set.copyOf(GoetyRitualRecipeData.inputsToRemaining(recipe));
        this.ritualRemainders = Map.copyOf(GoetyRitualRecipeData.remaining(recipe));
    }

    public String craftType() {
        return craftType;
    }

    @Override
    public boolean supportsBulkQuickCraft(net.minecraft.world.inventory.CraftingContainer inputs) {
        // Bulk crafting needs three things: no ritual ingredient that is returned, a recipe that
        // does not keep NBT, and the superclass's own conditions.
        return ritualRemainderIndexes.isEmpty()
                && !GoetyRitualRecipeData.isKeepingNbt(recipe())
                && super.supportsBulkQuickCraft(inputs);
    }

    @Override
    public boolean craftBulk(
            Player player,
            net.minecraft.world.inventory.CraftingContainer inputs,
            ItemStack craftedStack,
            int craftedCount) {
        // The result data is applied once to craftedStack before the batch, reading the activation
        // item still present in the inputs.
        applyCraftedResultData(inputs, craftedStack);
        return super.craftBulk(player, inputs, craftedStack, craftedCount);
    }

    @Override
    protected boolean craftItems(Player player, net.minecraft.world.inventory.CraftingContainer inputs, ItemStack craftedStack) {
        // Runs before any input is consumed, because the transform reads the activation stack from
        // its slot.
        applyCraftedResultData(inputs, craftedStack);
        craftedStack.m_41678_(player.m_9236_(), player, craftedStack.m_41613_());
        player.m_7281_(List.of(recipe()));

        // Remainders are collected before consumption, because an input used up by the craft would
        // be empty and would yield no remainder.
        Map<BreakTableItemSource, List<ItemStack>> remainders = collectRemainders(inputs);
        Map<BreakTableItemSource, Integer> consumeCounts = getConsumeCounts();
        for (Map.Entry<BreakTableItemSource, Integer> entry : consumeCounts.entrySet()) {
            BreakTableItemSource source = entry.getKey();
            int count = entry.getValue();
            Container container = getContainerForSource(source, inputs);
            // An unresolvable container stops the craft with false, but sources handled earlier in
            // this loop are already consumed.
            if (container == null) {
                return false;
            }

            int slot = source.slot();
            ItemStack input = container.m_8020_(slot);
            // An empty slot also had no remainder collected, so skipping it loses nothing.
            if (input.m_41619_()) {
                continue;
            }

            input.m_41774_(count);
            insertOrGiveRemainders(player, container, slot, input, remainders.getOrDefault(source, List.of()));
            container.m_6596_();
        }
        return true;
    }

    private void applyCraftedResultData(net.minecraft.world.inventory.CraftingContainer inputs, ItemStack craftedStack) {
        if (craftedStack.m_41619_()) {
            return;
        }
        ItemStack activation = getActivationStack(inputs);
        ItemStack transformed = GoetyRitualRecipeData.createCraftedResult(recipe(), craftedStack, activation);
        GoetyRitualRecipeData.copyResultData(transformed, craftedStack);
    }

    private ItemStack getActivationStack(net.minecraft.world.inventory.CraftingContainer inputs) {
        // With no activation item, or no sources at all, the transform receives the empty stack.
        if (!hasActivationSource || consumedSources().isEmpty()) {
            return ItemStack.f_41583_;
        }

        BreakTableItemSource activationSource = consumedSources().get(0);
        Container container = getContainerForSource(activationSource, inputs);
        return container == null ? ItemStack.f_41583_ : container.m_8020_(activationSource.slot());
    }

    private Map<BreakTableItemSource, List<ItemStack>> collectRemainders(net.minecraft.world.inventory.CraftingContainer inputs) {
        Map<BreakTableItemSource, List<ItemStack>> remainders = new LinkedHashMap<>();
        // With an activation item, source 0 is skipped; for sources [activation, A, B], the
        // ingredient indexes are -1, 0 and 1.
        int ingredientOffset = hasActivationSource ? 1 : 0;

        for (int sourceIndex = 0; sourceIndex < consumedSources().size(); sourceIndex++) {
            int ritualIngredientIndex = sourceIndex - ingredientOffset;
            if (ritualIngredientIndex < 0) {
                continue;
            }

            BreakTableItemSource source = consumedSources().get(sourceIndex);
            Container container = getContainerForSource(source, inputs);
            if (container == null) {
                continue;
            }

            ItemStack input = container.m_8020_(source.slot());
            ItemStack remainder = getRemainderForIngredient(ritualIngredientIndex, input);
            if (!remainder.m_41619_()) {
                // Grouped per source in source order, so one slot keeps all of its remainders
                // together.
                remainders.computeIfAbsent(source, ignored -> new ArrayList<>()).add(remainder);
            }
        }

        return remainders;
    }

    private ItemStack getRemainderForIngredient(int ritualIngredientIndex, ItemStack input) {
        if (input.m_41619_()) {
            return ItemStack.f_41583_;
        }
        // An item's own crafting remainder takes priority over the ritual's configured remainders.
        if (input.hasCraftingRemainingItem()) {
            return input.getCraftingRemainingItem().m_41777_();
        }
        if (!ritualRemainderIndexes.contains(ritualIngredientIndex)) {
            return ItemStack.f_41583_;
        }

        // A non-empty configured stack is returned as a copy; otherwise one unit of the input
        // itself is given back.
        ItemStack configuredRemainder = ritualRemainders.get(ritualIngredientIndex);
        if (configuredRemainder != null && !configuredRemainder.m_41619_()) {
            return configuredRemainder.m_41777_();
        }

        // Only one item is returned even if the slot held more: a slot of 16 gives back a single
        // copy.
        ItemStack copiedInput = input.m_41777_();
        copiedInput.m_41764_(1);
        return copiedInput;
    }

    private void insertOrGiveRemainders(
            Player player,
            Container container,
            int slot,
            ItemStack input,
            List<ItemStack> remainders) {
        boolean filledSlot = false;
        // A slot emptied by consumption is reset to the empty stack, so the first remainder can
        // take its place.
        if (input.m_41619_()) {
            container.m_6836_(slot, ItemStack.f_41583_);
        }

        for (ItemStack remainder : remainders) {
            if (remainder.m_41619_()) {
                continue;
            }
            // Only the first non-empty remainder refills an emptied slot; later ones, or all of
            // them when the slot still holds items, go to giveOrDrop.
            if (input.m_41619_() && !filledSlot) {
                container.m_6836_(slot, remainder.m_41777_());
                filledSlot = true;
            } else {
                giveOrDrop(player, remainder);
            }
        }
    }

    /**
     * Normalizes before the lookup, so MAGIC and unknown types both return false.
     */
    public static boolean usesCommonCraftingLogic(String craftType) {
        return COMMON_CRAFT_TYPES.contains(GoetyRitualLinks.normalizeCraftType(craftType));
    }
}
