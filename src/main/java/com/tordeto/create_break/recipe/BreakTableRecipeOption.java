package com.tordeto.create_break.recipe;

import com.tordeto.create_break.CreateBreak;
import com.tordeto.create_break.recipe.fluid.BreakTableFluidSource;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;

import net.minecraft.core.component.DataComponents;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.Container;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.CraftingContainer;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.crafting.CraftingInput;
import net.minecraft.world.item.crafting.Recipe;
import net.minecraft.world.item.crafting.RecipeHolder;
import net.neoforged.neoforge.fluids.FluidStack;

/**
 * Concrete recipe choice presented by the Break Table.
 */
public class BreakTableRecipeOption {
    private final ResourceLocation recipeId;
    private final RecipeHolder<?> recipeHolder;
    private final Recipe<?> recipe;
    private final ItemStack result;
    private final List<Integer> consumedSlots;
    private final List<BreakTableItemSource> consumedSources;
    private final Container linkedStorage;
    // Set once a step empties one of the sources: the slot may then hold a crafting remainder,
    // which this option was not built from, so no further step crafts from it.
    protected boolean sourceEmptied;

    /**
     * Creates a recipe option from physical recipe and stack sources.
     *
     * @param recipe         source recipe
     * @param result         result stack produced from this option
     * @param consumedSlots  physical slots consumed by the operation
     */
    public BreakTableRecipeOption(Recipe<?> recipe, ItemStack result, List<Integer> consumedSlots) {
        // The fallback id comes from the recipe object's identity hash. It therefore changes
        // between runs, and two recipe objects can share it, so settings keyed by it cannot be
        // relied on to persist.
        this(fallbackRecipeId(recipe), recipe, result, consumedSlots);
    }

    /**
     * Creates a recipe option from a recipe holder.
     *
     * @param recipeHolder    recipe holder source
     * @param result          result stack produced from this option
     * @param consumedSlots   physical slots consumed by the operation
     */
    public BreakTableRecipeOption(RecipeHolder<?> recipeHolder, ItemStack result, List<Integer> consumedSlots) {
        this(recipeHolder.id(), recipeHolder, recipeHolder.value(), result, consumedSlots);
    }

    /**
     * Creates the positioned crafting input (the grid trimmed to its filled rows and columns) from
     * copies of the container contents.
     */
    private CraftingInput.Positioned createCraftingInput(CraftingContainer inputs) {
        // Copies each stack so that computing remainders from the recipe cannot change the live
        // crafting grid.
        List<ItemStack> items = new ArrayList<>(inputs.getContainerSize());
        for (int slot = 0; slot < inputs.getContainerSize(); slot++) {
            items.add(inputs.getItem(slot).copy());
        }
        return CraftingInput.ofPositioned(3, 3, items);
    }

    /**
     * Creates a recipe option from recipe id and physical recipe and stack sources.
     *
     * @param recipeId       recipe id source
     * @param recipe         source recipe
     * @param result         result stack produced from this option
     * @param consumedSlots  physical slots consumed by the operation
     */
    public BreakTableRecipeOption(ResourceLocation recipeId, Recipe<?> recipe, ItemStack result, List<Integer> consumedSlots) {
        this(recipeId, recipeHolder(recipeId, recipe), recipe, result, consumedSlots);
    }

    /**
     * Every consumed slot becomes a crafting-grid source and no storage is linked, so these
     * options can only draw from the grid.
     */
    private BreakTableRecipeOption(ResourceLocation recipeId, RecipeHolder<?> recipeHolder, Recipe<?> recipe, ItemStack result, List<Integer> consumedSlots) {
        this.recipeId = recipeId;
        this.recipeHolder = recipeHolder;
        this.recipe = recipe;
        this.result = result.copy();
        // The slot list is stored as an unmodifiable copy, so later changes to the caller's list
        // have no effect.
        this.consumedSlots = List.copyOf(consumedSlots);
        // A slot listed twice becomes two equal sources, and the consume count then requires two
        // items from that slot.
        this.consumedSources = consumedSlots.stream().map(BreakTableItemSource::craft).toList();
        this.linkedStorage = null;
    }

    /**
     * Creates a recipe option backed by item consumption sources.
     *
     * @param recipe           source recipe
     * @param result           result stack produced from this option
     * @param consumedSources  item sources consumed by the operation
     * @param linkedStorage    optional storage container for storage-backed sources
     */
    public BreakTableRecipeOption(Recipe<?> recipe, ItemStack result, List<BreakTableItemSource> consumedSources, Container linkedStorage) {
        this(fallbackRecipeId(recipe), recipe, result, consumedSources, linkedStorage);
    }

