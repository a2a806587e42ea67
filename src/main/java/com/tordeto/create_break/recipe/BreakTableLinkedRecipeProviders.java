/*
 * Finds the recipe options a break table gains from the blocks around it by walking outward from
 * the table in breadth-first order. Each visited block is offered to every registered provider,
 * and a provider that matches both marks the block as linked and appends its options to one shared
 * list. A block that no provider claims can still pass the walk along when it is a relay block or
 * a fan catalyst such as source water, source lava, fire or a lit campfire. The provider list is
 * filled on first use: the two built-in providers once, then the Create providers by reflection if
 * that mod is loaded.
 */
package com.tordeto.create_break.recipe;

import com.tordeto.create_break.recipe.minecraft.brewing.BrewingStandLinkedRecipeProvider;
import com.tordeto.create_break.recipe.minecraft.furnace.FurnaceLinkedRecipeProvider;
import com.mojang.logging.LogUtils;

import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Objects;
import java.util.Queue;
import java.util.Set;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.tags.FluidTags;
import net.minecraft.world.Container;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.CraftingContainer;
import net.minecraft.world.inventory.TransientCraftingContainer;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.CampfireBlock;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.material.FluidState;
import net.neoforged.fml.ModList;

import org.slf4j.Logger;

public final class BreakTableLinkedRecipeProviders {
    private static final Logger LOGGER = LogUtils.getLogger();
    private static final String MOD_ID_CREATE = "create";
    /**
     * Caps the visited set, including the table itself, so a scan that spreads through a lake of
     * water source blocks stops instead of walking the whole lake. The storage search uses it too.
     */
    public static final int MAX_LINKED_BLOCKS = 512;
    /**
     * These are loaded by name only inside registerOptionalProviders, so they are touched only
     * when the create mod is loaded; a class that fails to load or has the wrong type is logged
     * and skipped.
     */
    private static final String[] CREATE_PROVIDER_CLASSES = {
            "com.tordeto.create_break.recipe.create.millstone.MillstoneLinkedRecipeProvider",
            "com.tordeto.create_break.recipe.create.fan.FanProcessingLinkedRecipeProvider",
            "com.tordeto.create_break.recipe.create.crushing.CrushingWheelLinkedRecipeProvider",
            "com.tordeto.create_break.recipe.create.spout.SpoutLinkedRecipeProvider",
            "com.tordeto.create_break.recipe.create.mixer.MechanicalMixerLinkedRecipeProvider",
            "com.tordeto.create_break.recipe.create.crafter.MechanicalCrafterLinkedRecipeProvider",
            "com.tordeto.create_break.recipe.create.sequenced.SequencedAssemblyLinkedRecipeProvider",
            "com.tordeto.create_break.recipe.create.deployer.DeployerLinkedRecipeProvider",
            "com.tordeto.create_break.recipe.create.saw.MechanicalSawLinkedRecipeProvider",
            "com.tordeto.create_break.recipe.create.press.MechanicalPressLinkedRecipeProvider",
            "com.tordeto.create_break.recipe.create.basin.BasinCompactingLinkedRecipeProvider"
    };
    /**
     * Blocks that let the scan continue past them even when no provider matches them, for example
     * a depot.
     */
    private static final Set<ResourceLocation> RELAY_BLOCK_IDS = Set.of(
            id("minecraft", "furnace"),
            id("minecraft", "brewing_stand"),
            id("create", "millstone"),
            id("create", "encased_fan"),
            id("create", "crushing_wheel"),
            id("create", "spout"),
            id("create", "mechanical_mixer"),
            id("create", "mechanical_crafter"),
            id("create", "depot"),
            id("create", "deployer"),
            id("create", "mechanical_saw"),
            id("create", "mechanical_press"),
            id("create", "basin")
    );
    /**
     * Walked in registration order by both isLinkedBlock and collect.
     */
    private static final List<BreakTableLinkedRecipeProvider> PROVIDERS = new ArrayList<>();
    /**
     * A menu that is never valid and moves nothing; it exists only so that EMPTY_INPUTS can be
     * built without a real menu.
     */
    private static final AbstractContainerMenu DUMMY_MENU = new AbstractContainerMenu(null, -1) {
        @Override
        public boolean stillValid(Player player) {
            return false;
        }

        @Override
        public ItemStack quickMoveStack(Player player, int index) {
            return ItemStack.EMPTY;
        }
    };
    /**
     * An empty 3 by 3 grid that isLinkedBlock passes as inputs, so providers get a non-null grid
     * when only linkage is being checked.
     */
    private static final CraftingContainer EMPTY_INPUTS = new TransientCraftingContainer(DUMMY_MENU, 3, 3);
    /**
     * Class names already registered, so repeated calls to ensureInitialized add each optional
     * provider at most once.
     */
    private static final Set<String> REGISTERED_OPTIONAL_PROVIDER_CLASSES = new HashSet<>();
    /**
     * Written only under the class lock; it keeps the two built-in providers from being registered
     * twice.
     */
    private static volatile boolean baseInitialized = false;

