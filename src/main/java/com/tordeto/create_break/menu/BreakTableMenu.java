/*
 * Runs the server side of a 3x3 crafting table that also draws on the first linked storage
 * container and on blocks linked around the table. refreshRecipeOptions builds matchingOptions
 * from two places: every vanilla crafting recipe whose ingredients can be covered by grid or
 * storage items, and the options collected by the linked recipe providers. It then sorts that
 * list, restores the previous or pending selection, pushes the list to Polymorph player data,
 * sends linked-category displays and the fluid preview to the client, and fills the result slot.
 * broadcastChanges re-runs that refresh whenever a text signature of the grid, fluid output slot
 * and storage changes. Taking or shift-clicking the result hands the crafting to the active
 * option, which is the Polymorph selection if it matches an option and otherwise the first sorted
 * option.
 */
package com.tordeto.create_break.menu;

import com.illusivesoulworks.polymorph.api.PolymorphApi;
import com.illusivesoulworks.polymorph.api.common.base.IRecipePair;
import com.illusivesoulworks.polymorph.api.common.capability.IPlayerRecipeData;
import com.tordeto.create_break.block.BlockRegistry;
import com.tordeto.create_break.network.FluidResultPreviewPayload;
import com.tordeto.create_break.network.LinkedRecipeUpdatePayload;
import com.tordeto.create_break.recipe.BreakTableCraftCheckResult;
import com.tordeto.create_break.recipe.BreakTableItemSource;
import com.tordeto.create_break.recipe.BreakTableLinkedRecipeDisplay;
import com.tordeto.create_break.recipe.BreakTableLinkedRecipeProviders;
import com.tordeto.create_break.recipe.BreakTablePolymorphRecipePair;
import com.tordeto.create_break.recipe.BreakTableRecipeOption;
import com.tordeto.create_break.recipe.create.mixer.MixerBreakTableRecipeOption;
import com.tordeto.create_break.recipe.fluid.BreakTableFluidOutputs;
import com.tordeto.create_break.recipe.fluid.BreakTableFluidSource;
import com.tordeto.create_break.recipe.fluid.BreakTableFluidSources;
import com.tordeto.create_break.recipe.storage.BreakTableLinkedStorages;