    /**
     * Creates a recipe option backed by item consumption sources.
     *
     * @param recipeHolder        recipe holder source
     * @param result              result stack produced from this option
     * @param consumedSources     item sources consumed by the operation
     * @param linkedStorage       optional storage container for storage-backed sources
     */
    public BreakTableRecipeOption(RecipeHolder<?> recipeHolder, ItemStack result, List<BreakTableItemSource> consumedSources, Container linkedStorage) {
        this(recipeHolder.id(), recipeHolder, recipeHolder.value(), result, consumedSources, linkedStorage);
    }

    /**
     * Creates a recipe option backed by item consumption sources.
     *
     * @param recipeId        recipe id source
     * @param recipe          source recipe
     * @param result          result stack produced from this option
     * @param consumedSources item sources consumed by the operation
     * @param linkedStorage   optional storage container for storage-backed sources
     */
    public BreakTableRecipeOption(ResourceLocation recipeId, Recipe<?> recipe, ItemStack result, List<BreakTableItemSource> consumedSources, Container linkedStorage) {
        this(recipeId, recipeHolder(recipeId, recipe), recipe, result, consumedSources, linkedStorage);
    }

    private BreakTableRecipeOption(ResourceLocation recipeId, RecipeHolder<?> recipeHolder, Recipe<?> recipe, ItemStack result, List<BreakTableItemSource> consumedSources, Container linkedStorage) {
        this.recipeId = recipeId;
        this.recipeHolder = recipeHolder;
        this.recipe = recipe;
        this.result = result.copy();
        this.consumedSources = List.copyOf(consumedSources);
        this.linkedStorage = linkedStorage;
        // Only crafting-grid sources are listed as consumed slots. Storage-backed sources appear
        // in the source list only.
        this.consumedSlots = consumedSources.stream()
                .filter(BreakTableItemSource::isCraftSlot)
                .map(BreakTableItemSource::slot)
                .toList();
    }

    /**
     * Gets the logical recipe id for recipe-keyed settings.
     *
     * @return the recipe id
     */
    public ResourceLocation recipeId() {
        return recipeId;
    }

    /**
     * Gets the source recipe for inventory matching.
     *
     * @return the recipe
     */
    public Recipe<?> recipe() {
        return recipe;
    }

    /**
     * Gets the source recipe holder.
     *
     * @return the recipe holder
     */
    public RecipeHolder<?> recipeHolder() {
        return recipeHolder;
    }

    /**
     * Gets a copy of the result stack.
     *
     * @return the result stack
     */
    public ItemStack result() {
        // Returns a copy so callers cannot change the stored result.
        return result.copy();
    }

    /**
     * Gets crafting-input slot ids consumed by this option.
     *
     * @return crafting-input slot ids
     */
    public List<Integer> consumedSlots() {
        return consumedSlots;
    }

    /**
     * Gets item consumption sources for storage-aware crafting.
     *
     * @return consumption sources
     */
    public List<BreakTableItemSource> consumedSources() {
        return consumedSources;
    }

    /**
     * Gets the storage container used by storage-backed sources.
     *
     * @return storage container, or null when no storage source is used
     */
    public Container linkedStorage() {
        return linkedStorage;
    }

    /**
     * Gets fluid outputs requested by this recipe option.
     *
     * @return fluid outputs, empty when the recipe has no fluid output
     */
    public List<FluidStack> fluidOutputs() {
        // The base option never produces fluid, so hasFluidOutput and isFluidOnlyResult are always
        // false here.
        return List.of();
    }

    /**
     * Gets fluid sources used as recipe inputs.
     *
     * @return fluid input sources
     */
    public List<BreakTableFluidSource> fluidInputSources() {
        return List.of();
    }

    /**
     * Whether this option declares a non-empty fluid output.
     *
     * @return true when fluid output exists
     */
    public boolean hasFluidOutput() {
        return fluidOutputs().stream().anyMatch(fluid -> !fluid.isEmpty());
    }

    /**
     * Whether this option produces fluid only and has no item result.
     *
     * @return true for fluid-only results
     */
    public boolean isFluidOnlyResult() {
        return result().isEmpty() && hasFluidOutput();
    }