    private BreakTableLinkedRecipeProviders() {
    }

    /**
     * No duplicate check is made here, so a provider registered twice is asked twice and collects
     * its recipes twice.
     */
    public static void register(BreakTableLinkedRecipeProvider provider) {
        PROVIDERS.add(provider);
    }

    /**
     * Returns true when any provider matches the block with empty inputs and no linked storage,
     * stopping at the first match; otherwise the relay and catalyst check decides.
     */
    public static boolean isLinkedBlock(Level level, BlockPos tablePos, BlockPos sourcePos, BlockState sourceState) {
        ensureInitialized();
        BreakTableRecipeContext context = new BreakTableRecipeContext(level, tablePos, sourcePos, sourceState, EMPTY_INPUTS);
        for (BreakTableLinkedRecipeProvider provider : PROVIDERS) {
            if (provider.matches(context)) {
                return true;
            }
        }
        return isRelayBlock(level, sourcePos, sourceState);
    }

    /**
     * Same as the five-argument form, with no linked storage.
     */
    public static void collect(Level level, BlockPos tablePos, CraftingContainer inputs, List<BreakTableRecipeOption> recipes) {
        collect(level, tablePos, inputs, null, recipes);
    }

    /**
     * Starts from the table's six neighbours. Only linked or relay blocks enqueue their own
     * neighbours, so an unlinked block ends that branch. The table itself is pre-marked visited,
     * so it is never treated as a source. The scan stops once MAX_LINKED_BLOCKS positions are
     * visited.
     */
    public static void collect(Level level, BlockPos tablePos, CraftingContainer inputs, Container linkedStorage, List<BreakTableRecipeOption> recipes) {
        ensureInitialized();
        Queue<BlockPos> queue = new ArrayDeque<>();
        Set<BlockPos> visited = new HashSet<>();
        visited.add(tablePos);
        for (Direction direction : Direction.values()) {
            queue.add(tablePos.relative(direction));
        }
        // The cap is checked before each dequeue, and the table counts toward it, so at most 511
        // other positions are visited.
        while (!queue.isEmpty() && visited.size() < MAX_LINKED_BLOCKS) {
            BlockPos sourcePos = queue.remove();
            // A position can be queued more than once from different neighbours; later copies are
            // dropped here.
            if (!visited.add(sourcePos)) {
                continue;
            }
            BlockState sourceState = level.getBlockState(sourcePos);
            // Unlike isLinkedBlock, the context here carries the caller's real inputs and storage.
            BreakTableRecipeContext context = new BreakTableRecipeContext(level, tablePos, sourcePos, sourceState, inputs, linkedStorage);
            boolean linked = false;
            // Every matching provider contributes, not only the first, so a single block can add
            // options from several providers.
            for (BreakTableLinkedRecipeProvider provider : PROVIDERS) {
                if (provider.matches(context)) {
                    linked = true;
                    provider.collectRecipes(context, recipes);
                }
            }
            // Relay status is checked only when no provider matched, and a relay adds no recipes;
            // it only widens the search.
            if (!linked) {
                linked = isRelayBlock(level, sourcePos, sourceState);
            }
            if (linked) {
                for (Direction direction : Direction.values()) {
                    BlockPos nextPos = sourcePos.relative(direction);
                    // Example: with a furnace east of the table, the furnace is a relay, so its
                    // neighbours are queued; an unlinked stone block next to it is visited but
                    // queues nothing, ending that branch.
                    if (!visited.contains(nextPos)) {
                        queue.add(nextPos);
                    }
                }
            }
        }
    }

