// Stand-in for Minecraft 1.21.1 net.minecraft.util.RandomSource: the game's random number source (java.util.Random inside).
package net.minecraft.util;

import java.util.Random;

public interface RandomSource {
    static RandomSource create() {
        return new JavaRandom(new Random());
    }

    float nextFloat();

    record JavaRandom(Random random) implements RandomSource {
        public float nextFloat() {
            return random.nextFloat();
        }
    }
}
