// Stand-in for Minecraft 1.21.1 net.minecraft.world.entity.ExperienceOrb: experience lying in the level.
package net.minecraft.world.entity;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.Vec3;

public class ExperienceOrb extends Entity {
    private int value;

    public ExperienceOrb(Level level, double x, double y, double z, int value) {
        super(level);
        setPos(x, y, z);
        this.value = value;
    }

    // Splits the amount into orbs of the game's sizes; their values add up to the amount.
    public static void award(ServerLevel level, Vec3 pos, int amount) {
        while (amount > 0) {
            int value = getExperienceValue(amount);
            amount -= value;
            level.addFreshEntity(new ExperienceOrb(level, pos.x(), pos.y(), pos.z(), value));
        }
    }

    public static int getExperienceValue(int expValue) {
        int[] sizes = {2477, 1237, 617, 307, 149, 73, 37, 17, 7, 3};
        for (int size : sizes) {
            if (expValue >= size) {
                return size;
            }
        }
        return 1;
    }

    public int getValue() {
        return value;
    }
}
