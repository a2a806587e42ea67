/*
 * Works out which linked recipe categories a break table at a position can show. It flood-fills
 * outward from the table's six neighbours through connected linked blocks. Each linked block is
 * offered to every provider that matches it, which may add displays to a shared collector. At the
 * same time it records whether a linked fan and each kind of fan catalyst were seen. After the
 * scan, Create fan processing categories are added only when a fan was found together with the
 * matching catalyst.
 */
package com.tordeto.create_break.recipe;

import java.util.ArrayDeque;
import java.util.HashSet;
import java.util.List;
import java.util.Objects;
import java.util.Queue;
import java.util.Set;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.tags.FluidTags;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.CampfireBlock;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.material.FluidState;
import net.minecraftforge.registries.ForgeRegistries;

public final class BreakTableLinkedRecipeDisplays {
    /**
     * Caps the number of visited positions, which includes the table and any non-linked positions
     * checked, so a huge connected structure cannot make the scan unbounded.
     */
    private static final int MAX_LINKED_RECIPE_CATEGORY_SCAN = 512;

    private static final ResourceLocation FAN_BLOCK_ID = id("create", "encased_fan");
    private static final ResourceLocation FAN_WASHING_CATEGORY = id("create", "fan_washing");
    private static final ResourceLocation FAN_BLASTING_CATEGORY = id("create", "fan_blasting");
    private static final ResourceLocation FAN_SMOKING_CATEGORY = id("create", "fan_smoking");
    private static final ResourceLocation FAN_HAUNTING_CATEGORY = id("create", "fan_haunting");

    private BreakTableLinkedRecipeDisplays() {
    }

    public static List<BreakTableLinkedRecipeDisplay> create(Level level, BlockPos tablePos) {
        BreakTableLinkedRecipeDisplayCollector displays = new BreakTableLinkedRecipeDisplayCollector();
        List<BreakTableLinkedRecipeProvider> providers = BreakTableLinkedRecipeProviders.providers();
        Queue<BlockPos> queue = new ArrayDeque<>();
        Set<BlockPos> visited = new HashSet<>();
        boolean linkedFanFound = false;
        boolean waterCatalystFound = false;
        boolean lavaCatalystFound = false;
        boolean smokingCatalystFound = false;
        boolean hauntingCatalystFound = false;
        ItemStack fanDisplayStack = ItemStack.f_41583_;

        // Marks the table as visited so the scan never treats the table itself as a linked block.
        visited.add(tablePos);
        for (Direction direction : Direction.values()) {
            queue.add(tablePos.m_121945_(direction));
        }

        // The scan stops once 512 positions are visited, even if positions are still queued.
        while (!queue.isEmpty() && visited.size() < MAX_LINKED_RECIPE_CATEGORY_SCAN) {
            BlockPos sourcePos = queue.remove();
            // A position can be queued more than once from different neighbours. Only its first
            // dequeue is processed.
            if (!visited.add(sourcePos)) {
                continue;
            }

            BlockState sourceState = level.m_8055_(sourcePos);
            // A position that is not linked is marked visited but not expanded, so the fill
            // spreads only through linked blocks.
            if (!BreakTableLinkedRecipeProviders.isLinkedBlock(level, tablePos, sourcePos, sourceState)) {
                continue;
            }

            addLinkedBlockRecipeDisplays(displays, providers, level, tablePos, sourcePos, sourceState);

            // If several fans are linked, the stack of the last one reached is used for every fan
            // category.
            if (isLinkedFan(sourceState)) {
                linkedFanFound = true;
                fanDisplayStack = linkedBlockDisplayStack(sourceState);
            }

            // Catalyst flags are set by any linked position in the connected set, not only by
            // positions next to a fan.
            waterCatalystFound |= isFullWaterSource(level, sourcePos);
            lavaCatalystFound |= isFullLavaSource(level, sourcePos);
            smokingCatalystFound |= isSmokingFanCatalyst(sourceState);
            hauntingCatalystFound |= isHauntingFanCatalyst(sourceState);

            // Neighbours already visited are not queued. Ones that are already queued are caught
            // by the visited check when they are dequeued.
            for (Direction direction : Direction.values()) {
                BlockPos nextPos = sourcePos.m_121945_(direction);
                if (!visited.contains(nextPos)) {
                    queue.add(nextPos);
                }
            }
        }

        // These are added after the provider displays, so a provider that already added one of
        // these categories keeps its own entry, since the collector keeps the first.
        if (linkedFanFound) {
            if (waterCatalystFound) {
                displays.add(FAN_WASHING_CATEGORY, fanDisplayStack);
            }
            if (lavaCatalystFound) {
                displays.add(FAN_BLASTING_CATEGORY, fanDisplayStack);
            }
            if (smokingCatalystFound) {
                displays.add(FAN_SMOKING_CATEGORY, fanDisplayStack);
            }
            if (hauntingCatalystFound) {
                displays.add(FAN_HAUNTING_CATEGORY, fanDisplayStack);
            }
        }

        return displays.toList();
    }

