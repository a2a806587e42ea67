// Stand-in for NeoForge 21.1 net.neoforged.neoforge.fluids.crafting.FluidIngredient: which fluids (ignoring amount) match.
package net.neoforged.neoforge.fluids.crafting;

import java.util.Arrays;
import java.util.function.Predicate;
import net.minecraft.world.level.material.Fluid;
import net.neoforged.neoforge.fluids.FluidStack;

public class FluidIngredient implements Predicate<FluidStack> {
    private final Predicate<Fluid> matcher;

    protected FluidIngredient(Predicate<Fluid> matcher) {
        this.matcher = matcher;
    }

    public static FluidIngredient of(Fluid... fluids) {
        return new FluidIngredient(fluid -> Arrays.asList(fluids).contains(fluid));
    }

    public static FluidIngredient single(Fluid fluid) {
        return of(fluid);
    }

    @Override
    public boolean test(FluidStack stack) {
        return !stack.isEmpty() && matcher.test(stack.getFluid());
    }
}
