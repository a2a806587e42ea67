// Stand-in for Minecraft 1.21.1 net.minecraft.world.item.Items: the vanilla items the mod, the stand-ins and the tests use, under their vanilla ids.
package net.minecraft.world.item;

import net.minecraft.core.Registry;
import net.minecraft.core.component.DataComponents;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.world.item.alchemy.PotionContents;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.material.Fluids;

/**
 * Registers a subset of the game's items under vanilla ids, and block items under their block's
 * id; several lack the game's dedicated class or extra components.
 */
public class Items {
    /**
     * The game registers air as an AirItem tied to the air block.
     */
    public static final Item AIR = registerItem("air", new Item(new Item.Properties()));
    public static final Item STONE = registerBlock(Blocks.STONE);
    public static final Item COBBLESTONE = registerBlock(Blocks.COBBLESTONE);
    public static final Item OAK_LOG = registerBlock(Blocks.OAK_LOG);
    public static final Item OAK_PLANKS = registerBlock(Blocks.OAK_PLANKS);
    public static final Item CRAFTING_TABLE = registerBlock(Blocks.CRAFTING_TABLE);
    public static final Item CHEST = registerBlock(Blocks.CHEST);
    public static final Item TRAPPED_CHEST = registerBlock(Blocks.TRAPPED_CHEST);
    public static final Item BARREL = registerBlock(Blocks.BARREL);
    public static final Item FURNACE = registerBlock(Blocks.FURNACE);
    public static final Item BREWING_STAND = registerBlock(Blocks.BREWING_STAND);
    public static final Item CAMPFIRE = registerBlock(Blocks.CAMPFIRE);
    public static final Item SOUL_CAMPFIRE = registerBlock(Blocks.SOUL_CAMPFIRE);
    public static final Item BEDROCK = registerBlock(Blocks.BEDROCK);
    public static final Item DIRT = registerBlock(Blocks.DIRT);
    public static final Item IRON_ORE = registerBlock(Blocks.IRON_ORE);
    public static final Item GRAVEL = registerBlock(Blocks.GRAVEL);
    public static final Item SAND = registerBlock(Blocks.SAND);
    public static final Item GLASS = registerBlock(Blocks.GLASS);
    public static final Item SUGAR_CANE = registerBlock(Blocks.SUGAR_CANE);
    public static final Item CAKE = registerBlock(new BlockItem(Blocks.CAKE, new Item.Properties().stacksTo(1)));
    // Named as an item, like the game's ItemNameBlockItem.
    public static final Item NETHER_WART = registerBlock(new BlockItem(Blocks.NETHER_WART, new Item.Properties()) {
        @Override
        public String getDescriptionId() {
            return getOrCreateDescriptionId();
        }
    });
    /**
     * No CONTAINER component here; the game's shulker box item starts with empty container
     * contents.
     */
    public static final Item SHULKER_BOX = registerBlock(new BlockItem(Blocks.SHULKER_BOX, new Item.Properties().stacksTo(1)));
    public static final Item STICK = registerItem("stick", new Item(new Item.Properties()));
    public static final Item IRON_INGOT = registerItem("iron_ingot", new Item(new Item.Properties()));
    public static final Item RAW_IRON = registerItem("raw_iron", new Item(new Item.Properties()));
    public static final Item IRON_NUGGET = registerItem("iron_nugget", new Item(new Item.Properties()));
    public static final Item GOLD_INGOT = registerItem("gold_ingot", new Item(new Item.Properties()));
    public static final Item GOLD_NUGGET = registerItem("gold_nugget", new Item(new Item.Properties()));
    public static final Item COAL = registerItem("coal", new Item(new Item.Properties()));
    public static final Item SUGAR = registerItem("sugar", new Item(new Item.Properties()));
    public static final Item WHEAT = registerItem("wheat", new Item(new Item.Properties()));
    /**
     * Bread, golden carrot and spider eye have no food component here, unlike the game.
     */
    public static final Item BREAD = registerItem("bread", new Item(new Item.Properties()));
    public static final Item DIAMOND = registerItem("diamond", new Item(new Item.Properties()));
    public static final Item REDSTONE = registerItem("redstone", new Item(new Item.Properties()));
    public static final Item GLOWSTONE_DUST = registerItem("glowstone_dust", new Item(new Item.Properties()));
    public static final Item BLAZE_POWDER = registerItem("blaze_powder", new Item(new Item.Properties()));
    public static final Item SPIDER_EYE = registerItem("spider_eye", new Item(new Item.Properties()));
    public static final Item FERMENTED_SPIDER_EYE = registerItem("fermented_spider_eye", new Item(new Item.Properties()));
    public static final Item GUNPOWDER = registerItem("gunpowder", new Item(new Item.Properties()));
    public static final Item FLINT = registerItem("flint", new Item(new Item.Properties()));
    public static final Item BOOK = registerItem("book", new Item(new Item.Properties()));
    public static final Item BOWL = registerItem("bowl", new Item(new Item.Properties()));
    public static final Item GOLDEN_CARROT = registerItem("golden_carrot", new Item(new Item.Properties()));
    public static final Item MAGMA_CREAM = registerItem("magma_cream", new Item(new Item.Properties()));
    public static final Item GHAST_TEAR = registerItem("ghast_tear", new Item(new Item.Properties()));
    public static final Item GLISTERING_MELON_SLICE = registerItem("glistering_melon_slice", new Item(new Item.Properties()));
    public static final Item EGG = registerItem("egg", new Item(new Item.Properties().stacksTo(16)));
    public static final Item ENCHANTED_BOOK = registerItem("enchanted_book", new Item(new Item.Properties().stacksTo(1)));
    /**
     * A plain item with durability 250; the game's is a PickaxeItem of the iron tier, and its
     * shears are a ShearsItem with a tool component.
     */
    public static final Item IRON_PICKAXE = registerItem("iron_pickaxe", new Item(new Item.Properties().durability(250)));
    public static final Item SHEARS = registerItem("shears", new Item(new Item.Properties().durability(238)));
    public static final Item BUCKET = registerItem("bucket", new BucketItem(Fluids.EMPTY, new Item.Properties().stacksTo(16)));
    public static final Item WATER_BUCKET = registerItem("water_bucket", new BucketItem(Fluids.WATER, new Item.Properties().craftRemainder(BUCKET).stacksTo(1)));
    public static final Item LAVA_BUCKET = registerItem("lava_bucket", new BucketItem(Fluids.LAVA, new Item.Properties().craftRemainder(BUCKET).stacksTo(1)));
    public static final Item MILK_BUCKET = registerItem("milk_bucket", new MilkBucketItem(new Item.Properties().craftRemainder(BUCKET).stacksTo(1)));
    public static final Item GLASS_BOTTLE = registerItem("glass_bottle", new Item(new Item.Properties()));
    public static final Item POTION = registerItem("potion", new PotionItem(potionProperties()));
    /**
     * The game uses SplashPotionItem and LingeringPotionItem for these two.
     */
    public static final Item SPLASH_POTION = registerItem("splash_potion", new PotionItem(potionProperties()));
    public static final Item LINGERING_POTION = registerItem("lingering_potion", new PotionItem(potionProperties()));
    public static final Item DRAGON_BREATH = registerItem("dragon_breath", new Item(new Item.Properties().craftRemainder(GLASS_BOTTLE)));

    private static Item.Properties potionProperties() {
        return new Item.Properties().stacksTo(1).component(DataComponents.POTION_CONTENTS, PotionContents.EMPTY);
    }

    public static Item registerBlock(Block block) {
        return registerBlock(new BlockItem(block, new Item.Properties()));
    }

    public static Item registerBlock(BlockItem item) {
        return registerItem(BuiltInRegistries.BLOCK.getKey(item.getBlock()).getPath(), item);
    }

    public static Item registerItem(String name, Item item) {
        return Registry.register(BuiltInRegistries.ITEM, name, item);
    }
}