    private static void addLinkedBlockRecipeDisplays(
            BreakTableLinkedRecipeDisplayCollector displays,
            List<BreakTableLinkedRecipeProvider> providers,
            Level level,
            BlockPos tablePos,
            BlockPos pos,
            BlockState state) {
        // Builds one context per linked block, with the table and block positions and a null final
        // argument, and shares it across all providers.
        BreakTableRecipeContext context = new BreakTableRecipeContext(level, tablePos, pos, state, null);
        for (BreakTableLinkedRecipeProvider provider : providers) {
            if (provider.matches(context)) {
                provider.collectLinkedRecipeDisplays(context, displays);
            }
        }
    }

    private static ItemStack linkedBlockDisplayStack(BlockState state) {
        return new ItemStack(state.m_60734_().m_5456_());
    }

    private static boolean isLinkedFan(BlockState state) {
        // Matches by registry id rather than by block class.
        return FAN_BLOCK_ID.equals(ForgeRegistries.BLOCKS.getKey(state.m_60734_()));
    }

    /**
     * Both the fluid tag test and m_76170_() must pass.
     */
    private static boolean isFullWaterSource(Level level, BlockPos pos) {
        FluidState fluidState = level.m_6425_(pos);
        return fluidState.m_205070_(FluidTags.f_13131_) && fluidState.m_76170_();
    }

    private static boolean isFullLavaSource(Level level, BlockPos pos) {
        FluidState fluidState = level.m_6425_(pos);
        return fluidState.m_205070_(FluidTags.f_13132_) && fluidState.m_76170_();
    }

    /**
     * Matches Blocks.f_50083_, or a Blocks.f_50683_ state that passes isLitCampfire.
     */
    private static boolean isSmokingFanCatalyst(BlockState state) {
        return state.m_60713_(Blocks.f_50083_) || isLitCampfire(state, Blocks.f_50683_);
    }

    /**
     * Matches Blocks.f_50084_, or a Blocks.f_50684_ state that passes isLitCampfire.
     */
    private static boolean isHauntingFanCatalyst(BlockState state) {
        return state.m_60713_(Blocks.f_50084_) || isLitCampfire(state, Blocks.f_50684_);
    }

    /**
     * Checks that the state has the CampfireBlock property f_51227_ before reading it, and
     * requires that property to be true.
     */
    private static boolean isLitCampfire(BlockState state, Block block) {
        return state.m_60713_(block)
                && state.m_61138_(CampfireBlock.f_51227_)
                && state.m_61143_(CampfireBlock.f_51227_);
    }

    private static ResourceLocation id(String namespace, String path) {
        return Objects.requireNonNull(ResourceLocation.m_214293_(namespace, path));
    }
}