    /**
     * Runs on every lookup under the class lock. The built-ins are added once, but the optional
     * pass runs each time and skips only classes already registered, so a provider that failed to
     * load is tried again on the next call.
     */
    private static void ensureInitialized() {
        synchronized (BreakTableLinkedRecipeProviders.class) {
            if (!baseInitialized) {
                register(new FurnaceLinkedRecipeProvider());
                register(new BrewingStandLinkedRecipeProvider());
                baseInitialized = true;
            }
            registerOptionalProviders(MOD_ID_CREATE, CREATE_PROVIDER_CLASSES);
        }
    }

    /**
     * When the mod is absent this logs at info level on every call and registers nothing.
     */
    private static void registerOptionalProviders(String modId, String... providerClassNames) {
        if (!ModList.get().isLoaded(modId)) {
            LOGGER.info("Create Break: optional compat for '{}' is disabled", modId);
            return;
        }
        for (String className : providerClassNames) {
            if (REGISTERED_OPTIONAL_PROVIDER_CLASSES.contains(className)) {
                continue;
            }
            BreakTableLinkedRecipeProvider provider = instantiateProvider(className);
            if (provider != null) {
                register(provider);
                REGISTERED_OPTIONAL_PROVIDER_CLASSES.add(className);
            }
        }
    }

    /**
     * Builds the class through its declared no-argument constructor. A missing class, an
     * inaccessible or throwing constructor and a linkage error are logged and give null, as does
     * an object that does not implement the interface.
     */
    private static BreakTableLinkedRecipeProvider instantiateProvider(String className) {
        try {
            Class<?> providerClass = Class.forName(className);
            Object instance = providerClass.getDeclaredConstructor().newInstance();
            if (instance instanceof BreakTableLinkedRecipeProvider provider) {
                return provider;
            }
            LOGGER.warn("Create Break: skipped optional provider '{}' because it does not implement BreakTableLinkedRecipeProvider", className);
        } catch (ReflectiveOperationException | LinkageError exception) {
            LOGGER.warn("Create Break: failed to load optional provider '{}'", className, exception);
        }
        return null;
    }

    /**
     * Matching uses the block's registry id, so a relay is recognised by its registered name.
     */
    private static boolean isRelayBlock(Level level, BlockPos pos, BlockState state) {
        ResourceLocation blockId = BuiltInRegistries.BLOCK.getKey(state.getBlock());
        return RELAY_BLOCK_IDS.contains(blockId) || isFanCatalyst(level, pos, state);
    }

    /**
     * Flowing water or lava returns false because only source fluid counts; fire and soul fire
     * count in any state.
     */
    private static boolean isFanCatalyst(Level level, BlockPos pos, BlockState state) {
        FluidState fluidState = level.getFluidState(pos);
        return (fluidState.is(FluidTags.WATER) && fluidState.isSource())
                || (fluidState.is(FluidTags.LAVA) && fluidState.isSource())
                || state.is(Blocks.FIRE)
                || state.is(Blocks.SOUL_FIRE)
                || isLitCampfire(state, Blocks.CAMPFIRE)
                || isLitCampfire(state, Blocks.SOUL_CAMPFIRE);
    }

    /**
     * hasProperty guards getValue, which throws on a state without LIT; an unlit campfire is not a
     * catalyst.
     */
    private static boolean isLitCampfire(BlockState state, Block block) {
        return state.is(block)
                && state.hasProperty(CampfireBlock.LIT)
                && state.getValue(CampfireBlock.LIT);
    }

    /**
     * tryBuild returns null for an invalid namespace or path, and requireNonNull turns that into
     * an exception while the relay set is being built.
     */
    private static ResourceLocation id(String namespace, String path) {
        return Objects.requireNonNull(ResourceLocation.tryBuild(namespace, path));
    }
}
