// Stand-in for Minecraft 1.21.1 net.minecraft.world.level.block.Blocks: the vanilla blocks the mod, host and tests name, registered under their vanilla ids.
package net.minecraft.world.level.block;

import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.block.state.BlockBehaviour.Properties;
import net.minecraft.world.level.material.Fluids;

public class Blocks {
    public static final Block AIR = register("air", new Block(Properties.of().noCollission()));
    public static final Block STONE = register("stone", new Block(Properties.of().strength(1.5F, 6.0F)));
    public static final Block DIRT = register("dirt", new Block(Properties.of().strength(0.5F)));
    public static final Block COBBLESTONE = register("cobblestone", new Block(Properties.of().strength(2.0F, 6.0F)));
    public static final Block OAK_PLANKS = register("oak_planks", new Block(Properties.of().strength(2.0F, 3.0F).sound(SoundType.WOOD)));
    public static final Block BEDROCK = register("bedrock", new Block(Properties.of().strength(-1.0F, 3600000.0F)));
    public static final Block WATER = register("water", new LiquidBlock(Fluids.WATER, Properties.of().noCollission().strength(100.0F)));
    public static final Block LAVA = register("lava", new LiquidBlock(Fluids.LAVA, Properties.of().noCollission().strength(100.0F)));
    /**
     * Sand and gravel are plain blocks here and don't fall, unlike the game's falling blocks.
     */
    public static final Block SAND = register("sand", new Block(Properties.of().strength(0.5F)));
    public static final Block GRAVEL = register("gravel", new Block(Properties.of().strength(0.6F)));
    public static final Block IRON_ORE = register("iron_ore", new Block(Properties.of().requiresCorrectToolForDrops().strength(3.0F, 3.0F)));
    /**
     * This is a plain block here with no axis property, unlike the game's rotatable pillar log.
     */
    public static final Block OAK_LOG = register("oak_log", new Block(Properties.of().strength(2.0F).sound(SoundType.WOOD)));
    public static final Block GLASS = register("glass", new Block(Properties.of().strength(0.3F).noOcclusion()));
    public static final Block CHEST = register("chest", new ChestBlock(Properties.of().strength(2.5F).sound(SoundType.WOOD), () -> BlockEntityType.CHEST));
    /**
     * The crafting table and furnace are plain blocks here, so neither opens a menu, and the
     * furnace gets no block entity as it does in the game.
     */
    public static final Block CRAFTING_TABLE = register("crafting_table", new Block(Properties.of().strength(2.5F).sound(SoundType.WOOD)));
    public static final Block FURNACE = register("furnace", new Block(Properties.of().requiresCorrectToolForDrops().strength(3.5F)));
    public static final Block FIRE = register("fire", new Block(Properties.of().noCollission().instabreak()));
    public static final Block SOUL_FIRE = register("soul_fire", new Block(Properties.of().noCollission().instabreak()));
    public static final Block SUGAR_CANE = register("sugar_cane", new Block(Properties.of().noCollission().instabreak()));
    public static final Block CAKE = register("cake", new Block(Properties.of().strength(0.5F)));
    public static final Block NETHER_WART = register("nether_wart", new Block(Properties.of().noCollission()));
    public static final Block BREWING_STAND = register("brewing_stand", new Block(Properties.of().requiresCorrectToolForDrops().strength(0.5F).noOcclusion()));
    public static final Block TRAPPED_CHEST = register("trapped_chest", new TrappedChestBlock(Properties.of().strength(2.5F).sound(SoundType.WOOD)));
    public static final Block SHULKER_BOX = register("shulker_box", new ShulkerBoxBlock(Properties.of().strength(2.0F).noOcclusion()));
    public static final Block BARREL = register("barrel", new BarrelBlock(Properties.of().strength(2.5F).sound(SoundType.WOOD)));
    public static final Block CAMPFIRE = register("campfire", new CampfireBlock(true, 1, Properties.of().strength(2.0F).sound(SoundType.WOOD).noOcclusion()));
    public static final Block SOUL_CAMPFIRE = register("soul_campfire", new CampfireBlock(false, 2, Properties.of().strength(2.0F).sound(SoundType.WOOD).noOcclusion()));

    private static Block register(String id, Block block) {
        return Registry.register(BuiltInRegistries.BLOCK, id, block);
    }
}
