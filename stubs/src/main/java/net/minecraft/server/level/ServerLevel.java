// Stand-in for Minecraft 1.21.1 net.minecraft.server.level.ServerLevel: the server side's level.
package net.minecraft.server.level;

import java.util.function.BooleanSupplier;
import net.minecraft.world.level.Level;

public class ServerLevel extends Level {
    public ServerLevel() {
        super(false, null);
    }

    public void tick(BooleanSupplier hasTimeLeft) {
        advanceGameTime();
    }
}