    /**
     * Checks whether the operation can craft right now.
     *
     * @param player the crafting player
     * @param inputs the crafting input snapshot
     * @param fluidOutputs fluid outputs sink
     * @return readiness result
     */
    public BreakTableCraftCheckResult canCraft(Player player, CraftingContainer inputs, Container fluidOutputs) {
        // The base check ignores the player and the fluid sink and looks only at item inputs.
        return canCraftInputs(inputs);
    }

    /**
     * Checks only the item inputs for craft readiness.
     *
     * @param inputs       the crafting input snapshot
     * @return readiness result
     */
    public BreakTableCraftCheckResult canCraftInputsOnly(CraftingContainer inputs) {
        return canCraftInputs(inputs);
    }

    protected BreakTableCraftCheckResult canCraftInputs(CraftingContainer inputs) {
        if (sourceEmptied) return BreakTableCraftCheckResult.BLOCKED;
        // Equal sources are merged into one required count. A slot that appears three times needs
        // at least three items.
        Map<BreakTableItemSource, Integer> requiredCounts = new HashMap<>();
        for (BreakTableItemSource source : consumedSources) {
            requiredCounts.merge(source, 1, Integer::sum);
        }
        for (Map.Entry<BreakTableItemSource, Integer> entry : requiredCounts.entrySet()) {
            Container container = getContainerForSource(entry.getKey(), inputs);
            // A storage source with no linked storage, or a source of neither kind, blocks the
            // craft.
            if (container == null) return BreakTableCraftCheckResult.BLOCKED;
            ItemStack stack = container.getItem(entry.getKey().slot());
            if (stack.isEmpty() || stack.getCount() < entry.getValue()) return BreakTableCraftCheckResult.BLOCKED;
        }
        return BreakTableCraftCheckResult.READY;
    }

    /**
     * Runs the craft operation when the item inputs are available.
     *
     * @param player the crafting player
     * @param inputs the crafting input snapshot
     * @param fluidOutputs fluid outputs sink
     * @param craftedStack the crafted result stack
     * @return whether the craft succeeded
     */
    public boolean craft(Player player, CraftingContainer inputs, Container fluidOutputs, ItemStack craftedStack) {
        // Inputs are re-checked right before consuming, because the grid may have changed since
        // the option was offered.
        if (canCraftInputs(inputs) != BreakTableCraftCheckResult.READY) return false;
        boolean crafted = craftItems(player, inputs, craftedStack);
        // onCrafted runs only after a successful craft, and always with a count of 1.
        // craftQuickStep skips it.
        if (crafted) onCrafted(player, 1);
        return crafted;
    }

    /**
     * Runs one quick-step craft without calling {@link #onCrafted}.
     *
     * @param player the crafting player
     * @param inputs the crafting input snapshot
     * @param craftedStack the crafted result stack
     * @return whether the craft succeeded
     */
    public boolean craftQuickStep(Player player, CraftingContainer inputs, ItemStack craftedStack) {
        if (canCraftInputs(inputs) != BreakTableCraftCheckResult.READY) return false;
        return craftItems(player, inputs, craftedStack);
    }

    /**
     * Whether this option can safely consume several items in one hot-key operation.
     *
     * @param inputs current crafting input snapshot
     * @return true for item-only, stack-safe recipes
     */
    public boolean supportsBulkQuickCraft(CraftingContainer inputs) {
        ItemStack result = result();
        // Bulk crafting is limited to stackable item results with no fluid inputs or outputs.
        if (result.isEmpty() || result.getMaxStackSize() <= 1 || hasFluidOutput() || !fluidInputSources().isEmpty()) {
            return false;
        }
        // Bulk consumption gives back no crafting remainders, so any recipe that would leave one
        // is excluded.
        if (hasSourceRemainders(inputs)) return false;
        List<ItemStack> remainingItems = getRemainingItems(inputs);
        for (BreakTableItemSource source : consumedSources) {
            if (source.isCraftSlot()
                    && source.slot() >= 0
                    && source.slot() < remainingItems.size()
                    && !remainingItems.get(source.slot()).isEmpty()) {
                return false;
            }
        }
        return true;
    }

    /**
     * Whether the recipe options should be refreshed after a bulk craft.
     *
     * @return true when the recipe options should be refreshed
     */
    public boolean shouldRefreshRecipeOptionsAfterBulkCraft() {
        return true;
    }

