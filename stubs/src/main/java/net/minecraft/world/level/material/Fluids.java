// Stand-in for Minecraft 1.21.1 net.minecraft.world.level.material.Fluids: the vanilla fluids; also fills the water and lava fluid tags.
package net.minecraft.world.level.material;

import java.util.List;
import java.util.Map;

import net.minecraft.core.Holder;
import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.tags.FluidTags;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.Items;

public class Fluids {
    public static final Fluid EMPTY = register("empty", new Fluid() {
        public Item getBucket() {
            return Items.AIR;
        }

        protected boolean isSource(FluidState state) {
            return false;
        }

        @Override
        protected boolean isEmpty() {
            return true;
        }
    });
    /**
     * Each fluid is a FlowingFluid flagged as source or not, rather than Minecraft's separate
     * water and lava classes.
     */
    public static final FlowingFluid FLOWING_WATER = register("flowing_water",
            new FlowingFluid(false, () -> Items.WATER_BUCKET));
    public static final FlowingFluid WATER = register("water",
            new FlowingFluid(true, () -> Items.WATER_BUCKET));
    public static final FlowingFluid FLOWING_LAVA = register("flowing_lava",
            new FlowingFluid(false, () -> Items.LAVA_BUCKET));
    public static final FlowingFluid LAVA = register("lava",
            new FlowingFluid(true, () -> Items.LAVA_BUCKET));

    static {
        // Stands in for the data pack's fluid tags.
        BuiltInRegistries.FLUID.bindTags(Map.of(
                FluidTags.WATER, List.<Holder<Fluid>>of(WATER.builtInRegistryHolder(), FLOWING_WATER.builtInRegistryHolder()),
                FluidTags.LAVA, List.<Holder<Fluid>>of(LAVA.builtInRegistryHolder(), FLOWING_LAVA.builtInRegistryHolder())));
    }

    private static <T extends Fluid> T register(String name, T fluid) {
        return Registry.register(BuiltInRegistries.FLUID, name, fluid);
    }
}
