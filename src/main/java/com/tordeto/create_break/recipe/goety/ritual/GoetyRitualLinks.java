/*
 * Finds which Goety ritual craft types a dark altar unlocks, and converts craft types to and from
 * JEI category ids and names. scanSupportedUnlocks runs a bounded breadth-first walk starting from
 * the altar's neighbours. The walk spreads only through blocks that GoetyRitualLinkUnlocks maps to
 * at least one craft type, and keeps the first block found for each type. Craft types are
 * normalized throughout (trimmed, lower-cased, namespace dropped), so recipe values, unlock
 * entries and category paths compare equal.
 */
package com.tordeto.create_break.recipe.goety.ritual;

import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Objects;
import java.util.Queue;
import java.util.Set;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraftforge.registries.ForgeRegistries;

public final class GoetyRitualLinks {
    public static final String MOD_ID = "goety";
    public static final ResourceLocation DARK_ALTAR_ID = id(MOD_ID, "dark_altar");

    public static final List<String> KNOWN_CRAFT_TYPES = GoetyRitualLinkUnlocks.KNOWN_CRAFT_TYPES;

    /**
     * Cap on visited positions, the altar included, which bounds the scan even across large
     * connected structures.
     */
    private static final int MAX_LINK_SCAN = 512;

    private GoetyRitualLinks() {
    }

    public static boolean isDarkAltar(BlockState state) {
        return DARK_ALTAR_ID.equals(ForgeRegistries.BLOCKS.getKey(state.m_60734_()));
    }

    public static Set<String> scanSupportedTypes(Level level, BlockPos altarPos) {
        Set<String> supportedTypes = new LinkedHashSet<>();
        for (LinkedRitualUnlock unlock : scanSupportedUnlocks(level, altarPos)) {
            supportedTypes.add(unlock.craftType());
        }
        return supportedTypes;
    }

    /**
     * Because the walk is breadth-first, each craft type is credited to the linked block with the
     * fewest steps from the altar; ties follow Direction.values() order.
     */
    public static List<LinkedRitualUnlock> scanSupportedUnlocks(Level level, BlockPos altarPos) {
        Queue<BlockPos> queue = new ArrayDeque<>();
        Set<BlockPos> visited = new LinkedHashSet<>();
        Map<String, LinkedRitualUnlock> supportedUnlocks = new LinkedHashMap<>();
        // The altar is marked visited first so the walk never re-enters it. Its six neighbours are
        // still examined even though the altar itself is not a linking block.
        visited.add(altarPos);
        for (Direction direction : Direction.values()) {
            queue.add(altarPos.m_121945_(direction));
        }

        // Checked before each dequeue, so at most MAX_LINK_SCAN positions are visited and anything
        // still queued is dropped.
        while (!queue.isEmpty() && visited.size() < MAX_LINK_SCAN) {
            BlockPos pos = queue.remove();
            // A position can be queued twice before it is visited; the second removal is skipped
            // here.
            if (!visited.add(pos)) {
                continue;
            }
            BlockState state = level.m_8055_(pos);
            Set<String> blockTypes = getLinkedBlockCraftTypes(level, pos, state);
            // Non-linking blocks are marked visited but do not spread the scan, so only chains of
            // linking blocks connect to the altar.
            if (blockTypes.isEmpty()) {
                continue;
            }
            for (String craftType : blockTypes) {
                // putIfAbsent keeps the first block found for each craft type.
                supportedUnlocks.putIfAbsent(craftType, new LinkedRitualUnlock(craftType, state));
            }
            for (Direction direction : Direction.values()) {
                BlockPos nextPos = pos.m_121945_(direction);
                if (!visited.contains(nextPos)) {
                    queue.add(nextPos);
                }
            }
        }
        // The linked map keeps insertion order, so results follow discovery order.
        return new ArrayList<>(supportedUnlocks.values());
    }

    public static String normalizeCraftType(String craftType) {
        if (craftType == null) {
            return "";
        }
        String normalized = craftType.trim().toLowerCase(Locale.ROOT);
        int namespaceSeparator = normalized.indexOf(':');
        // Only the text after the first ':' is kept, and only if something follows it: "
        // Goety:Example " becomes "example", while "goety:" stays "goety:".
        if (namespaceSeparator >= 0 && namespaceSeparator + 1 < normalized.length()) {
            normalized = normalized.substring(namespaceSeparator + 1);
        }
        return normalized;
    }

    public static ResourceLocation categoryId(String craftType) {
        String normalized = normalizeCraftType(craftType);
        // An empty craft type maps to the generic goety:ritual category; "example" maps to
        // goety:ritual_example.
        return normalized.isEmpty() ? id(MOD_ID, "ritual") : id(MOD_ID, "ritual_" + normalized);
    }

    public static boolean isRitualCategory(ResourceLocation categoryId) {
        return MOD_ID.equals(categoryId.m_135827_())
                && (categoryId.m_135815_().equals("ritual") || categoryId.m_135815_().startsWith("ritual_"));
    }

    public static String craftTypeFromCategory(ResourceLocation categoryId) {
        if (!isRitualCategory(categoryId)) {
            return "";
        }
        String path = categoryId.m_135815_();
        // Inverse of categoryId: goety:ritual_example gives "example" and goety:ritual gives "".
        return path.equals("ritual") ? "" : normalizeCraftType(path.substring("ritual_".length()));
    }

    public static Component categoryName(ResourceLocation categoryId) {
        String craftType = craftTypeFromCategory(categoryId);
        if (craftType.isEmpty()) {
            // The generic category uses one fixed translation key; typed categories use one key
            // per craft type.
            return Component.m_237115_("goety.jei.ritual");
        }
        return Component.m_237115_("jei.goety.craftType." + craftType);
    }

    private static Set<String> getLinkedBlockCraftTypes(Level level, BlockPos pos, BlockState state) {
        return GoetyRitualLinkUnlocks.craftTypesFor(state);
    }

    private static ResourceLocation id(String namespace, String path) {
        return Objects.requireNonNull(ResourceLocation.m_214293_(namespace, path));
    }

    public record LinkedRitualUnlock(String craftType, BlockState blockState) {
        /**
         * Normalized on construction, so the craft types returned by scanSupportedTypes match
         * recipe craft types and categoryId paths.
         */
        public LinkedRitualUnlock {
            craftType = normalizeCraftType(craftType);
        }
    }
}