    private boolean hasSourceRemainders(CraftingContainer inputs) {
        for (BreakTableItemSource source : consumedSources) {
            Container container = getContainerForSource(source, inputs);
            // An unreachable source is treated as having a remainder, so bulk crafting is refused.
            if (container == null) return true;
            ItemStack stack = container.getItem(source.slot());
            if (!stack.isEmpty() && stack.hasCraftingRemainingItem()) {
                return true;
            }
        }
        return false;
    }

    /**
     * Computes the maximum safe bulk craft count.
     *
     * @param inputs current crafting input snapshot
     * @param limit requested craft count
     * @return number of possible crafts, capped at the limit
     */
    public int getMaxBulkCrafts(CraftingContainer inputs, int limit) {
        // A limit of zero or less always yields zero crafts.
        if (limit <= 0) return 0;
        Map<BreakTableItemSource, Integer> consumeCounts = getConsumeCounts();
        int maxCrafts = limit;
        for (Map.Entry<BreakTableItemSource, Integer> entry : consumeCounts.entrySet()) {
            Container container = getContainerForSource(entry.getKey(), inputs);
            if (container == null) return 0;
            ItemStack stack = container.getItem(entry.getKey().slot());
            if (stack.isEmpty()) return 0;
            // Integer division sets the limit. For example, 10 items with 3 consumed per craft
            // allow 3 crafts. With no sources at all, the result is the limit itself.
            maxCrafts = Math.min(maxCrafts, stack.getCount() / entry.getValue());
        }
        return maxCrafts;
    }

    /**
     * Executes a bounded item-only quick-step sequence.
     *
     * @param player the crafting player
     * @param inputs current crafting input snapshot
     * @param craftedStack the crafted result stack
     * @param craftedCount validated craft count
     * @return whether the requested bulk craft completed
     */
    public boolean craftBulk(Player player, CraftingContainer inputs, ItemStack craftedStack, int craftedCount) {
        // Support and availability are checked again before anything is consumed.
        if (craftedCount <= 0 || !supportsBulkQuickCraft(inputs)) return false;
        if (getMaxBulkCrafts(inputs, craftedCount) < craftedCount) return false;
        // The craft trigger and the recipe award fire once for the whole batch, not once per
        // craft.
        craftedStack.onCraftedBy(player.level(), player, craftedStack.getCount());
        player.awardRecipes(List.of(recipeHolder));
        Map<BreakTableItemSource, Integer> consumeCounts = getConsumeCounts();
        for (Map.Entry<BreakTableItemSource, Integer> entry : consumeCounts.entrySet()) {
            BreakTableItemSource source = entry.getKey();
            Container container = getContainerForSource(source, inputs);
            if (container == null) return false;
            ItemStack input = container.getItem(source.slot());
            // Total taken from this source is the per-craft count times the number of crafts. For
            // example, 2 per craft over 8 crafts takes 16.
            int amount = entry.getValue() * craftedCount;
            if (input.isEmpty() || input.getCount() < amount) return false;
            input.shrink(amount);
            // A stack shrunk to nothing is replaced with the shared empty stack.
            if (input.isEmpty()) container.setItem(source.slot(), ItemStack.EMPTY);
            container.setChanged();
        }
        return true;
    }

    /**
     * Fires the craft trigger and awards the recipe before consuming inputs.
     */
    protected boolean craftItems(Player player, CraftingContainer inputs, ItemStack craftedStack) {
        craftedStack.onCraftedBy(player.level(), player, craftedStack.getCount());
        player.awardRecipes(List.of(recipeHolder));
        // Remainders are computed before any input is shrunk, so the recipe sees the full grid.
        List<ItemStack> remainingItems = getRemainingItems(inputs);
        Map<BreakTableItemSource, Integer> consumeCounts = getConsumeCounts();
        for (Map.Entry<BreakTableItemSource, Integer> entry : consumeCounts.entrySet()) {
            BreakTableItemSource source = entry.getKey();
            int count = entry.getValue();
            Container container = getContainerForSource(source, inputs);
            if (container == null) return false;
            int slot = source.slot();
            ItemStack input = container.getItem(slot);
            if (input.isEmpty()) continue;
            ItemStack remainder = ItemStack.EMPTY;
            // Grid sources take their remainder from the recipe's list, which covers the grid
            // alone; a storage source gives back its stack's own remainder for each item taken.
            if (source.isCraftSlot() && slot >= 0 && slot < remainingItems.size()) {
                remainder = remainingItems.get(slot).copy();
            } else if (source.isStorageSlot()) {
                ItemStack ownRemainder = input.getCraftingRemainingItem();
                remainder = ownRemainder.copyWithCount(ownRemainder.getCount() * count);
            }
            input.shrink(count);
            // An emptied slot takes the remainder. If the slot still holds items, the remainder
            // goes to the player instead.
            if (input.isEmpty()) {
                container.setItem(slot, remainder);
                sourceEmptied = true;
            } else if (!remainder.isEmpty()) {
                giveOrDrop(player, remainder);
            }
            container.setChanged();
        }
        return true;
    }