import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Optional;
import java.util.Queue;
import java.util.Set;
import java.util.SortedSet;
import java.util.TreeSet;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.component.DataComponents;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.network.chat.Component;
import net.minecraft.network.protocol.game.ClientboundContainerSetSlotPacket;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.tags.FluidTags;
import net.minecraft.world.CompoundContainer;
import net.minecraft.world.Container;
import net.minecraft.world.SimpleContainer;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.entity.player.StackedContents;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.ClickType;
import net.minecraft.world.inventory.ContainerLevelAccess;
import net.minecraft.world.inventory.CraftingContainer;
import net.minecraft.world.inventory.DataSlot;
import net.minecraft.world.inventory.RecipeBookMenu;
import net.minecraft.world.inventory.RecipeBookType;
import net.minecraft.world.inventory.ResultContainer;
import net.minecraft.world.inventory.Slot;
import net.minecraft.world.inventory.TransientCraftingContainer;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.component.CustomData;
import net.minecraft.world.item.crafting.CraftingInput;
import net.minecraft.world.item.crafting.CraftingRecipe;
import net.minecraft.world.item.crafting.Ingredient;
import net.minecraft.world.item.crafting.Recipe;
import net.minecraft.world.item.crafting.RecipeHolder;
import net.minecraft.world.item.crafting.RecipeType;
import net.minecraft.world.item.crafting.ShapedRecipe;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.CampfireBlock;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.material.Fluid;
import net.minecraft.world.level.material.FluidState;
import net.minecraft.world.level.material.Fluids;
import net.neoforged.neoforge.fluids.FluidStack;
import net.neoforged.neoforge.network.PacketDistributor;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class BreakTableMenu extends RecipeBookMenu<CraftingInput, CraftingRecipe> {

    /**
     * Menu slot indices are 0 for the result, 1 for the fluid output container, 2..10 for the
     * grid, 11..37 for the main inventory and 38..46 for the hotbar; each END is exclusive. The
     * constructor must add slots in exactly this order, or every range check in quickMoveStack and
     * the inventory scans will hit the wrong slots.
     */
    public static final int RESULT_SLOT = 0;
    public static final int FLUID_OUTPUT_SLOT = 1;
    public static final int CRAFT_SLOT_START = 2;
    public static final int CRAFT_SLOT_COUNT = 9;
    public static final int CRAFT_SLOT_END = CRAFT_SLOT_START + CRAFT_SLOT_COUNT;
    public static final int INV_SLOT_START = CRAFT_SLOT_END;
    public static final int INV_SLOT_END = INV_SLOT_START + 27;
    public static final int HOTBAR_SLOT_START = INV_SLOT_END;
    public static final int HOTBAR_SLOT_END = HOTBAR_SLOT_START + 9;
    /**
     * Caps the one-craft-at-a-time shift-click loop; the bulk path instead passes
     * MAX_FAST_BULK_CRAFTS to the option's getMaxBulkCrafts as its upper bound.
     */
    private static final int MAX_BULK_CRAFTS = 64;
    private static final int MAX_FAST_BULK_CRAFTS = 4096;
    /**
     * Upper bound on positions recorded as visited in the linked-block breadth-first scan; the
     * table's own position is recorded first and counts toward it.
     */
    private static final int MAX_LINKED_RECIPE_CATEGORY_SCAN = 512;
    /**
     * Number of refreshRecipeOptions calls that may fail to find a remembered transfer recipe
     * before the pending id is dropped.
     */
    private static final int PENDING_JEI_TRANSFER_RECIPE_REFRESH_LIMIT = 80;
    /**
     * The exhaustive placement search tries every free slot for each stack, so n stacks give
     * 9!/(9-n)! leaf checks; 5 stacks already mean 9*8*7*6*5 = 15120 matches calls, which is why
     * larger lists skip that search.
     */
    private static final int MAX_EXHAUSTIVE_CRAFTING_INPUT_SEARCH_STACKS = 5;

    /**
     * Registry keys compared against each linked block to choose which category display it
     * contributes.
     */
    private static final ResourceLocation BLOCK_FURNACE = id("minecraft", "furnace");
    private static final ResourceLocation BLOCK_BREWING_STAND = id("minecraft", "brewing_stand");
    private static final ResourceLocation BLOCK_CREATE_MILLSTONE = id("create", "millstone");
    private static final ResourceLocation BLOCK_CREATE_ENCASED_FAN = id("create", "encased_fan");
    private static final ResourceLocation BLOCK_CREATE_CRUSHING_WHEEL = id("create", "crushing_wheel");
    private static final ResourceLocation BLOCK_CREATE_SPOUT = id("create", "spout");
    private static final ResourceLocation BLOCK_CREATE_MECHANICAL_MIXER =
            id("create", "mechanical_mixer");
    private static final ResourceLocation BLOCK_CREATE_MECHANICAL_CRAFTER =
            id("create", "mechanical_crafter");
    private static final ResourceLocation BLOCK_CREATE_DEPOT = id("create", "depot");
    private static final ResourceLocation BLOCK_CREATE_DEPLOYER = id("create", "deployer");
    private static final ResourceLocation BLOCK_CREATE_MECHANICAL_SAW =
            id("create", "mechanical_saw");
    private static final ResourceLocation BLOCK_CREATE_MECHANICAL_PRESS =
            id("create", "mechanical_press");
    private static final ResourceLocation BLOCK_CREATE_BASIN = id("create", "basin");

    /**
     * Category ids used both as keys of the linked display map and as inputs to
     * recipeCategoryName; recipeCategoryId returns one of these for each option.
     */
    private static final ResourceLocation JEI_CRAFTING_CATEGORY = id("minecraft", "crafting");
    private static final ResourceLocation JEI_FURNACE_CATEGORY = id("minecraft", "furnace");
    private static final ResourceLocation JEI_SMOKING_CATEGORY = id("minecraft", "smoking");
    private static final ResourceLocation JEI_BLASTING_CATEGORY = id("minecraft", "blasting");
    private static final ResourceLocation JEI_BREWING_CATEGORY = id("minecraft", "brewing");
    private static final ResourceLocation JEI_FAN_BLASTING_CATEGORY = id("create", "fan_blasting");
    private static final ResourceLocation JEI_FAN_SMOKING_CATEGORY = id("create", "fan_smoking");
    private static final ResourceLocation JEI_FAN_WASHING_CATEGORY = id("create", "fan_washing");
    private static final ResourceLocation JEI_FAN_HAUNTING_CATEGORY = id("create", "fan_haunting");
    private static final ResourceLocation JEI_MIXING_CATEGORY = id("create", "mixing");
    private static final ResourceLocation JEI_AUTOMATIC_BREWING_CATEGORY =
            id("create", "automatic_brewing");
    private static final ResourceLocation JEI_COMPACTING_CATEGORY = id("create", "packing");
    private static final ResourceLocation JEI_SPOUT_FILLING_CATEGORY = id("create", "spout_filling");
    private static final ResourceLocation JEI_PRESSING_CATEGORY = id("create", "pressing");
    private static final ResourceLocation JEI_SAWING_CATEGORY = id("create", "sawing");
    private static final ResourceLocation JEI_MILLING_CATEGORY = id("create", "milling");
    private static final ResourceLocation JEI_CRUSHING_CATEGORY = id("create", "crushing");
    private static final ResourceLocation JEI_DEPLOYING_CATEGORY = id("create", "deploying");
    private static final ResourceLocation JEI_ITEM_APPLICATION_CATEGORY =
            id("create", "item_application");
    private static final ResourceLocation JEI_SANDPAPER_POLISHING_CATEGORY =
            id("create", "sandpaper_polishing");
    private static final ResourceLocation JEI_MECHANICAL_CRAFTING_CATEGORY =
            id("create", "mechanical_crafting");
    private static final ResourceLocation JEI_SEQUENCED_ASSEMBLY_CATEGORY =
            id("create", "sequenced_assembly");
    /**
     * Custom data key written into duplicate Polymorph outputs so two otherwise identical stacks
     * carry different components.
     */
    private static final String POLYMORPH_RECIPE_TAG = "CreateBreakPolymorphRecipe";
    // Owner menu for scratch crafting grids used while simulating recipe inputs.
    private static final AbstractContainerMenu DUMMY_CRAFTING_MENU = new AbstractContainerMenu(null, -1) {
        @Override
        public boolean stillValid(Player player) {
            return false;
        }

        @Override
        public ItemStack quickMoveStack(Player player, int slot) {
            return ItemStack.EMPTY;
        }
    };

    /**
     * The id and amount are mirrored to the client by the first two data slots, with -1 and 0
     * meaning no preview; fluidResultPreview keeps the full stack alongside them.
     */
    private int fluidResultPreviewId = -1;
    private int fluidResultPreviewAmount = 0;
    private FluidStack fluidResultPreview = FluidStack.EMPTY;
    /**
     * Signature of the grid, fluid output slot and storage as of the last full or light refresh;
     * broadcastChanges compares against it to decide whether to rebuild.
     */
    private String lastRecipeInputSignature = "";
    /**
     * Pending transfer state: the recipe id to reselect, how many more refreshes may try it, and
     * whether the grid has been seen empty since it was remembered.
     */
    private ResourceLocation pendingJeiTransferRecipeId;
    private int pendingJeiTransferRecipeRefreshes;
    private boolean pendingJeiTransferGridEmptied;
    /**
     * Counter bumped each time a craft is blocked by the fluid output; it is synced by the third
     * data slot so the client sees each change.
     */
    private int fluidOutputSlotErrorPulse = 0;

    private final CraftingContainer craftSlots;
    private final ResultContainer resultSlots;
    private final SimpleContainer fluidOutputSlots;
    /**
     * Either the lone fluid output slot or a compound of that slot followed by the linked storage;
     * it is rebuilt on every refresh and passed to the options' craft checks.
     */
    private Container fluidOutputTargets;
    private final ContainerLevelAccess access;
    private final Player player;
    /**
     * Holds at most one option per recipe id because addRecipeOption replaces duplicates; after a
     * full refresh it is sorted, and handleStoredItemClick indexes into that order.
     */
    private final List<BreakTableRecipeOption> matchingOptions = new ArrayList<>();
    /**
     * Last display list built on the server or received by the client; it is replaced as a whole,
     * never edited in place.
     */
    private List<BreakTableLinkedRecipeDisplay> linkedRecipeDisplays = List.of();

    /**
     * Parallel lists in which sources[i] still has counts[i] items available; the backtracking
     * search decrements a count when it takes an item and restores it when a branch fails.
     */
    private static class AvailableIngredientPool {
        private final List<BreakTableItemSource> sources;
        private final List<Integer> counts;
        private final Container linkedStorage;

        private AvailableIngredientPool(List<BreakTableItemSource> sources, List<Integer> counts, Container linkedStorage) {
            this.sources = sources;
            this.counts = counts;
            this.linkedStorage = linkedStorage;
        }
    }

    /**
     * Builds the table access from a block position read off the buffer, using the player's
     * current level.
     */
    public BreakTableMenu(int containerId, Inventory playerInventory, FriendlyByteBuf extraData) {
        this(containerId, playerInventory, ContainerLevelAccess.create(
                playerInventory.player.level(), extraData.readBlockPos()));
    }

    /**
     * A null block entity, or one without a level, yields ContainerLevelAccess.NULL;
     * access.execute then never runs, so no options are computed and removed returns nothing.
     */
    public BreakTableMenu(int containerId, Inventory playerInventory, BlockEntity blockEntity) {
        this(containerId, playerInventory, createAccess(blockEntity));
    }

    /**
     * Copies the first width*height stacks of any container into a 3x3 CraftingInput; because
     * copies are passed, recipe checks cannot change the live or scratch container.
     */
    private CraftingInput createCraftingInput(Container container) {
        List<ItemStack> items = new ArrayList<>(getGridWidth() * getGridHeight());

        for (int slot = 0; slot < getGridWidth() * getGridHeight(); slot++) {
            items.add(container.getItem(slot).copy());
        }

        return CraftingInput.of(getGridWidth(), getGridHeight(), items);
    }
    private IPlayerRecipeData getPolymorphRecipeData() {
        return PolymorphApi.getInstance().getPlayerRecipeData(player);
    }

    /**
     * Wraps the option's id and recipe in a raw RecipeHolder, since an option's recipe need not be
     * a CraftingRecipe; Polymorph and the result container both receive this holder.
     */
    private RecipeHolder<?> recipeHolderFor(BreakTableRecipeOption option) {
        @SuppressWarnings({"unchecked", "rawtypes"})
        RecipeHolder raw = new RecipeHolder<>(
                option.recipeId(), (Recipe) option.recipe());
        return raw;
    }

    /**
     * Matches by id first, then by identity or equals of the recipe, and returns the first hit in
     * current list order; a null selection yields empty.
     */
    private Optional<BreakTableRecipeOption> findMatchingOption(RecipeHolder<?> selectedRecipe) {
        if (selectedRecipe == null) {
            return Optional.empty();
        }

        ResourceLocation selectedId = selectedRecipe.id();
        Recipe<?> selectedValue = selectedRecipe.value();

        return matchingOptions.stream()
                .filter(option -> option.recipeId().equals(selectedId)
                        || option.recipe() == selectedValue
                        || option.recipe().equals(selectedValue))
                .findFirst();
    }

    /**
     * Registers the three data slots, then the result, fluid output, grid, main inventory and
     * hotbar slots in the order the index constants assume, and finishes with a first refresh
     * through the access.
     */
    public BreakTableMenu(int containerId, Inventory playerInventory, ContainerLevelAccess access) {
        super(MenuRegistry.BREAK_TABLE_MENU.get(), containerId);

        craftSlots = new TransientCraftingContainer(this, 3, 3);
        resultSlots = new ResultContainer();
        fluidOutputSlots = new SimpleContainer(1);
        fluidOutputTargets = fluidOutputSlots;
        this.access = access;
        this.player = playerInventory.player;

        // Data slots sync in registration order: fluid preview id, fluid preview amount, error
        // pulse; on the receiving side set writes the value straight into the field.
        addDataSlot(new DataSlot() {
            @Override
            public int get() {
                return fluidResultPreviewId;
            }

            @Override
            public void set(int value) {
                fluidResultPreviewId = value;
            }
        });

        addDataSlot(new DataSlot() {
            @Override
            public int get() {
                return fluidResultPreviewAmount;
            }

            @Override
            public void set(int value) {
                fluidResultPreviewAmount = value;
            }
        });
        addDataSlot(new DataSlot() {
            @Override
            public int get() {
                return fluidOutputSlotErrorPulse;
            }

            @Override
            public void set(int value) {
                fluidOutputSlotErrorPulse = value;
            }
        });

        // The result and fluid output slots share an x position and sit 22 pixels apart; the
        // result slot reads from resultSlots, which updateResultSlot fills.
        addSlot(new BreakTableResultSlot(resultSlots, RESULT_SLOT, 124, 35));
        addSlot(new BreakTableFluidOutputSlot(fluidOutputSlots, 0, 124, 57));

        // Grid slot x + y*3 maps to container index 0..8 and menu index 2..10, laid out at an 18
        // pixel pitch.
        for (int y = 0; y < 3; y++) {
            for (int x = 0; x < 3; x++) {
                addSlot(new Slot(craftSlots, x + y * 3, 30 + x * 18, 17 + y * 18));
            }
        }

        // Main inventory uses player inventory indices 9..35 and the hotbar indices 0..8, matching
        // menu ranges 11..37 and 38..46.
        for (int y = 0; y < 3; y++) {
            for (int x = 0; x < 9; x++) {
                addSlot(new Slot(playerInventory, x + y * 9 + 9, 8 + x * 18, 84 + y * 18));
            }
        }

        for (int x = 0; x < 9; x++) {
            addSlot(new Slot(playerInventory, x, 8 + x * 18, 142));
        }
        // Initial option scan; it needs a real level from the access, and refreshRecipeOptions
        // itself returns at once on the client.
        this.access.execute(this::refreshRecipeOptions);
    }

    /**
     * Falls back to the no-level access when there is no block entity or level, so later
     * access.execute calls do nothing.
     */
    private static ContainerLevelAccess createAccess(BlockEntity blockEntity) {
        if (blockEntity == null) {
            return ContainerLevelAccess.NULL;
        }

        Level level = blockEntity.getLevel();
        if (level == null) {
            return ContainerLevelAccess.NULL;
        }

        return ContainerLevelAccess.create(level, blockEntity.getBlockPos());
    }

    /**
     * Fails fast with a NullPointerException naming the bad id if tryBuild rejects the namespace
     * or path.
     */
    private static ResourceLocation id(String namespace, String path) {
        return Objects.requireNonNull(ResourceLocation.tryBuild(namespace, path),
                () -> "Invalid id: " + namespace + ":" + path);
    }

    /**
     * Looks up the first linked storage for the table and signs it together with the grid and
     * fluid output slot.
     */
    private String buildRecipeInputSignature(Level level, BlockPos tablePos) {
        return buildRecipeInputSignature(BreakTableLinkedStorages.findFirst(level, tablePos).orElse(null));
    }

    /**
     * The sections are always written in the order craft, fluid_output, storage, so equal contents
     * give equal strings; a grid holding two sticks in slot 0 gives a craft section of
     * 0=minecraft:stickx2 followed by a semicolon. Any change of item, count or component patch
     * changes the string.
     */
    private String buildRecipeInputSignature(Container linkedStorage) {
        StringBuilder builder = new StringBuilder();
        appendContainerSignature(builder, "craft", craftSlots);
        appendContainerSignature(builder, "fluid_output", fluidOutputSlots);
        if (linkedStorage != null) {
            appendContainerSignature(builder, "storage", linkedStorage);
        }
        return builder.toString();
    }

    /**
     * Only non-empty slots are written, each as slot=itemIdxcount plus the component patch when
     * present; the slot number keeps moves between slots visible.
     */
    private void appendContainerSignature(StringBuilder builder, String name, Container container) {
        builder.append(name).append('[');
        for (int slot = 0; slot < container.getContainerSize(); slot++) {
            ItemStack stack = container.getItem(slot);
            if (stack.isEmpty()) {
                continue;
            }

            builder.append(slot).append('=')
                    .append(BuiltInRegistries.ITEM.getKey(stack.getItem()))
                    .append('x')
                    .append(stack.getCount());
            if (!stack.isComponentsPatchEmpty()) {
                builder.append(stack.getComponentsPatch());
            }
            builder.append(';');
        }
        builder.append(']');
    }

    /**
     * Drops empty ingredients, orders the rest by how few stacks could serve them so scarce
     * ingredients are placed first and backtracking stays short, then assigns one item per
     * ingredient. The returned list follows that sorted order, not the recipe's layout. A recipe
     * with no non-empty ingredient yields empty and is never offered.
     */
    private Optional<List<BreakTableItemSource>> findIngredientSources(CraftingRecipe recipe, Container linkedStorage) {
        List<Ingredient> ingredients = recipe.getIngredients().stream()
                .filter(ingredient -> !ingredient.isEmpty())
                .sorted(Comparator.comparingInt(ingredient -> countCandidateSources(ingredient, linkedStorage)))
                .toList();

        if (ingredients.isEmpty()) {
            return Optional.empty();
        }

        AvailableIngredientPool pool = createAvailableIngredientPool(linkedStorage);
        List<BreakTableItemSource> ingredientSources = new ArrayList<>();

        for (int i = 0; i < ingredients.size(); i++) {
            ingredientSources.add(null);
        }

        if (!assignIngredientSource(ingredients, pool, ingredientSources, 0)) {
            return Optional.empty();
        }

        return Optional.of(ingredientSources);
    }

    /**
     * Counts matching non-empty stacks, not items, across the grid and then the storage; it serves
     * only as a sort key.
     */
    private int countCandidateSources(Ingredient ingredient, Container linkedStorage) {
        int candidates = 0;

        for (int slot = 0; slot < CRAFT_SLOT_COUNT; slot++) {
            ItemStack stack = craftSlots.getItem(slot);
            if (!stack.isEmpty() && ingredient.test(stack)) {
                candidates++;
            }
        }

        if (linkedStorage != null) {
            for (int slot = 0; slot < linkedStorage.getContainerSize(); slot++) {
                ItemStack stack = linkedStorage.getItem(slot);
                if (!stack.isEmpty() && ingredient.test(stack)) {
                    candidates++;
                }
            }
        }

        return candidates;
    }

    /**
     * Grid slots come before storage slots, so the search tries grid items before pulling from
     * storage; the counts start at each stack's size.
     */
    private AvailableIngredientPool createAvailableIngredientPool(Container linkedStorage) {
        List<BreakTableItemSource> sources = new ArrayList<>();
        List<Integer> counts = new ArrayList<>();

        for (int slot = 0; slot < CRAFT_SLOT_COUNT; slot++) {
            ItemStack stack = craftSlots.getItem(slot);
            if (!stack.isEmpty()) {
                sources.add(BreakTableItemSource.craft(slot));
                counts.add(stack.getCount());
            }
        }

        if (linkedStorage != null) {
            for (int slot = 0; slot < linkedStorage.getContainerSize(); slot++) {
                ItemStack stack = linkedStorage.getItem(slot);
                if (!stack.isEmpty()) {
                    sources.add(BreakTableItemSource.storage(slot));
                    counts.add(stack.getCount());
                }
            }
        }

        return new AvailableIngredientPool(sources, counts, linkedStorage);
    }

    /**
     * Depth-first search: each ingredient takes one item from the first source with items left
     * that passes the test. A source with count 2 can serve two ingredients, so two sticks in one
     * slot cover two stick ingredients. When a later ingredient fails, the item is returned and
     * the next source is tried; the result is false only once every combination has failed.
     */
    private boolean assignIngredientSource(
            List<Ingredient> ingredients,
            AvailableIngredientPool pool,
            List<BreakTableItemSource> ingredientSources,
            int index
    ) {
        if (index >= ingredients.size()) {
            return true;
        }

        Ingredient ingredient = ingredients.get(index);

        for (int i = 0; i < pool.sources.size(); i++) {
            if (pool.counts.get(i) <= 0) {
                continue;
            }

            BreakTableItemSource source = pool.sources.get(i);
            ItemStack stack = getStackForSource(source, pool.linkedStorage);
            if (stack.isEmpty() || !ingredient.test(stack)) {
                continue;
            }

            pool.counts.set(i, pool.counts.get(i) - 1);
            ingredientSources.set(index, source);

            if (assignIngredientSource(ingredients, pool, ingredientSources, index + 1)) {
                return true;
            }

            pool.counts.set(i, pool.counts.get(i) + 1);
            ingredientSources.set(index, null);
        }

        return false;
    }

    /**
     * A storage source read without a storage container yields EMPTY, which callers treat as no
     * match.
     */
    private ItemStack getStackForSource(BreakTableItemSource source, Container linkedStorage) {
        if (source.isCraftSlot()) {
            return craftSlots.getItem(source.slot());
        }
        if (source.isStorageSlot() && linkedStorage != null) {
            return linkedStorage.getItem(source.slot());
        }
        return ItemStack.EMPTY;
    }

    /**
     * Grid-only lookup; any non-grid source yields EMPTY.
     */
    private ItemStack getStackForSource(BreakTableItemSource source) {
        if (source.isCraftSlot()) {
            return craftSlots.getItem(source.slot());
        }
        return ItemStack.EMPTY;
    }

    /**
     * The grid container notifies this menu on change, so every grid edit triggers a full rescan
     * on the server.
     */
    @Override
    public void slotsChanged(Container container) {
        access.execute(this::refreshRecipeOptions);
    }

    /**
     * Rebuilds the signature on every server sync and refreshes only if it differs; this picks up
     * storage changes that never notify this menu. The refresh runs before super so the new result
     * slot contents go out in the same sync.
     */
    @Override
    public void broadcastChanges() {
        if (!player.level().isClientSide) {
            access.execute((level, tablePos) -> {
                String currentSignature = buildRecipeInputSignature(level, tablePos);
                if (!currentSignature.equals(lastRecipeInputSignature)) {
                    refreshRecipeOptions(level, tablePos);
                }
            });
        }
        super.broadcastChanges();
    }

    /**
     * The selected id is read before the list is cleared, because findMatchingOption searches
     * matchingOptions. Vanilla recipes are scanned first, then linked providers add theirs, and
     * addRecipeOption keeps the better option for any shared id.
     */
    private void refreshRecipeOptions(Level level, BlockPos tablePos) {
        if (level.isClientSide) {
            return;
        }

        Optional<Container> linkedStorage = BreakTableLinkedStorages.findFirst(level, tablePos);
        lastRecipeInputSignature = buildRecipeInputSignature(linkedStorage.orElse(null));
        ResourceLocation selectedRecipeId = getSelectedRecipeId();

        matchingOptions.clear();
        fluidOutputTargets = createFluidOutputTargets(linkedStorage.orElse(null));

        // Scans every crafting recipe, so the cost grows with the recipe count times the
        // backtracking needed per recipe.
        for (RecipeHolder<CraftingRecipe> recipeHolder : level.getRecipeManager()
                .getAllRecipesFor(RecipeType.CRAFTING)) {
            CraftingRecipe recipe = recipeHolder.value();
            Optional<List<BreakTableItemSource>> ingredientSources =
                    findIngredientSources(recipe, linkedStorage.orElse(null));
            if (ingredientSources.isEmpty()) {
                continue;
            }

            // The result is assembled from the chosen sources, so storage items that never sit in
            // the grid still shape data-driven results.
            ItemStack result = assembleCraftingResult(level, recipe, ingredientSources.get(), linkedStorage.orElse(null));
            addRecipeOption(level, new BreakTableRecipeOption(recipeHolder, result, ingredientSources.get(), linkedStorage.orElse(null)));
        }

        List<BreakTableRecipeOption> linkedOptions = new ArrayList<>();
        BreakTableLinkedRecipeProviders.collect(level, tablePos, craftSlots, linkedStorage.orElse(null), linkedOptions);
        linkedOptions.forEach(option -> addRecipeOption(level, option));

        // Boolean keys sort false first, so fluid-only options lead; ties fall through to the item
        // translation key or fluid name, then to fewer consumed sources, then to options whose
        // recipe is not a CraftingRecipe, and last to the id string.
        matchingOptions.sort(Comparator
                .comparing((BreakTableRecipeOption option) -> !option.isFluidOnlyResult())
                .thenComparing(this::recipeSortKey)
                .thenComparingInt(this::getRecipeMaterialCost)
                .thenComparing(this::isVanillaCraftingRecipe)
                .thenComparing(option -> option.recipeId().toString()));

        // A pending transfer recipe takes priority; only when it is missing or not found is the
        // previous selection restored by id.
        if (!restorePendingJeiTransferRecipeIfAvailable(true)) {
            restoreSelectedRecipeIfStillAvailable(selectedRecipeId);
        }
        // The Polymorph sync may set the selection to the first option, so it must run before
        // updateResultSlot reads the active option.
        syncPolymorphRecipes();
        syncLinkedRecipeDisplays(level, tablePos);

        updateResultSlot(level);
    }

    /**
     * Tries simulated inputs built from the chosen sources first, then assembling the live grid,
     * and finally the recipe's static result copy when both give nothing.
     */
    private ItemStack assembleCraftingResult(
            Level level,
            CraftingRecipe recipe,
            List<BreakTableItemSource> ingredientSources,
            Container linkedStorage
    ) {
        Optional<ItemStack> simulatedResult = assembleFromSimulatedInputs(level, recipe, ingredientSources, linkedStorage);
        if (simulatedResult.isPresent()) {
            return simulatedResult.get();
        }

        ItemStack result = recipe.assemble(createCraftingInput(craftSlots), level.registryAccess());
        if (!result.isEmpty()) {
            return result;
        }

        return recipe.getResultItem(level.registryAccess()).copy();
    }

    /**
     * Builds one single-item stack per source. A shaped recipe gets exactly one attempt at its own
     * pattern in the top-left corner and otherwise yields empty. Any other recipe first tries the
     * stacks packed into slots 0..n-1, then a full placement search, which is only run for five or
     * fewer stacks.
     */
    private Optional<ItemStack> assembleFromSimulatedInputs(
            Level level,
            CraftingRecipe recipe,
            List<BreakTableItemSource> ingredientSources,
            Container linkedStorage
    ) {
        List<ItemStack> sourceStacks = getSourceStacks(ingredientSources, linkedStorage);
        if (sourceStacks.isEmpty()) {
            return Optional.empty();
        }

        if (recipe instanceof ShapedRecipe shapedRecipe) {
            Optional<CraftingContainer> shapedInputs = createShapedCraftingInputs(shapedRecipe, sourceStacks);
            if (shapedInputs.isPresent()) {
                Optional<ItemStack> result = assembleIfMatches(level, recipe, shapedInputs.get());
                if (result.isPresent()) {
                    return result;
                }
            }
            return Optional.empty();
        }

        CraftingContainer compactInputs = createCompactCraftingInputs(sourceStacks);
        Optional<ItemStack> result = assembleIfMatches(level, recipe, compactInputs);
        if (result.isPresent()) {
            return result;
        }

        if (sourceStacks.size() > MAX_EXHAUSTIVE_CRAFTING_INPUT_SEARCH_STACKS) {
            return Optional.empty();
        }

        return findMatchingCraftingInputs(level, recipe, sourceStacks)
                .flatMap(inputs -> assembleIfMatches(level, recipe, inputs));
    }

    /**
     * Any empty source aborts with an empty list, which makes the caller fall back to the live
     * grid.
     */
    private List<ItemStack> getSourceStacks(List<BreakTableItemSource> sources, Container linkedStorage) {
        List<ItemStack> stacks = new ArrayList<>();

        for (BreakTableItemSource source : sources) {
            ItemStack stack = getStackForSource(source, linkedStorage);
            if (stack.isEmpty()) {
                return List.of();
            }

            ItemStack copy = stack.copy();
            copy.setCount(1);
            stacks.add(copy);
        }

        return stacks;
    }

    /**
     * The recipe's pattern must fit in 3x3, and its count of non-empty ingredients must equal the
     * source count. Stacks are re-matched to ingredients in pattern order, then placed with
     * pattern index col+row*width mapped to grid slot col+row*3. For a 2x2 pattern, cell (1,1) is
     * pattern index 3 and lands in grid slot 4.
     */
    private Optional<CraftingContainer> createShapedCraftingInputs(
            ShapedRecipe recipe,
            List<ItemStack> sourceStacks
    ) {
        int width = recipe.getWidth();
        int height = recipe.getHeight();

        if (width <= 0 || height <= 0 || width > getGridWidth() || height > getGridHeight()) {
            return Optional.empty();
        }

        List<Ingredient> ingredients = recipe.getIngredients().stream()
                .filter(ingredient -> !ingredient.isEmpty())
                .toList();
        if (ingredients.size() != sourceStacks.size()) {
            return Optional.empty();
        }

        List<ItemStack> assignedStacks = new ArrayList<>();
        for (int i = 0; i < ingredients.size(); i++) {
            assignedStacks.add(ItemStack.EMPTY);
        }
        boolean[] usedStacks = new boolean[sourceStacks.size()];

        if (!assignStacksToIngredients(ingredients, sourceStacks, usedStacks, assignedStacks, 0)) {
            return Optional.empty();
        }

        CraftingContainer inputs = createEmptyCraftingInputs();
        int assignedIndex = 0;
        for (int row = 0; row < height; row++) {
            for (int col = 0; col < width; col++) {
                Ingredient ingredient = recipe.getIngredients().get(col + row * width);
                if (!ingredient.isEmpty()) {
                    inputs.setItem(col + row * getGridWidth(), assignedStacks.get(assignedIndex++).copy());
                }
            }
        }

        return Optional.of(inputs);
    }

    /**
     * Each stack is used at most once; on a dead end the stack is freed and the next unused
     * candidate is tried, so any valid pairing is found if one exists.
     */
    private boolean assignStacksToIngredients(
            List<Ingredient> ingredients,
            List<ItemStack> sourceStacks,
            boolean[] usedStacks,
            List<ItemStack> assignedStacks,
            int ingredientIndex
    ) {
        if (ingredientIndex >= ingredients.size()) {
            return true;
        }

        Ingredient ingredient = ingredients.get(ingredientIndex);
        for (int stackIndex = 0; stackIndex < sourceStacks.size(); stackIndex++) {
            if (usedStacks[stackIndex]) {
                continue;
            }

            ItemStack stack = sourceStacks.get(stackIndex);
            if (ingredient.test(stack)) {
                usedStacks[stackIndex] = true;
                assignedStacks.set(ingredientIndex, stack);

                if (assignStacksToIngredients(ingredients, sourceStacks, usedStacks, assignedStacks, ingredientIndex + 1)) {
                    return true;
                }

                usedStacks[stackIndex] = false;
                assignedStacks.set(ingredientIndex, ItemStack.EMPTY);
            }
        }

        return false;
    }

    /**
     * Fills slots 0.. in list order and silently ignores stacks past the ninth.
     */
    private CraftingContainer createCompactCraftingInputs(List<ItemStack> sourceStacks) {
        CraftingContainer inputs = createEmptyCraftingInputs();
        for (int slot = 0; slot < sourceStacks.size() && slot < inputs.getContainerSize(); slot++) {
            inputs.setItem(slot, sourceStacks.get(slot).copy());
        }
        return inputs;
    }

    /**
     * Needs one free slot per stack, so more stacks than grid slots fail before the search starts.
     */
    private Optional<CraftingContainer> findMatchingCraftingInputs(
            Level level,
            CraftingRecipe recipe,
            List<ItemStack> sourceStacks
    ) {
        if (sourceStacks.size() > getTotalCraftingSlots()) {
            return Optional.empty();
        }

        CraftingContainer inputs = createEmptyCraftingInputs();
        boolean[] usedSlots = new boolean[getTotalCraftingSlots()];
        return placeSourceStacks(level, recipe, sourceStacks, inputs, usedSlots, 0);
    }

    /**
     * Places stack k in each free slot in turn and calls matches only once every stack is placed.
     * With 2 stacks that is 9*8 = 72 leaf checks. A hit returns a copy, because unwinding the
     * recursion clears the scratch grid.
     */
    private Optional<CraftingContainer> placeSourceStacks(
            Level level,
            CraftingRecipe recipe,
            List<ItemStack> sourceStacks,
            CraftingContainer inputs,
            boolean[] usedSlots,
            int stackIndex
    ) {
        if (stackIndex >= sourceStacks.size()) {
            if (recipe.matches(createCraftingInput(inputs), level)) {
                return Optional.of(copyCraftingInputs(inputs));
            }
            return Optional.empty();
        }

        for (int slot = 0; slot < getTotalCraftingSlots(); slot++) {
            if (usedSlots[slot]) {
                continue;
            }

            usedSlots[slot] = true;
            inputs.setItem(slot, sourceStacks.get(stackIndex).copy());

            Optional<CraftingContainer> result = placeSourceStacks(
                    level,
                    recipe,
                    sourceStacks,
                    inputs,
                    usedSlots,
                    stackIndex + 1
            );
            if (result.isPresent()) {
                return result;
            }

            inputs.setItem(slot, ItemStack.EMPTY);
            usedSlots[slot] = false;
        }

        return Optional.empty();
    }

    /**
     * An empty assembled result counts as no match, so callers move on to their next strategy.
     */
    private Optional<ItemStack> assembleIfMatches(
            Level level,
            CraftingRecipe recipe,
            CraftingContainer inputs
    ) {
        CraftingInput craftingInput = createCraftingInput(inputs);
        if (!recipe.matches(craftingInput, level)) {
            return Optional.empty();
        }

        ItemStack result = recipe.assemble(craftingInput, level.registryAccess());
        return result.isEmpty() ? Optional.empty() : Optional.of(result);
    }

    /**
     * Scratch grids belong to the dummy menu, so filling them does not call this menu's
     * slotsChanged and start a nested refresh.
     */
    private CraftingContainer createEmptyCraftingInputs() {
        return new TransientCraftingContainer(DUMMY_CRAFTING_MENU, getGridWidth(), getGridHeight());
    }

    /**
     * Copies every slot's stack into a fresh scratch grid so the result outlives later edits to
     * the source.
     */
    private CraftingContainer copyCraftingInputs(CraftingContainer inputs) {
        CraftingContainer copy = createEmptyCraftingInputs();
        for (int slot = 0; slot < inputs.getContainerSize(); slot++) {
            copy.setItem(slot, inputs.getItem(slot).copy());
        }
        return copy;
    }

    /**
     * Used after a bulk craft: it keeps the existing sorted options and only drops those whose
     * item inputs are no longer READY in the grid. No recipes are rescanned, so new options appear
     * only after a later full refresh. The signature is taken now so the next broadcastChanges
     * compares against post-craft contents.
     */
    private void refreshRecipeOptionsLightly(Level level, BlockPos tablePos, BreakTableRecipeOption craftedOption) {
        Container linkedStorage = craftedOption.linkedStorage();
        lastRecipeInputSignature = buildRecipeInputSignature(linkedStorage);
        fluidOutputTargets = createFluidOutputTargets(linkedStorage);
        matchingOptions.removeIf(option -> option.canCraftInputsOnly(craftSlots) != BreakTableCraftCheckResult.READY);
        syncPolymorphRecipes();
        syncLinkedRecipeDisplays(level, tablePos);
        updateResultSlot(level);
    }

    /**
     * In the compound container, index 0 is the fluid output slot and storage slot i becomes index
     * i+1.
     */
    private Container createFluidOutputTargets(Container linkedStorage) {
        if (linkedStorage == null) {
            return fluidOutputSlots;
        }

        return new CompoundContainer(fluidOutputSlots, linkedStorage);
    }

    /**
     * Null when Polymorph has no selection or the selection matches none of the current options.
     */
    @Nullable
    private ResourceLocation getSelectedRecipeId() {
        return findMatchingOption(getPolymorphRecipeData().getSelectedRecipe())
                .map(BreakTableRecipeOption::recipeId)
                .orElse(null);
    }

    /**
     * Re-selects by id after a rebuild, because the option objects are new; nothing happens if the
     * id has gone.
     */
    private void restoreSelectedRecipeIfStillAvailable(@Nullable ResourceLocation selectedRecipeId) {
        if (selectedRecipeId == null) {
            return;
        }

        var recipeData = getPolymorphRecipeData();

        matchingOptions.stream()
                .filter(option -> option.recipeId().equals(selectedRecipeId))
                .findFirst()
                .ifPresent(option -> recipeData.setSelectedRecipe(recipeHolderFor(option)));
    }
    /**
     * Returns true only when a pending id exists and a matching option was selected. An immediate
     * attempt passes false and spends nothing. On a refresh, each miss uses up one of the 80
     * tries, and the last miss drops the id.
     */
    private boolean restorePendingJeiTransferRecipeIfAvailable(boolean consumeAttempt) {
        if (pendingJeiTransferRecipeId == null) {
            return false;
        }
        // The transfer takes its items (partly from the grid), empties the grid and refills it;
        // only a match after the grid was seen empty uses the id up.
        pendingJeiTransferGridEmptied |= craftSlots.isEmpty();

        Optional<BreakTableRecipeOption> option = matchingOptions.stream()
                .filter(matchingOption -> matchingOption.recipeId().equals(pendingJeiTransferRecipeId))
                .findFirst();
        if (option.isPresent() && setSelectedRecipe(option.get())) {
            if (consumeAttempt && pendingJeiTransferGridEmptied) {
                clearPendingJeiTransferRecipe();
            }
            return true;
        }

        if (consumeAttempt) {
            pendingJeiTransferRecipeRefreshes--;
            if (pendingJeiTransferRecipeRefreshes <= 0) {
                clearPendingJeiTransferRecipe();
            }
        }
        return false;
    }

    /**
     * The grid-emptied flag is left as is; rememberJeiTransferRecipe resets it when a new id
     * arrives.
     */
    private void clearPendingJeiTransferRecipe() {
        pendingJeiTransferRecipeId = null;
        pendingJeiTransferRecipeRefreshes = 0;
    }

    /**
     * The immediate attempt does not use up a refresh. On a hit, the server pushes the result
     * slot, the Polymorph list and the linked displays right away, and the id stays pending for
     * the refreshes of the transfer that empties and refills the grid.
     */
    public void rememberJeiTransferRecipe(ResourceLocation recipeId) {
        pendingJeiTransferRecipeId = recipeId;
        pendingJeiTransferRecipeRefreshes = PENDING_JEI_TRANSFER_RECIPE_REFRESH_LIMIT;
        pendingJeiTransferGridEmptied = false;
        // Only the server pushes the new result, list and displays; on the client the call just
        // records the pending id.
        if (restorePendingJeiTransferRecipeIfAvailable(false) && !player.level().isClientSide) {
            updateResultSlot(player.level());
            syncPolymorphRecipes();
            access.execute(this::syncLinkedRecipeDisplays);
            broadcastChanges();
        }
    }

    /**
     * Matches by recipe identity or equality only, not by id.
     */
    public Optional<ResourceLocation> recipeIdFor(Recipe<?> recipe) {
        return findMatchingOption(recipe).map(BreakTableRecipeOption::recipeId);
    }

    /**
     * Fails only for a null option; otherwise it always stores the holder and reports success.
     */
    private boolean setSelectedRecipe(BreakTableRecipeOption option) {
        if (option == null) {
            return false;
        }

        getPolymorphRecipeData().setSelectedRecipe(recipeHolderFor(option));
        return true;
    }

    /**
     * Clears any pending transfer first so a later refresh cannot override this explicit choice;
     * an id not among the current options returns false and changes nothing else.
     */
    public boolean selectPolymorphRecipe(ResourceLocation recipeId) {
        clearPendingJeiTransferRecipe();
        Optional<BreakTableRecipeOption> selectedOption = matchingOptions.stream()
                .filter(option -> option.recipeId().equals(recipeId))
                .findFirst();
        if (selectedOption.isEmpty() || !setSelectedRecipe(selectedOption.get())) {
            return false;
        }

        if (!player.level().isClientSide) {
            updateResultSlot(player.level());
            syncPolymorphRecipes();
            access.execute(this::syncLinkedRecipeDisplays);
            broadcastChanges();
        }
        return true;
    }

    /**
     * Fluid-only options sort by the display name of their first non-empty fluid, or an empty key
     * if none. Item options sort by translation key, so the order follows keys rather than shown
     * names.
     */
    private String recipeSortKey(BreakTableRecipeOption option) {
        if (option.isFluidOnlyResult()) {
            return option.fluidOutputs().stream()
                    .filter(fluid -> !fluid.isEmpty())
                    .findFirst()
                    .map(fluid -> fluid.getHoverName().getString())
                    .orElse("");
        }

        return option.result().getDescriptionId();
    }

    /**
     * Skips options whose item result is disabled by the level's feature flags, and options with
     * neither an item nor a fluid output. A second option under an existing id replaces the first
     * only if isBetterRecipeOption prefers it.
     */
    private void addRecipeOption(Level level, BreakTableRecipeOption option) {
        ItemStack result = option.result();
        int existingIndex = findRecipeOptionIndex(option.recipeId());
        
        if (!result.isEmpty() && !result.isItemEnabled(level.enabledFeatures())) {
            return;
        }

        if (result.isEmpty() && !option.hasFluidOutput()) {
            return;
        }

        if (existingIndex < 0) {
            matchingOptions.add(option);
            return;
        }

        BreakTableRecipeOption existing = matchingOptions.get(existingIndex);
        if (isBetterRecipeOption(option, existing)) {
            matchingOptions.set(existingIndex, option);
        }
    }

    /**
     * Linear scan; -1 means the id is not yet present.
     */
    private int findRecipeOptionIndex(ResourceLocation recipeId) {
        for (int i = 0; i < matchingOptions.size(); i++) {
            if (matchingOptions.get(i).recipeId().equals(recipeId)) {
                return i;
            }
        }
        return -1;
    }

    /**
     * Fewer consumed sources wins; for example a candidate costing 2 replaces an existing one
     * costing 3. On equal cost, an option whose recipe is not a CraftingRecipe wins, then the
     * lexicographically smaller id string; equal ids keep the existing option.
     */
    private boolean isBetterRecipeOption(BreakTableRecipeOption candidate, BreakTableRecipeOption existing) {
        int candidateCost = getRecipeMaterialCost(candidate);
        int existingCost = getRecipeMaterialCost(existing);
        if (candidateCost != existingCost) {
            return candidateCost < existingCost;
        }

        boolean candidateIsVanillaCrafting = isVanillaCraftingRecipe(candidate);
        boolean existingIsVanillaCrafting = isVanillaCraftingRecipe(existing);

        if (candidateIsVanillaCrafting != existingIsVanillaCrafting) {
            return !candidateIsVanillaCrafting;
        }

        return candidate.recipeId().toString().compareTo(existing.recipeId().toString()) < 0;
    }

    /**
     * Counts consumed sources, not items, so two items from one stack count as two entries only if
     * the option lists that source twice.
     */
    private int getRecipeMaterialCost(BreakTableRecipeOption option) {
        return option.consumedSources().size();
    }

    /**
     * True for any option whose recipe is a CraftingRecipe, whether it came from the vanilla scan
     * or from a provider.
     */
    private boolean isVanillaCraftingRecipe(BreakTableRecipeOption option) {
        return option.recipe() instanceof CraftingRecipe;
    }

    /**
     * setRemoteSlot records the new result as already synced, so broadcastChanges will not resend
     * it; the explicit set-slot packet with a fresh state id is then the only send to the client.
     */
    private void updateResultSlot(Level level) {
        BreakTableRecipeOption activeOption = getActiveOption().orElse(null);
        ItemStack result = activeOption == null ? ItemStack.EMPTY : activeOption.result();

        syncFluidResultPreview(activeOption);

        resultSlots.setRecipeUsed(activeOption == null ? null : recipeHolderFor(activeOption));

        resultSlots.setItem(RESULT_SLOT, result);
        setRemoteSlot(RESULT_SLOT, result);

        if (player instanceof ServerPlayer serverPlayer) {
            serverPlayer.connection.send(new ClientboundContainerSetSlotPacket(
                    containerId,
                    incrementStateId(),
                    RESULT_SLOT,
                    result
            ));
        }
    }

    /**
     * Only fluid-only results get a preview, taken from their first non-empty fluid; all others
     * clear it, and each call both stores and sends the value.
     */
    private void syncFluidResultPreview(BreakTableRecipeOption activeOption) {
        FluidStack preview = activeOption != null && activeOption.isFluidOnlyResult()
                ? activeOption.fluidOutputs().stream()
                .filter(fluid -> !fluid.isEmpty())
                .findFirst()
                .map(FluidStack::copy)
                .orElse(FluidStack.EMPTY)
                : FluidStack.EMPTY;

        updateFluidResultPreview(preview);
        sendFluidResultPreview(preview);
    }

    /**
     * Same outcome as the option-or-null overload, with the empty case spelled out on its own.
     */
    private void syncFluidResultPreview(Optional<BreakTableRecipeOption> activeOption) {
        FluidStack preview = activeOption
                .filter(BreakTableRecipeOption::isFluidOnlyResult)
                .flatMap(option -> option.fluidOutputs().stream()
                        .filter(fluid -> !fluid.isEmpty())
                        .findFirst())
                .map(FluidStack::copy)
                .orElse(FluidStack.EMPTY);

        if (preview.isEmpty()) {
            updateFluidResultPreview(FluidStack.EMPTY);
            sendFluidResultPreview(FluidStack.EMPTY);
            return;
        }

        updateFluidResultPreview(preview);
        sendFluidResultPreview(preview);
    }

    /**
     * Prefers the stored full stack when it agrees with the synced id and amount; otherwise it
     * rebuilds a plain stack from the two ints. A negative id, a non-positive amount or an id
     * resolving to the empty fluid yields EMPTY. The stored stack is returned as a copy.
     */
    public FluidStack getFluidResultPreview() {
        if (!fluidResultPreview.isEmpty()
                && BuiltInRegistries.FLUID.getId(fluidResultPreview.getFluid()) == fluidResultPreviewId
                && fluidResultPreview.getAmount() == fluidResultPreviewAmount) {
            return fluidResultPreview.copy();
        }

        if (fluidResultPreviewId < 0 || fluidResultPreviewAmount <= 0) {
            return FluidStack.EMPTY;
        }

        Fluid fluid = BuiltInRegistries.FLUID.byId(fluidResultPreviewId);
        if (fluid == Fluids.EMPTY) {
            return FluidStack.EMPTY;
        }

        return new FluidStack(fluid, fluidResultPreviewAmount);
    }

    public int getFluidOutputSlotErrorPulse() {
        return fluidOutputSlotErrorPulse;
    }

    /**
     * Keeps a copy of the stack and updates the synced ints from it; an empty stack resets them to
     * -1 and 0.
     */
    public void updateFluidResultPreview(FluidStack preview) {
        fluidResultPreview = preview.copy();
        if (preview.isEmpty()) {
            fluidResultPreviewId = -1;
            fluidResultPreviewAmount = 0;
            return;
        }

        fluidResultPreviewId = BuiltInRegistries.FLUID.getId(preview.getFluid());
        fluidResultPreviewAmount = preview.getAmount();
    }

    /**
     * Sends the full stack with this menu's id; on the client nothing is sent.
     */
    private void sendFluidResultPreview(FluidStack preview) {
        if (player instanceof ServerPlayer serverPlayer) {
            PacketDistributor.sendToPlayer(serverPlayer,
                    new FluidResultPreviewPayload(containerId, preview));
        }
    }

    private boolean isActiveFluidOnlyResult() {
        Optional<BreakTableRecipeOption> optionOptional = getActiveOption();
        return optionOptional.isPresent() && optionOptional.get().isFluidOnlyResult();
    }

    /**
     * Server only. Builds a sorted set of recipe pairs, skipping options without a Polymorph
     * output. The selection keeps the current match and otherwise falls back to the first option,
     * or null when the list is empty. The list and selection are written to the player data and
     * sent to the client together.
     */
    private void syncPolymorphRecipes() {
        if (!(player instanceof ServerPlayer serverPlayer)) {
            return;
        }

        var playerRecipeData = getPolymorphRecipeData();

        SortedSet<IRecipePair> recipes = new TreeSet<>();
        List<ItemStack> rawOutputs = matchingOptions.stream()
                .map(BreakTableRecipeOption::polymorphOutput)
                .toList();

        // The whole list of raw outputs is passed in so each entry can be compared against all the
        // others for duplicates.
        for (int index = 0; index < matchingOptions.size(); index++) {
            BreakTableRecipeOption option = matchingOptions.get(index);
            ItemStack polymorphOutput = recipeDisplayOutput(rawOutputs, index);
            if (!polymorphOutput.isEmpty()) {
                recipes.add(new BreakTablePolymorphRecipePair(option.recipeId(), polymorphOutput));
            }
        }

        Optional<BreakTableRecipeOption> selectedOption = findMatchingOption(playerRecipeData.getSelectedRecipe());
        if (selectedOption.isEmpty()) {
            selectedOption = getFirstOption();
        }

        RecipeHolder<?> selectedRecipeHolder = selectedOption.map(this::recipeHolderFor).orElse(null);
        ResourceLocation selectedRecipeId = selectedOption
                .map(BreakTableRecipeOption::recipeId)
                .orElse(null);

        playerRecipeData.setRecipesList(recipes);
        playerRecipeData.setSelectedRecipe(selectedRecipeHolder);
        PolymorphApi.getInstance().getNetwork().sendRecipesListS2C(serverPlayer, recipes, selectedRecipeId);
    }

    /**
     * Returns the stored immutable list as is.
     */
    public List<BreakTableLinkedRecipeDisplay> getLinkedRecipeDisplays() {
        return linkedRecipeDisplays;
    }

    /**
     * List.copyOf gives an immutable snapshot that later edits to the argument cannot reach.
     */
    public void updateLinkedRecipes(List<BreakTableLinkedRecipeDisplay> recipes) {
        linkedRecipeDisplays = List.copyOf(recipes);
    }

    /**
     * Lets a caller ask for a fresh display list; it does nothing on the client or without a real
     * level.
     */
    public void requestLinkedRecipeDisplaySync() {
        if (player.level().isClientSide) {
            return;
        }

        access.execute(this::syncLinkedRecipeDisplays);
    }

    /**
     * Rebuilds the displays, stores them and sends them under this menu's id; nothing is sent
     * without a server player.
     */
    private void syncLinkedRecipeDisplays(Level level, BlockPos tablePos) {
        if (!(player instanceof ServerPlayer serverPlayer)) {
            return;
        }

        List<BreakTableLinkedRecipeDisplay> displays = createLinkedRecipeDisplays(level, tablePos);
        updateLinkedRecipes(displays);
        PacketDistributor.sendToPlayer(serverPlayer,
                new LinkedRecipeUpdatePayload(containerId, displays));
    }

    /**
     * Breadth-first search from the table's six neighbours. Blocks that fail isLinkedBlock are
     * skipped and their neighbours are not queued, so only connected linked blocks are reached. A
     * LinkedHashMap keeps one display per category in discovery order. Fan categories are added
     * after the walk because they need a fan plus a matching catalyst anywhere in the linked set.
     */
    private List<BreakTableLinkedRecipeDisplay> createLinkedRecipeDisplays(Level level, BlockPos tablePos) {
        Map<ResourceLocation, BreakTableLinkedRecipeDisplay> displays = new LinkedHashMap<>();
        Queue<BlockPos> queue = new ArrayDeque<>();
        Set<BlockPos> visited = new HashSet<>();
        boolean linkedFanFound = false;
        boolean waterCatalystFound = false;
        boolean lavaCatalystFound = false;
        boolean smokingCatalystFound = false;
        boolean hauntingCatalystFound = false;
        ItemStack fanDisplayStack = ItemStack.EMPTY;

        visited.add(tablePos);
        for (Direction direction : Direction.values()) {
            queue.add(tablePos.relative(direction));
        }

        while (!queue.isEmpty() && visited.size() < MAX_LINKED_RECIPE_CATEGORY_SCAN) {
            BlockPos sourcePos = queue.remove();
            // A position may be queued several times; visited.add drops the repeats.
            if (!visited.add(sourcePos)) {
                continue;
            }

            BlockState sourceState = level.getBlockState(sourcePos);
            if (!BreakTableLinkedRecipeProviders.isLinkedBlock(level, tablePos, sourcePos, sourceState)) {
                continue;
            }

            addLinkedBlockRecipeDisplay(displays, level, sourcePos, sourceState);
            // With several fans, the display stack comes from the last one visited.
            if (isLinkedFan(sourceState)) {
                linkedFanFound = true;
                fanDisplayStack = linkedBlockDisplayStack(sourceState);
            }
            // Catalysts count only when found on positions that passed the link check, so the
            // water, lava, fire or campfire must itself be reached through the walk.
            waterCatalystFound |= isFullWaterSource(level, sourcePos);
            lavaCatalystFound |= isFullLavaSource(level, sourcePos);
            smokingCatalystFound |= isSmokingFanCatalyst(sourceState);
            hauntingCatalystFound |= isHauntingFanCatalyst(sourceState);

            for (Direction direction : Direction.values()) {
                BlockPos nextPos = sourcePos.relative(direction);
                if (!visited.contains(nextPos)) {
                    queue.add(nextPos);
                }
            }
        }

        // Each catalyst kind found adds its own fan category, so a fan with both water and lava
        // linked shows washing and blasting.
        if (linkedFanFound) {
            if (waterCatalystFound) {
                addLinkedRecipeDisplay(displays, JEI_FAN_WASHING_CATEGORY, fanDisplayStack);
            }
            if (lavaCatalystFound) {
                addLinkedRecipeDisplay(displays, JEI_FAN_BLASTING_CATEGORY, fanDisplayStack);
            }
            if (smokingCatalystFound) {
                addLinkedRecipeDisplay(displays, JEI_FAN_SMOKING_CATEGORY, fanDisplayStack);
            }
            if (hauntingCatalystFound) {
                addLinkedRecipeDisplay(displays, JEI_FAN_HAUNTING_CATEGORY, fanDisplayStack);
            }
        }

        return new ArrayList<>(displays.values());
    }

    /**
     * Maps a block's registry key to its category. The mixer adds both mixing and automatic
     * brewing, each with a secondary stack (a basin and a brewing stand). Blocks with no listed
     * key add nothing.
     */
    private void addLinkedBlockRecipeDisplay(
            Map<ResourceLocation, BreakTableLinkedRecipeDisplay> displays,
            Level level,
            BlockPos pos,
            BlockState state
    ) {
        ResourceLocation blockId = BuiltInRegistries.BLOCK.getKey(state.getBlock());
        ItemStack displayStack = linkedBlockDisplayStack(state);

        if (BLOCK_FURNACE.equals(blockId)) {
            addLinkedRecipeDisplay(displays, JEI_FURNACE_CATEGORY, displayStack);
        } else if (BLOCK_BREWING_STAND.equals(blockId)) {
            addLinkedRecipeDisplay(displays, JEI_BREWING_CATEGORY, displayStack);
        } else if (BLOCK_CREATE_MILLSTONE.equals(blockId)) {
            addLinkedRecipeDisplay(displays, JEI_MILLING_CATEGORY, displayStack);
        } else if (BLOCK_CREATE_CRUSHING_WHEEL.equals(blockId)) {
            addLinkedRecipeDisplay(displays, JEI_CRUSHING_CATEGORY, displayStack);
        } else if (BLOCK_CREATE_SPOUT.equals(blockId)) {
            addLinkedRecipeDisplay(displays, JEI_SPOUT_FILLING_CATEGORY, displayStack);
        } else if (BLOCK_CREATE_MECHANICAL_MIXER.equals(blockId)) {
            addLinkedRecipeDisplay(displays, JEI_MIXING_CATEGORY, displayStack, itemStackForBlock(BLOCK_CREATE_BASIN));
            addLinkedRecipeDisplay(displays, JEI_AUTOMATIC_BREWING_CATEGORY, displayStack,
                    new ItemStack(Blocks.BREWING_STAND));
        } else if (BLOCK_CREATE_MECHANICAL_CRAFTER.equals(blockId)) {
            addLinkedRecipeDisplay(displays, JEI_MECHANICAL_CRAFTING_CATEGORY, displayStack);
        } else if (BLOCK_CREATE_DEPOT.equals(blockId)) {
            addLinkedRecipeDisplay(displays, JEI_SEQUENCED_ASSEMBLY_CATEGORY, displayStack);
        } else if (BLOCK_CREATE_DEPLOYER.equals(blockId)) {
            addLinkedRecipeDisplay(displays, JEI_DEPLOYING_CATEGORY, displayStack);
        } else if (BLOCK_CREATE_MECHANICAL_SAW.equals(blockId)) {
            addLinkedRecipeDisplay(displays, JEI_SAWING_CATEGORY, displayStack);
        } else if (BLOCK_CREATE_MECHANICAL_PRESS.equals(blockId)) {
            addLinkedRecipeDisplay(displays, JEI_PRESSING_CATEGORY, displayStack);
        } else if (BLOCK_CREATE_BASIN.equals(blockId)) {
            addLinkedRecipeDisplay(displays, JEI_COMPACTING_CATEGORY, displayStack);
        }
    }

    private void addLinkedRecipeDisplay(
            Map<ResourceLocation, BreakTableLinkedRecipeDisplay> displays,
            ResourceLocation categoryId,
            ItemStack displayStack
    ) {
        addLinkedRecipeDisplay(displays, categoryId, displayStack, ItemStack.EMPTY);
    }

    /**
     * The first display for a category wins; later blocks of the same kind are ignored.
     */
    private void addLinkedRecipeDisplay(
            Map<ResourceLocation, BreakTableLinkedRecipeDisplay> displays,
            ResourceLocation categoryId,
            ItemStack displayStack,
            ItemStack secondaryDisplayStack
    ) {
        if (displays.containsKey(categoryId)) {
            return;
        }

        displays.put(categoryId, new BreakTableLinkedRecipeDisplay(
                categoryId,
                displayStack,
                secondaryDisplayStack,
                recipeCategoryName(categoryId)
        ));
    }

    /**
     * Uses the block's item form as the icon.
     */
    private ItemStack linkedBlockDisplayStack(BlockState state) {
        return new ItemStack(state.getBlock().asItem());
    }

    /**
     * Looks up the block by id and returns a stack of its item form.
     */
    private ItemStack itemStackForBlock(ResourceLocation blockId) {
        Block block = BuiltInRegistries.BLOCK.get(blockId);
        if (block == null) {
            return ItemStack.EMPTY;
        }
        return new ItemStack(block.asItem());
    }

    private boolean isLinkedFan(BlockState state) {
        return BLOCK_CREATE_ENCASED_FAN.equals(BuiltInRegistries.BLOCK.getKey(state.getBlock()));
    }

    /**
     * Only source blocks count, so flowing water or lava next to the fan does not enable a
     * category.
     */
    private boolean isFullWaterSource(Level level, BlockPos pos) {
        FluidState fluidState = level.getFluidState(pos);
        return fluidState.is(FluidTags.WATER) && fluidState.isSource();
    }

    private boolean isFullLavaSource(Level level, BlockPos pos) {
        FluidState fluidState = level.getFluidState(pos);
        return fluidState.is(FluidTags.LAVA) && fluidState.isSource();
    }

    /**
     * Plain fire or a lit campfire enables smoking; soul fire or a lit soul campfire enables
     * haunting.
     */
    private boolean isSmokingFanCatalyst(BlockState state) {
        return state.is(Blocks.FIRE) || isLitCampfire(state, Blocks.CAMPFIRE);
    }

    private boolean isHauntingFanCatalyst(BlockState state) {
        return state.is(Blocks.SOUL_FIRE) || isLitCampfire(state, Blocks.SOUL_CAMPFIRE);
    }

    /**
     * Checks the LIT property exists before reading it, so a state without it reads as unlit
     * instead of throwing.
     */
    private boolean isLitCampfire(BlockState state, Block block) {
        return state.is(block)
                && state.hasProperty(CampfireBlock.LIT)
                && state.getValue(CampfireBlock.LIT);
    }

    /**
     * Unique outputs are returned as plain copies; an output that another option also produces is
     * tagged so Polymorph can tell the two buttons apart.
     */
    private ItemStack recipeDisplayOutput(List<ItemStack> rawOutputs, int index) {
        ItemStack output = rawOutputs.get(index);
        if (output.isEmpty()) {
            return ItemStack.EMPTY;
        }

        if (hasEquivalentPolymorphOutput(rawOutputs, output, index)) {
            return disambiguatePolymorphOutput(matchingOptions.get(index), output);
        }

        return output.copy();
    }

    private boolean hasEquivalentPolymorphOutput(List<ItemStack> outputs, ItemStack output, int currentIndex) {
        for (int index = 0; index < outputs.size(); index++) {
            if (index == currentIndex) {
                continue;
            }

            if (isEquivalentPolymorphOutput(outputs.get(index), output)) {
                return true;
            }
        }

        return false;
    }

    /**
     * Equivalent means same item, same components and same count; a stack of 1 and a stack of 2 of
     * the same item stay distinct.
     */
    private boolean isEquivalentPolymorphOutput(ItemStack left, ItemStack right) {
        return !left.isEmpty()
                && !right.isEmpty()
                && left.getCount() == right.getCount()
                && ItemStack.isSameItemSameComponents(left, right);
    }

    /**
     * Writes the recipe id into custom data so the stacks differ, and names the copy with a
     * translatable pattern that fills in the item name and the option's category name.
     */
    private ItemStack disambiguatePolymorphOutput(BreakTableRecipeOption option, ItemStack output) {
        ItemStack displayOutput = output.copy();
        ResourceLocation recipeId = option.recipeId();

        CustomData.update(DataComponents.CUSTOM_DATA, displayOutput, tag ->
                tag.putString(POLYMORPH_RECIPE_TAG, recipeId.toString()));
        displayOutput.set(DataComponents.CUSTOM_NAME, Component.translatable(
                "create_break.polymorph.output",
                output.getHoverName(),
                recipeCategoryName(option)
        ));

        return displayOutput;
    }

    // Picks the JEI category from the option and recipe class names, first match wins.
    private ResourceLocation recipeCategoryId(BreakTableRecipeOption option) {
        // Both class names are tested by substring, so a package or class rename changes which
        // category is picked.
        String optionClassName = option.getClass().getName();
        String recipeClassName = option.recipe().getClass().getName();
        RecipeType<?> recipeType = option.recipe().getType();

        if (optionClassName.contains(".minecraft.furnace.")) {
            return JEI_FURNACE_CATEGORY;
        }

        if (optionClassName.contains(".minecraft.brewing.")) {
            return JEI_BREWING_CATEGORY;
        }

        // A smelting, blasting or smoking option whose class is exactly the base option type maps
        // to a fan category; a subclass maps to the matching furnace-style category.
        if (recipeType == RecipeType.SMELTING || recipeType == RecipeType.BLASTING) {
            return option.getClass() == BreakTableRecipeOption.class
                    ? JEI_FAN_BLASTING_CATEGORY
                    : JEI_BLASTING_CATEGORY;
        }
        if (recipeType == RecipeType.SMOKING) {
            return option.getClass() == BreakTableRecipeOption.class
                    ? JEI_FAN_SMOKING_CATEGORY
                    : JEI_SMOKING_CATEGORY;
        }
        if (option instanceof MixerBreakTableRecipeOption mixerOption
                && mixerOption.isAutomaticBrewing()) {
            return JEI_AUTOMATIC_BREWING_CATEGORY;
        }
        if (optionClassName.contains(".create.mixer.") || recipeClassName.contains("MixingRecipe")) {
            return JEI_MIXING_CATEGORY;
        }
        if (optionClassName.contains(".create.basin.") || recipeClassName.contains("CompactingRecipe")) {
            return JEI_COMPACTING_CATEGORY;
        }
        if (optionClassName.contains(".create.spout.") || recipeClassName.contains("FillingRecipe")) {
            return JEI_SPOUT_FILLING_CATEGORY;
        }
        if (optionClassName.contains(".create.press.") || recipeClassName.contains("PressingRecipe")) {
            return JEI_PRESSING_CATEGORY;
        }
        if (optionClassName.contains(".create.saw.") || recipeClassName.contains("CuttingRecipe")) {
            return JEI_SAWING_CATEGORY;
        }
        if (optionClassName.contains(".create.millstone.") || recipeClassName.contains("MillingRecipe")) {
            return JEI_MILLING_CATEGORY;
        }
        if (optionClassName.contains(".create.crushing.") || recipeClassName.contains("CrushingRecipe")) {
            return JEI_CRUSHING_CATEGORY;
        }
        if (recipeClassName.contains("DeployerApplicationRecipe")) {
            return JEI_DEPLOYING_CATEGORY;
        }
        if (recipeClassName.contains("ItemApplicationRecipe")) {
            return JEI_ITEM_APPLICATION_CATEGORY;
        }
        if (recipeClassName.contains("SandPaperPolishingRecipe")) {
            return JEI_SANDPAPER_POLISHING_CATEGORY;
        }
        if (optionClassName.contains(".create.deployer.")) {
            return JEI_DEPLOYING_CATEGORY;
        }
        if (optionClassName.contains(".create.sequenced.")
                || recipeClassName.contains("SequencedAssemblyRecipe")) {
            return JEI_SEQUENCED_ASSEMBLY_CATEGORY;
        }
        if (recipeClassName.contains("MechanicalCraftingRecipe")) {
            return JEI_MECHANICAL_CRAFTING_CATEGORY;
        }
        if (recipeClassName.contains("SplashingRecipe")) {
            return JEI_FAN_WASHING_CATEGORY;
        }
        if (recipeClassName.contains("HauntingRecipe")) {
            return JEI_FAN_HAUNTING_CATEGORY;
        }

        // Anything unmatched, vanilla crafting included, falls back to the crafting category.
        return JEI_CRAFTING_CATEGORY;
    }

    /**
     * Name of the category that recipeCategoryId picks for this option.
     */
    private Component recipeCategoryName(BreakTableRecipeOption option) {
        return recipeCategoryName(recipeCategoryId(option));
    }

    /**
     * Each known category id maps to a translation key; an unknown id is shown as its literal
     * text.
     */
    private Component recipeCategoryName(ResourceLocation categoryId) {
        if (JEI_MIXING_CATEGORY.equals(categoryId)) {
            return Component.translatable("create.recipe.mixing");
        }
        if (JEI_AUTOMATIC_BREWING_CATEGORY.equals(categoryId)) {
            return Component.translatable("create.recipe.automatic_brewing");
        }
        if (JEI_COMPACTING_CATEGORY.equals(categoryId)) {
            return Component.translatable("create.recipe.compacting");
        }
        if (JEI_FURNACE_CATEGORY.equals(categoryId)) {
            return Component.translatable("gui.jei.category.smelting");
        }
        if (JEI_BLASTING_CATEGORY.equals(categoryId)) {
            return Component.translatable("gui.jei.category.blasting");
        }
        if (JEI_SMOKING_CATEGORY.equals(categoryId)) {
            return Component.translatable("gui.jei.category.smoking");
        }
        if (JEI_BREWING_CATEGORY.equals(categoryId)) {
            return Component.translatable("gui.jei.category.brewing");
        }
        if (JEI_FAN_BLASTING_CATEGORY.equals(categoryId)) {
            return Component.translatable("create.recipe.fan_blasting");
        }
        if (JEI_FAN_SMOKING_CATEGORY.equals(categoryId)) {
            return Component.translatable("create.recipe.fan_smoking");
        }
        if (JEI_FAN_WASHING_CATEGORY.equals(categoryId)) {
            return Component.translatable("create.recipe.fan_washing");
        }
        if (JEI_FAN_HAUNTING_CATEGORY.equals(categoryId)) {
            return Component.translatable("create.recipe.fan_haunting");
        }
        if (JEI_SPOUT_FILLING_CATEGORY.equals(categoryId)) {
            return Component.translatable("create.recipe.spout_filling");
        }
        if (JEI_PRESSING_CATEGORY.equals(categoryId)) {
            return Component.translatable("create.recipe.pressing");
        }
        if (JEI_SAWING_CATEGORY.equals(categoryId)) {
            return Component.translatable("create.recipe.wood_cutting");
        }
        if (JEI_MILLING_CATEGORY.equals(categoryId)) {
            return Component.translatable("create.recipe.milling");
        }
        if (JEI_CRUSHING_CATEGORY.equals(categoryId)) {
            return Component.translatable("create.recipe.crushing");
        }
        if (JEI_DEPLOYING_CATEGORY.equals(categoryId)) {
            return Component.translatable("create.recipe.deploying");
        }
        if (JEI_ITEM_APPLICATION_CATEGORY.equals(categoryId)) {
            return Component.translatable("create.recipe.item_application");
        }
        if (JEI_SANDPAPER_POLISHING_CATEGORY.equals(categoryId)) {
            return Component.translatable("create.recipe.sandpaper_polishing");
        }
        if (JEI_SEQUENCED_ASSEMBLY_CATEGORY.equals(categoryId)) {
            return Component.translatable("create.recipe.sequenced_assembly");
        }
        if (JEI_MECHANICAL_CRAFTING_CATEGORY.equals(categoryId)) {
            return Component.translatable("create.recipe.mechanical_crafting");
        }
        if (JEI_CRAFTING_CATEGORY.equals(categoryId)) {
            return Component.translatable("create_break.recipe.crafting");
        }
        return Component.literal(categoryId.toString());
    }

    /**
     * First option in list order that yields an item rather than only fluid.
     */
    private Optional<BreakTableRecipeOption> getFirstNonFluidOnlyOption() {
        return matchingOptions.stream()
                .filter(option -> !option.isFluidOnlyResult())
                .findFirst();
    }

    /**
     * A Polymorph selection that matches no current option falls back to the first option, so the
     * active option tracks the sorted list.
     */
    private Optional<BreakTableRecipeOption> getActiveOption() {
        Optional<BreakTableRecipeOption> selectedOption =
                findMatchingOption(getPolymorphRecipeData().getSelectedRecipe());
        if (selectedOption.isPresent()) {
            return selectedOption;
        }

        return getFirstOption();
    }

    private Optional<BreakTableRecipeOption> getFirstOption() {
        return matchingOptions.isEmpty()
                ? Optional.empty()
                : Optional.of(matchingOptions.get(0));
    }

    /**
     * Matches by identity or equals of the recipe; ids are not compared.
     */
    private Optional<BreakTableRecipeOption> findMatchingOption(Recipe<?> selectedRecipe) {
        return matchingOptions.stream()
                .filter(option -> option.recipe() == selectedRecipe
                        || option.recipe().equals(selectedRecipe))
                .findFirst();
    }

    /**
     * Grid-only counterpart of findIngredientSources that returns a slot index per ingredient in
     * sorted order; recipeMatches uses it, so storage items never count there.
     */
    private Optional<List<Integer>> findIngredientSlots(CraftingRecipe recipe) {
        List<Ingredient> ingredients = recipe.getIngredients().stream()
                .filter(ingredient -> !ingredient.isEmpty())
                .sorted(Comparator.comparingInt(this::countCandidateSlots))
                .toList();

        if (ingredients.isEmpty()) {
            return Optional.empty();
        }

        int[] remainingCounts = new int[getTotalCraftingSlots()];
        for (int slot = 0; slot < getTotalCraftingSlots(); slot++) {
            ItemStack stack = craftSlots.getItem(slot);
            remainingCounts[slot] = stack.getCount();
        }

        List<Integer> ingredientSlots = new ArrayList<>();
        for (int i = 0; i < ingredients.size(); i++) {
            ingredientSlots.add(-1);
        }

        if (!assignIngredient(ingredients, remainingCounts, ingredientSlots, 0)) {
            return Optional.empty();
        }

        return Optional.of(ingredientSlots);
    }

    /**
     * Counts grid stacks that could serve the ingredient; it only orders the search.
     */
    private int countCandidateSlots(Ingredient ingredient) {
        int candidates = 0;

        for (int slot = 0; slot < getTotalCraftingSlots(); slot++) {
            ItemStack stack = craftSlots.getItem(slot);
            if (!stack.isEmpty() && ingredient.test(stack)) {
                candidates++;
            }
        }

        return candidates;
    }

    /**
     * Empty grid slots start with count 0 and are skipped; a slot holding 3 items can serve up to
     * 3 ingredients before it is exhausted.
     */
    private boolean assignIngredient(
            List<Ingredient> ingredients,
            int[] remainingCounts,
            List<Integer> ingredientSlots,
            int index
    ) {
        if (index >= ingredients.size()) {
            return true;
        }

        Ingredient ingredient = ingredients.get(index);

        for (int slot = 0; slot < getTotalCraftingSlots(); slot++) {
            ItemStack stack = craftSlots.getItem(slot);

            if (remainingCounts[slot] <= 0 || !ingredient.test(stack)) {
                continue;
            }

            remainingCounts[slot]--;
            ingredientSlots.set(index, slot);

            if (assignIngredient(ingredients, remainingCounts, ingredientSlots, index + 1)) {
                return true;
            }

            remainingCounts[slot]++;
            ingredientSlots.set(index, -1);
        }

        return false;
    }

    /**
     * A null id matches no option, so the selection is left unchanged.
     */
    private void restoreSelectedRecipe(@Nullable ResourceLocation recipeId) {
        var recipeData = getPolymorphRecipeData();

        matchingOptions.stream()
                .filter(option -> option.recipeId().equals(recipeId))
                .findFirst()
                .ifPresent(option -> recipeData.setSelectedRecipe(recipeHolderFor(option)));
    }

    /**
     * Server only. The active option is checked again at take time, because the grid, storage or
     * fluid targets may have changed since the result was shown; a block caused by the fluid
     * output flashes that slot. craftedStack is the taken stack, or EMPTY for a fluid-only click.
     * Success triggers a full refresh and a sync.
     */
    private void craftActiveRecipe(Player player, ItemStack craftedStack) {
        if (player.level().isClientSide) {
            return;
        }

        access.execute((level, tablePos) -> {
            Optional<BreakTableRecipeOption> optionOptional = getActiveOption();
            if (optionOptional.isEmpty()) {
                return;
            }

            BreakTableRecipeOption option = optionOptional.get();
            BreakTableCraftCheckResult checkResult = option.canCraft(player, craftSlots, fluidOutputTargets);
            if (!checkResult.canCraft()) {
                if (checkResult.shouldFlashFluidOutputSlot()) {
                    pulseFluidOutputSlotError();
                }
                return;
            }

            if (option.craft(player, craftSlots, fluidOutputTargets, craftedStack)) {
                refreshRecipeOptions(level, tablePos);
                broadcastChanges();
            }
        });
    }

    /**
     * The fast bulk path is tried first and, when it applies, handles the whole shift-click.
     * Otherwise up to 64 single crafts run. Fluid input and output are simulated so each check
     * sees the earlier crafts, and the real drains and fills are applied once after the loop. If
     * the real drain fails, the method returns without onCrafted or a refresh.
     */
    private ItemStack quickCraftActiveRecipe(Player player) {
        if (player.level().isClientSide) {
            return ItemStack.EMPTY;
        }

        // One-element array so the lambda can report the moved stack back to the caller.
        final ItemStack[] movedStack = {ItemStack.EMPTY};

        access.execute((level, tablePos) -> {
            Optional<BreakTableRecipeOption> optionOptional = getActiveOption();
            if (optionOptional.isEmpty()) {
                return;
            }

            BreakTableRecipeOption option = optionOptional.get();
            if (tryFastBulkQuickCraft(player, level, tablePos, option, movedStack)) {
                return;
            }
            // Simulations start from the current grid and fluid targets, and are only created when
            // the option has fluid inputs or outputs.
            BreakTableFluidSources.Simulation fluidInputSimulation = option.fluidInputSources().isEmpty()
                    ? null
                    : BreakTableFluidSources.simulate(craftSlots);
            BreakTableFluidOutputs.Simulation fluidOutputSimulation = option.hasFluidOutput()
                    ? BreakTableFluidOutputs.simulate(fluidOutputTargets)
                    : null;
            List<BreakTableFluidSource> pendingFluidDrains = new ArrayList<>();
            int craftedCount = 0;

            while (craftedCount < MAX_BULK_CRAFTS) {
                BreakTableCraftCheckResult checkResult = getQuickCraftCheckResult(
                        option,
                        fluidInputSimulation,
                        fluidOutputSimulation
                );

                if (!checkResult.canCraft()) {
                    if (checkResult.shouldFlashFluidOutputSlot()) {
                        pulseFluidOutputSlotError();
                    }
                    break;
                }

                // A fluid-only option crafts with an empty stack and moves nothing to the
                // inventory, but still counts toward the cap and updates the simulations.
                ItemStack result = option.result();
                if (result.isEmpty()) {
                    if (!option.isFluidOnlyResult()
                            || !option.craftQuickStep(player, craftSlots, ItemStack.EMPTY)) {
                        break;
                    }

                    if (fluidInputSimulation != null) {
                        fluidInputSimulation.drainAll(option.fluidInputSources());
                        appendFluidSources(pendingFluidDrains, option.fluidInputSources());
                    }
                    if (fluidOutputSimulation != null) {
                        fluidOutputSimulation.planFill(option.fluidOutputs()).ifPresent(fluidOutputSimulation::apply);
                    }

                    craftedCount++;
                    continue;
                }

                ItemStack craftedStack = result.copy();
                // The loop stops before crafting if the whole result would not fit, so an item
                // craft only runs when its result has room.
                if (!canFullyMoveToPlayerInventory(craftedStack)) {
                    break;
                }

                if (!option.craftQuickStep(player, craftSlots, craftedStack)) {
                    break;
                }

                if (fluidInputSimulation != null) {
                    fluidInputSimulation.drainAll(option.fluidInputSources());
                    appendFluidSources(pendingFluidDrains, option.fluidInputSources());
                }
                if (fluidOutputSimulation != null) {
                    fluidOutputSimulation.planFill(option.fluidOutputs()).ifPresent(fluidOutputSimulation::apply);
                }

                ItemStack resultToMove = craftedStack.copy();
                // Inserts from the end of the range, hotbar first; moveItemStackTo returns false
                // when nothing moved, and any leftover goes to giveOrDrop.
                if (!moveItemStackTo(resultToMove, INV_SLOT_START, HOTBAR_SLOT_END, true)) {
                    giveOrDrop(player, resultToMove);
                } else if (!resultToMove.isEmpty()) {
                    giveOrDrop(player, resultToMove);
                }

                // The total grows only while each craft yields the same item and components; a
                // differing result is moved but not counted in the returned stack.
                if (movedStack[0].isEmpty()) {
                    movedStack[0] = craftedStack.copy();
                } else if (ItemStack.isSameItemSameComponents(movedStack[0], craftedStack)) {
                    movedStack[0].grow(craftedStack.getCount());
                }

                craftedCount++;
            }

            if (craftedCount > 0) {
                if (!pendingFluidDrains.isEmpty() && !BreakTableFluidSources.drainAll(craftSlots, pendingFluidDrains)) {
                    return;
                }
                if (fluidOutputSimulation != null) {
                    fluidOutputSimulation.commitTo(fluidOutputTargets);
                }
                option.onCrafted(player, craftedCount);
                refreshRecipeOptions(level, tablePos);
                broadcastChanges();
            }
        });

        return movedStack[0];
    }

    /**
     * Once the option supports bulk crafting and has an item result, this returns true even when
     * zero crafts happen, so the slow loop does not run. The craft count is the smaller of the
     * input limit and inventory room. With 4 items per craft, an input limit of 100 and 640 free
     * items of room, 160 would fit, so 100 crafts yield one 400-item stack.
     */
    private boolean tryFastBulkQuickCraft(
            Player player,
            Level level,
            BlockPos tablePos,
            BreakTableRecipeOption option,
            ItemStack[] movedStack
    ) {
        if (!option.supportsBulkQuickCraft(craftSlots)) {
            return false;
        }

        ItemStack result = option.result();
        if (result.isEmpty()) {
            return false;
        }

        int inputLimit = option.getMaxBulkCrafts(craftSlots, MAX_FAST_BULK_CRAFTS);
        int inventoryLimit = getMaxCraftsMovableToPlayerInventory(result, inputLimit);
        int craftedCount = Math.min(inputLimit, inventoryLimit);
        if (craftedCount <= 0) {
            return true;
        }

        // The total is computed in long and the craft count is cut to Integer.MAX_VALUE / count,
        // so the stack size cannot wrap.
        long totalResultCount = (long) result.getCount() * craftedCount;
        if (totalResultCount > Integer.MAX_VALUE) {
            craftedCount = Integer.MAX_VALUE / result.getCount();
            totalResultCount = (long) result.getCount() * craftedCount;
        }
        if (craftedCount <= 0) {
            return true;
        }

        ItemStack craftedStack = result.copy();
        craftedStack.setCount((int) totalResultCount);
        if (!option.craftBulk(player, craftSlots, craftedStack, craftedCount)) {
            return true;
        }

        ItemStack resultToMove = craftedStack.copy();
        // moveItemStackTo splits the oversized stack across slots, capping each at the slot and
        // item limits.
        if (!moveItemStackTo(resultToMove, INV_SLOT_START, HOTBAR_SLOT_END, true)) {
            giveOrDrop(player, resultToMove);
        } else if (!resultToMove.isEmpty()) {
            giveOrDrop(player, resultToMove);
        }

        movedStack[0] = craftedStack.copy();
        option.onCrafted(player, craftedCount);
        // The option decides whether a full rescan is needed or whether pruning the current list
        // is enough.
        if (option.shouldRefreshRecipeOptionsAfterBulkCraft()) {
            refreshRecipeOptions(level, tablePos);
        } else {
            refreshRecipeOptionsLightly(level, tablePos, option);
        }
        broadcastChanges();
        return true;
    }

    /**
     * Stores copies of the fluids so later changes to the option's own list do not alter the
     * deferred drains.
     */
    private void appendFluidSources(List<BreakTableFluidSource> target, List<BreakTableFluidSource> sources) {
        for (BreakTableFluidSource source : sources) {
            target.add(new BreakTableFluidSource(source.slot(), source.fluid().copy()));
        }
    }

    /**
     * Checks run in order: item inputs, fluid inputs (which give BLOCKED), then fluid output room
     * (BLOCKED_BY_FLUID_OUTPUT, the result whose flash flag the callers check).
     */
    private BreakTableCraftCheckResult getQuickCraftCheckResult(
            BreakTableRecipeOption option,
            @Nullable BreakTableFluidSources.Simulation fluidInputSimulation,
            @Nullable BreakTableFluidOutputs.Simulation fluidOutputSimulation
    ) {
        BreakTableCraftCheckResult itemCheck = option.canCraftInputsOnly(craftSlots);
        if (!itemCheck.canCraft()) {
            return itemCheck;
        }

        if (fluidInputSimulation != null && !fluidInputSimulation.canDrainAll(option.fluidInputSources())) {
            return BreakTableCraftCheckResult.BLOCKED;
        }

        if (fluidOutputSimulation != null && fluidOutputSimulation.planFill(option.fluidOutputs()).isEmpty()) {
            return BreakTableCraftCheckResult.BLOCKED_BY_FLUID_OUTPUT;
        }

        return BreakTableCraftCheckResult.READY;
    }

    /**
     * Counts free room in matching partial stacks first, then in empty slots that accept the item,
     * stopping once enough is found, and divides it by the result size. With 3 items per craft and
     * 10 free, it returns 3.
     */
    private int getMaxCraftsMovableToPlayerInventory(ItemStack result, int maxCrafts) {
        if (result.isEmpty() || maxCrafts <= 0) {
            return 0;
        }

        long requiredItems = (long) result.getCount() * maxCrafts;
        long capacity = 0L;

        for (int slotIndex = INV_SLOT_START; slotIndex < HOTBAR_SLOT_END && capacity < requiredItems; slotIndex++) {
            Slot slot = slots.get(slotIndex);
            ItemStack existing = slot.getItem();
            if (!existing.isEmpty() && ItemStack.isSameItemSameComponents(existing, result)) {
                int maxStackSize = Math.min(slot.getMaxStackSize(result), result.getMaxStackSize());
                capacity += Math.max(0, maxStackSize - existing.getCount());
            }
        }

        for (int slotIndex = INV_SLOT_START; slotIndex < HOTBAR_SLOT_END && capacity < requiredItems; slotIndex++) {
            Slot slot = slots.get(slotIndex);
            if (slot.getItem().isEmpty() && slot.mayPlace(result)) {
                capacity += Math.min(slot.getMaxStackSize(result), result.getMaxStackSize());
            }
        }

        return (int) Math.min(maxCrafts, capacity / result.getCount());
    }

    /**
     * Same room count as the bulk check, applied to one stack; an empty stack always fits.
     */
    private boolean canFullyMoveToPlayerInventory(ItemStack stack) {
        if (stack.isEmpty()) {
            return true;
        }

        int remaining = stack.getCount();

        for (int slotIndex = INV_SLOT_START; slotIndex < HOTBAR_SLOT_END && remaining > 0; slotIndex++) {
            Slot slot = slots.get(slotIndex);
            ItemStack existing = slot.getItem();
            if (!existing.isEmpty() && ItemStack.isSameItemSameComponents(existing, stack)) {
                int maxStackSize = Math.min(slot.getMaxStackSize(stack), stack.getMaxStackSize());
                int freeSpace = Math.max(0, maxStackSize - existing.getCount());
                remaining -= freeSpace;
            }
        }

        for (int slotIndex = INV_SLOT_START; slotIndex < HOTBAR_SLOT_END && remaining > 0; slotIndex++) {
            Slot slot = slots.get(slotIndex);
            if (slot.getItem().isEmpty() && slot.mayPlace(stack)) {
                int maxStackSize = Math.min(slot.getMaxStackSize(stack), stack.getMaxStackSize());
                remaining -= maxStackSize;
            }
        }

        return remaining <= 0;
    }

    /**
     * Inventory.add may take only part of the copy; whatever is left is dropped at the player.
     */
    private void giveOrDrop(Player player, ItemStack stack) {
        if (stack.isEmpty()) {
            return;
        }

        ItemStack remaining = stack.copy();

        if (!player.getInventory().add(remaining)) {
            if (!remaining.isEmpty()) {
                player.drop(remaining, false);
            }
        }
    }

    /**
     * Only the grid feeds the recipe book's contents, so storage items do not light up recipes
     * there.
     */
    @Override
    public void fillCraftSlotsStackedContents(StackedContents contents) {
        craftSlots.fillStackedContents(contents);
    }

    /**
     * Also drops all options and detaches the storage from fluid targets until the next refresh
     * rebuilds them.
     */
    @Override
    public void clearCraftingContent() {
        craftSlots.clearContent();
        resultSlots.clearContent();
        matchingOptions.clear();
        fluidOutputTargets = fluidOutputSlots;
    }

    /**
     * Checks only grid items; storage is not consulted.
     */
    @Override
    public boolean recipeMatches(RecipeHolder<CraftingRecipe> recipe) {
        return findIngredientSlots(recipe.value()).isPresent();
    }

    /**
     * Returns grid and fluid output slot items to the player when the access has a level; the
     * result slot holds only a preview, so it is not returned.
     */
    @Override
    public void removed(Player player) {
        super.removed(player);

        access.execute((level, pos) -> {
            clearContainer(player, craftSlots);
            clearContainer(player, fluidOutputSlots);
        });
    }

    @Override
    public boolean stillValid(Player player) {
        return stillValid(access, player, BlockRegistry.BREAK_TABLE.get());
    }

    /**
     * Shift-click on the result crafts instead of moving. Other slots move to the inventory, while
     * inventory items go to the grid, then to an empty fluid output slot that accepts them, and
     * otherwise across between main inventory and hotbar.
     */
    @Override
    public @NotNull ItemStack quickMoveStack(Player player, int slotIndex) {
        if (slotIndex == RESULT_SLOT) {
            return quickCraftActiveRecipe(player);
        }

        ItemStack moved = ItemStack.EMPTY;
        Slot slot = this.slots.get(slotIndex);

        if (slot != null && slot.hasItem()) {
            ItemStack stack = slot.getItem();
            moved = stack.copy();

            if (slotIndex == FLUID_OUTPUT_SLOT) {
                if (!moveItemStackTo(stack, INV_SLOT_START, HOTBAR_SLOT_END, false)) {
                    return ItemStack.EMPTY;
                }
            } else if (slotIndex >= INV_SLOT_START && slotIndex < HOTBAR_SLOT_END) {
                Slot fluidSlot = this.slots.get(FLUID_OUTPUT_SLOT);
                if (!moveItemStackTo(stack, CRAFT_SLOT_START, CRAFT_SLOT_END, false)) {
                    if (fluidSlot.mayPlace(stack) && !fluidSlot.hasItem()) {
                        if (!moveItemStackTo(stack, FLUID_OUTPUT_SLOT, CRAFT_SLOT_START, false)) {
                            return ItemStack.EMPTY;
                        }
                    } else if (slotIndex < HOTBAR_SLOT_START) {
                        if (!moveItemStackTo(stack, HOTBAR_SLOT_START, HOTBAR_SLOT_END, false)) {
                            return ItemStack.EMPTY;
                        }
                    } else if (!moveItemStackTo(stack, INV_SLOT_START, HOTBAR_SLOT_START, false)) {
                        return ItemStack.EMPTY;
                    }
                }
            } else if (!moveItemStackTo(stack, INV_SLOT_START, HOTBAR_SLOT_END, false)) {
                return ItemStack.EMPTY;
            }

            if (stack.isEmpty()) {
                slot.setByPlayer(ItemStack.EMPTY);
            } else {
                slot.setChanged();
            }

            // Reporting EMPTY when nothing moved ends the vanilla shift-click loop.
            if (stack.getCount() == moved.getCount()) {
                return ItemStack.EMPTY;
            }

            slot.onTake(player, stack);
        }

        return moved;
    }

    @Override
    public boolean canTakeItemForPickAll(ItemStack stack, Slot slot) {
        // Keeps double-click gathering from pulling out of the result slot.
        return slot.container != resultSlots && super.canTakeItemForPickAll(stack, slot);
    }
    @Override
    public int getResultSlotIndex() {
        return RESULT_SLOT;
    }

    @Override
    public int getGridWidth() {
        return 3;
    }

    @Override
    public int getGridHeight() {
        return 3;
    }

    @Override
    public int getSize() {
        // Eleven slots: result, fluid output and the nine grid slots.
        return CRAFT_SLOT_END;
    }

    @Override
    public RecipeBookType getRecipeBookType() {
        return RecipeBookType.CRAFTING;
    }

    @Override
    public boolean shouldMoveToInventory(int slotIndex) {
        // The result and fluid output slots are excluded, so recipe-book placement clears only the
        // grid.
        return slotIndex != RESULT_SLOT && slotIndex != FLUID_OUTPUT_SLOT;
    }

    public int getTotalCraftingSlots() {
        return CRAFT_SLOT_COUNT;
    }

    /**
     * The index refers to the current sorted options; anything out of range is ignored.
     */
    public void handleStoredItemClick(int index) {
        if (index < 0 || index >= matchingOptions.size()) {
            return;
        }

        BreakTableRecipeOption selectedOption = matchingOptions.get(index);
        selectPolymorphRecipe(selectedOption.recipeId());
    }

    @Override
    public void clicked(int slotId, int button, ClickType clickType, Player player) {
        // A fluid-only result leaves the result slot empty, so vanilla pickup would never fire
        // onTake; this routes those clicks straight to the craft paths.
        if (slotId == RESULT_SLOT && isActiveFluidOnlyResult()) {
            if (clickType == ClickType.QUICK_MOVE) {
                quickCraftActiveRecipe(player);
                return;
            }

            if (clickType == ClickType.PICKUP) {
                craftActiveRecipe(player, ItemStack.EMPTY);
                return;
            }
        }

        super.clicked(slotId, button, clickType, player);
    }

    /**
     * Blocks placing into the result slot and runs the craft when a result is taken.
     */
    private class BreakTableResultSlot extends Slot {

        public BreakTableResultSlot(Container container, int slot, int x, int y) {
            super(container, slot, x, y);
        }

        @Override
        public boolean mayPlace(ItemStack stack) {
            return false;
        }

        @Override
        public boolean mayPickup(Player player) {
            // Checks the active option before vanilla pickup rules and flashes the fluid slot when
            // its output blocks the craft.
            BreakTableCraftCheckResult checkResult = getActiveCraftCheck(player);
            if (!checkResult.canCraft()) {
                if (checkResult.shouldFlashFluidOutputSlot()) {
                    pulseFluidOutputSlotError();
                }
                return false;
            }

            return super.mayPickup(player);
        }

        @Override
        public void onTake(Player player, ItemStack stack) {
            // Crafts before the vanilla take handling so inputs are consumed for the stack being
            // taken.
            craftActiveRecipe(player, stack);
            super.onTake(player, stack);
        }
    }

    /**
     * Holds a single fluid container, only items the fluid outputs recognise, as a target for
     * fluid results.
     */
    private static class BreakTableFluidOutputSlot extends Slot {

        public BreakTableFluidOutputSlot(Container container, int slot, int x, int y) {
            super(container, slot, x, y);
        }

        @Override
        public boolean mayPlace(ItemStack stack) {
            return BreakTableFluidOutputs.isFluidContainer(stack);
        }

        @Override
        public int getMaxStackSize() {
            return 1;
        }

        @Override
        public int getMaxStackSize(ItemStack stack) {
            return 1;
        }
    }

    /**
     * Bumps the pulse and syncs at once so the client notices the change within the same action.
     */
    private void pulseFluidOutputSlotError() {
        // Kept within 15 bits so the value survives data slot syncing.
        fluidOutputSlotErrorPulse = (fluidOutputSlotErrorPulse + 1) & Short.MAX_VALUE;
        // Pushes the changed pulse through the data slots without waiting for the next tick's
        // sync.
        broadcastChanges();
    }

    /**
     * With no active option it returns BLOCKED; otherwise it defers to the option's full craft
     * check against the grid and fluid targets.
     */
    private BreakTableCraftCheckResult getActiveCraftCheck(Player player) {
        Optional<BreakTableRecipeOption> optionOptional = getActiveOption();
        if (optionOptional.isEmpty()) {
            return BreakTableCraftCheckResult.BLOCKED;
        }

        return optionOptional.get().canCraft(player, craftSlots, fluidOutputTargets);
    }
}
