// Stand-in for Minecraft 1.21.1 net.minecraft.world.entity.LivingEntity: only the members the stand-ins call.
package net.minecraft.world.entity;

import net.minecraft.world.level.Level;

public abstract class LivingEntity extends Entity {
    protected LivingEntity(Level level) {
        super(level);
    }

    public boolean hasInfiniteMaterials() {
        return false;
    }
}