    protected Container getContainerForSource(BreakTableItemSource source, CraftingContainer inputs) {
        // Grid sources read from the snapshot, and storage sources read from the linked storage.
        // The result is null for other sources or when no storage is linked.
        if (source.isCraftSlot()) return inputs;
        if (source.isStorageSlot()) return linkedStorage;
        return null;
    }

    /**
     * Optional side effects after a successful craft.
     *
     * @param player the crafting player
     * @param craftedCount number of crafts completed
     */
    public void onCrafted(Player player, int craftedCount) {
    }

    protected Map<BreakTableItemSource, Integer> getConsumeCounts() {
        Map<BreakTableItemSource, Integer> consumeCounts = new HashMap<>();
        for (BreakTableItemSource source : consumedSources) {
            consumeCounts.merge(source, 1, Integer::sum);
        }
        return consumeCounts;
    }

    @SuppressWarnings("unchecked")
    protected List<ItemStack> getRemainingItems(CraftingContainer inputs) {
        // The recipe sees the grid trimmed to its filled rows and columns, so each remainder is put
        // back at the grid slot its input came from. The cast hands the grid to a Recipe<?>.
        CraftingInput.Positioned positioned = createCraftingInput(inputs);
        CraftingInput input = positioned.input();
        List<ItemStack> remaining = ((Recipe<CraftingInput>) recipe).getRemainingItems(input);
        List<ItemStack> bySlot = new ArrayList<>(Collections.nCopies(inputs.getContainerSize(), ItemStack.EMPTY));
        for (int index = 0; index < remaining.size(); index++) {
            int x = positioned.left() + index % input.width();
            int y = positioned.top() + index / input.width();
            bySlot.set(x + y * 3, remaining.get(index));
        }
        return bySlot;
    }

    /**
     * Gets the display output: the item result, or for fluid-only options a bucket named after the first fluid output.
     *
     * @return the display stack, or empty when the option has no output
     */
    public ItemStack polymorphOutput() {
        ItemStack result = result();
        if (!result.isEmpty()) return result;
        List<FluidStack> fluids = fluidOutputs();
        if (fluids.isEmpty() || fluids.get(0).isEmpty()) return ItemStack.EMPTY;
        FluidStack fluid = fluids.get(0);
        // Fluids without a bucket item give an empty stack, so a plain bucket named after the
        // fluid is shown instead.
        ItemStack display = new ItemStack(fluid.getFluid().getBucket());
        if (display.isEmpty()) display = new ItemStack(Items.BUCKET);
        display.set(DataComponents.CUSTOM_NAME, fluid.getHoverName());
        return display;
    }

    protected void giveOrDrop(Player player, ItemStack stack) {
        ItemStack remaining = stack.copy();
        // Whatever the inventory could not take stays in the copy and is dropped at the player.
        // The caller's stack is never modified.
        if (!player.getInventory().add(remaining) && !remaining.isEmpty()) {
            player.drop(remaining, false);
        }
    }

    private static ResourceLocation fallbackRecipeId(Recipe<?> recipe) {
        // The path uses only lowercase hex digits, so it always forms a valid id. For example, an
        // identity hash of -1 gives "synthetic/ffffffff".
        return Objects.requireNonNull(
                ResourceLocation.tryBuild(CreateBreak.MODID, "synthetic/" + Integer.toUnsignedString(System.identityHashCode(recipe), 16)));
    }

    @SuppressWarnings({"rawtypes", "unchecked"})
    private static RecipeHolder<?> recipeHolder(ResourceLocation recipeId, Recipe<?> recipe) {
        // Raw types are needed to build a holder from a recipe of unknown type.
        return new RecipeHolder(recipeId, (Recipe) recipe);
    }
}
