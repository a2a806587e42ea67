/*
 * Maps blocks, by registry id, to the ritual craft types they unlock, and filters those types by
 * what the running game makes available. The map is built once at class load from fixed block ids,
 * with each type passed through GoetyRitualLinks.normalizeCraftType, and callers get it read-only.
 * A lookup goes from a block state to its block's id and then to its craft types. MASTER_FORGE is
 * dropped unless the goety_revelation mod is loaded.
 */
package com.tordeto.create_break.recipe.goety.ritual;

import java.util.Arrays;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Set;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraftforge.fml.ModList;
import net.minecraftforge.registries.ForgeRegistries;

public final class GoetyRitualLinkUnlocks {
    public static final String ANIMATION = "animation";
    public static final String NECROTURGY = "necroturgy";
    public static final String FORGE = "forge";
    public static final String MASTER_FORGE = "master_forge";
    public static final String GEOTURGY = "geoturgy";
    public static final String MAGIC = "magic";
    public static final String SABBATH = "sabbath";
    public static final String ADEPT_NETHER = "adept_nether";
    public static final String EXPERT_NETHER = "expert_nether";
    public static final String END = "end";
    public static final String FROST = "frost";
    public static final String SKY = "sky";
    public static final String STORM = "storm";
    public static final String DEEP = "deep";
    public static final String OVERGROWN = "overgrown";
    public static final String DIVINATION = "divination";
    /**
     * Lists every craft type constant in a fixed order, and availableKnownCraftTypes keeps that
     * order when it filters.
     */
    public static final List<String> KNOWN_CRAFT_TYPES = List.of(
            ANIMATION,
            NECROTURGY,
            FORGE,
            MASTER_FORGE,
            GEOTURGY,
            MAGIC,
            SABBATH,
            ADEPT_NETHER,
            EXPERT_NETHER,
            END,
            FROST,
            SKY,
            STORM,
            DEEP,
            OVERGROWN,
            DIVINATION
    );
    private static final String GOETY_REVELATION = "goety_revelation";
    /**
     * Built once when the class initializes; each listed block unlocks exactly one craft type.
     */
    private static final Map<ResourceLocation, Set<String>> BLOCK_UNLOCKS = createBlockUnlocks();

    private GoetyRitualLinkUnlocks() {
    }

    public static Set<String> craftTypesFor(BlockState state) {
        ResourceLocation blockId = ForgeRegistries.BLOCKS.getKey(state.m_60734_());
        // A block that is absent from the map unlocks nothing.
        Set<String> craftTypes = BLOCK_UNLOCKS.get(blockId);
        if (craftTypes == null) {
            return Set.of();
        }
        Set<String> availableCraftTypes = new LinkedHashSet<>();
        for (String craftType : craftTypes) {
            if (isCraftTypeAvailable(craftType)) {
                availableCraftTypes.add(craftType);
            }
        }
        // A block whose only type is unavailable gives an empty set: a smithing table without
        // goety_revelation loaded makes isUnlockBlock return false.
        return availableCraftTypes.isEmpty()
                ? Set.of()
                : Collections.unmodifiableSet(availableCraftTypes);
    }

    public static boolean isUnlockBlock(BlockState state) {
        return !craftTypesFor(state).isEmpty();
    }

    public static List<String> availableKnownCraftTypes() {
        return KNOWN_CRAFT_TYPES.stream()
                .filter(GoetyRitualLinkUnlocks::isCraftTypeAvailable)
                .toList();
    }

    public static Map<ResourceLocation, Set<String>> blockUnlocks() {
        // The map and its value sets are unmodifiable, so callers share this instance without
        // being able to change it.
        return BLOCK_UNLOCKS;
    }

    private static Map<ResourceLocation, Set<String>> createBlockUnlocks() {
        Map<ResourceLocation, Set<String>> unlocks = new LinkedHashMap<>();

        // A block added twice would keep only the later entry, because add uses put.
        add(unlocks, id("minecraft", "enchanting_table"), MAGIC);
        add(unlocks, id("goety", "freezing_lamp"), FROST);
        add(unlocks, id("minecraft", "prismarine_bricks"), DEEP);
        add(unlocks, id("minecraft", "jungle_leaves"), OVERGROWN);
        add(unlocks, id("minecraft", "skeleton_skull"), DIVINATION);

        add(unlocks, id("minecraft", "carved_pumpkin"), ANIMATION);
        add(unlocks, id("minecraft", "anvil"), FORGE);
        add(unlocks, id("minecraft", "smithing_table"), MASTER_FORGE);
        add(unlocks, id("minecraft", "amethyst_block"), GEOTURGY);
        add(unlocks, id("minecraft", "sculk"), NECROTURGY);
        add(unlocks, id("goety", "marble"), SKY);
        add(unlocks, id("minecraft", "lightning_rod"), STORM);
        add(unlocks, id("minecraft", "crying_obsidian"), SABBATH);
        add(unlocks, id("goety", "void_block"), END);
        add(unlocks, id("minecraft", "blackstone"), ADEPT_NETHER);
        add(unlocks, id("minecraft", "nether_bricks"), EXPERT_NETHER);

        return Collections.unmodifiableMap(unlocks);
    }

    private static void add(
            Map<ResourceLocation, Set<String>> unlocks,
            ResourceLocation blockId,
            String... craftTypes) {
        LinkedHashSet<String> normalizedCraftTypes = new LinkedHashSet<>();
        // Types that normalize to the empty string are dropped, and a block left with no types
        // gets no entry at all.
        Arrays.stream(craftTypes)
                .map(GoetyRitualLinks::normalizeCraftType)
                .filter(craftType -> !craftType.isEmpty())
                .forEach(normalizedCraftTypes::add);
        if (!normalizedCraftTypes.isEmpty()) {
            unlocks.put(blockId, Collections.unmodifiableSet(normalizedCraftTypes));
        }
    }

    private static boolean isCraftTypeAvailable(String craftType) {
        String normalizedCraftType = GoetyRitualLinks.normalizeCraftType(craftType);
        // MASTER_FORGE is the only type that depends on a loaded mod; every other type counts as
        // available.
        return !MASTER_FORGE.equals(normalizedCraftType) || ModList.get().isLoaded(GOETY_REVELATION);
    }

    private static ResourceLocation id(String namespace, String path) {
        // Throws during class initialization if m_214293_ returns null, rather than storing a null
        // key.
        return Objects.requireNonNull(ResourceLocation.m_214293_(namespace, path));
    }
}
