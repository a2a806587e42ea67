// Stand-in for Minecraft 1.21.1 net.minecraft.world.item.BucketItem: a bucket holding a fluid (or empty).
package net.minecraft.world.item;

import net.minecraft.world.level.material.Fluid;

public class BucketItem extends Item {
    public BucketItem(Fluid content, Item.Properties properties) {
        super(properties);
    }
}
