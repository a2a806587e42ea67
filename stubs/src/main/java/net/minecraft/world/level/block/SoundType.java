// Stand-in for Minecraft 1.21.1 net.minecraft.world.level.block.SoundType: only a name per sound set (no sounds are played).
package net.minecraft.world.level.block;

public class SoundType {
    public static final SoundType WOOD = new SoundType("wood");
    public static final SoundType STONE = new SoundType("stone");
    private final String name;

    private SoundType(String name) {
        this.name = name;
    }

    @Override
    public String toString() {
        return name;
    }
}
