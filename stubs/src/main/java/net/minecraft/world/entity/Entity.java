// Stand-in for Minecraft 1.21.1 net.minecraft.world.entity.Entity: a thing with a level and a position.
package net.minecraft.world.entity;

import net.minecraft.util.RandomSource;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.Vec3;

public abstract class Entity {
    private Level level;
    private Vec3 position = Vec3.ZERO;
    protected final RandomSource random = RandomSource.create();
    private boolean removed;

    // The game's constructor also takes the EntityType; the stand-ins have no entity types.
    protected Entity(Level level) {
        this.level = level;
    }

    public Level level() {
        return level;
    }

    public void setLevel(Level level) {
        this.level = level;
    }

    public Vec3 position() {
        return position;
    }

    public void setPos(double x, double y, double z) {
        position = new Vec3(x, y, z);
    }

    public double getX() {
        return position.x;
    }

    public double getY() {
        return position.y;
    }

    public double getZ() {
        return position.z;
    }

    public float getEyeHeight() {
        // Always 0 in this stub, so getEyeY equals getY. In the game the eye height comes from the
        // entity's size and pose.
        return 0.0F;
    }

    public double getEyeY() {
        return getY() + getEyeHeight();
    }

    public RandomSource getRandom() {
        return random;
    }

    public double distanceToSqr(double x, double y, double z) {
        return position.distanceToSqr(x, y, z);
    }

    public boolean isAlive() {
        return !removed;
    }

    public boolean isRemoved() {
        return removed;
    }
}
