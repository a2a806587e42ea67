// Stand-in for Minecraft 1.21.1 net.minecraft.core.Direction: the six block faces.
package net.minecraft.core;

public enum Direction {
    DOWN("down", new Vec3i(0, -1, 0)),
    UP("up", new Vec3i(0, 1, 0)),
    NORTH("north", new Vec3i(0, 0, -1)),
    SOUTH("south", new Vec3i(0, 0, 1)),
    WEST("west", new Vec3i(-1, 0, 0)),
    EAST("east", new Vec3i(1, 0, 0));

    private final String name;
    private final Vec3i normal;

    Direction(String name, Vec3i normal) {
        this.name = name;
        this.normal = normal;
    }

    public int getStepX() {
        return normal.getX();
    }

    public int getStepY() {
        return normal.getY();
    }

    public int getStepZ() {
        return normal.getZ();
    }

    @Override
    public String toString() {
        return name;
    }
}
