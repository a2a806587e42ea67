// Stand-in for Minecraft 1.21.1 net.minecraft.world.item.MilkBucketItem: the milk bucket.
package net.minecraft.world.item;

public class MilkBucketItem extends Item {
    public MilkBucketItem(Item.Properties properties) {
        super(properties);
    }
}
