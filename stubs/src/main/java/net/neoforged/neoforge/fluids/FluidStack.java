// Stand-in for NeoForge 21.1 net.neoforged.neoforge.fluids.FluidStack: an amount (mB) of one fluid with a components patch.
package net.neoforged.neoforge.fluids;

import net.minecraft.core.component.DataComponentMap;
import net.minecraft.core.component.DataComponentPatch;
import net.minecraft.core.component.DataComponentType;
import net.minecraft.core.component.PatchedDataComponentMap;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.chat.Component;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.level.material.Fluid;
import net.minecraft.world.level.material.Fluids;

public final class FluidStack {
    public static final FluidStack EMPTY = new FluidStack(Fluids.EMPTY, 0);

    // Amount as a var-int (0 = empty), then the fluid's registry id and the components patch.
    public static final StreamCodec<RegistryFriendlyByteBuf, FluidStack> OPTIONAL_STREAM_CODEC = StreamCodec.of(
            (buffer, stack) -> {
                buffer.writeVarInt(stack.isEmpty() ? 0 : stack.getAmount());
                if (!stack.isEmpty()) {
                    buffer.writeVarInt(BuiltInRegistries.FLUID.getId(stack.getFluid()));
                    DataComponentPatch.STREAM_CODEC.encode(buffer, stack.getComponentsPatch());
                }
            },
            buffer -> {
                int amount = buffer.readVarInt();
                if (amount <= 0) {
                    return EMPTY;
                }
                Fluid fluid = BuiltInRegistries.FLUID.byId(buffer.readVarInt());
                return new FluidStack(fluid, amount, DataComponentPatch.STREAM_CODEC.decode(buffer));
            });

    private final Fluid fluid;
    private int amount;
    private final PatchedDataComponentMap components;

    public FluidStack(Fluid fluid, int amount) {
        this(fluid, amount, new PatchedDataComponentMap(DataComponentMap.EMPTY));
    }

    public FluidStack(Fluid fluid, int amount, DataComponentPatch patch) {
        this(fluid, amount, PatchedDataComponentMap.fromPatch(DataComponentMap.EMPTY, patch));
    }

    private FluidStack(Fluid fluid, int amount, PatchedDataComponentMap components) {
        this.fluid = fluid;
        this.amount = amount;
        this.components = components;
    }

    public <T> T get(DataComponentType<? extends T> type) {
        return components.get(type);
    }

    public <T> T getOrDefault(DataComponentType<? extends T> type, T defaultValue) {
        return components.getOrDefault(type, defaultValue);
    }

    public <T> T set(DataComponentType<? super T> type, T value) {
        return components.set(type, value);
    }

    public DataComponentPatch getComponentsPatch() {
        return isEmpty() ? DataComponentPatch.EMPTY : components.asPatch();
    }

    public boolean isEmpty() {
        return this == EMPTY || fluid == Fluids.EMPTY || amount <= 0;
    }

    public Fluid getFluid() {
        return isEmpty() ? Fluids.EMPTY : fluid;
    }

    public int getAmount() {
        return isEmpty() ? 0 : amount;
    }

    public void setAmount(int amount) {
        if (this == EMPTY) {
            throw new IllegalStateException("Can't modify the empty stack.");
        }
        this.amount = amount;
    }

    public void shrink(int removedAmount) {
        setAmount(amount - removedAmount);
    }

    public FluidStack copy() {
        return isEmpty() ? EMPTY : new FluidStack(fluid, amount, components.copy());
    }

    public FluidStack copyWithAmount(int newAmount) {
        return isEmpty() || newAmount <= 0 ? EMPTY : new FluidStack(fluid, newAmount, components.copy());
    }

    public boolean is(Fluid other) {
        return getFluid() == other;
    }

    // Vanilla fluids use their block's name, like NeoForge's water and lava fluid types; flowing shares the source's type.
    public String getDescriptionId() {
        ResourceLocation id = BuiltInRegistries.FLUID.getKey(getFluid());
        // The key comes from the fluid's own id with any flowing_ prefix cut, so
        // minecraft:flowing_water gives block.minecraft.water; NeoForge instead builds a modded
        // name from the fluid type's id, not the fluid's.
        String path = id.getPath().startsWith("flowing_") ? id.getPath().substring(8) : id.getPath();
        return id.getNamespace().equals("minecraft") ? "block.minecraft." + path : "fluid_type." + id.getNamespace() + "." + path;
    }

    public Component getHoverName() {
        return Component.translatable(getDescriptionId());
    }

    public static boolean isSameFluid(FluidStack first, FluidStack second) {
        return first.getFluid() == second.getFluid();
    }

    public static boolean isSameFluidSameComponents(FluidStack first, FluidStack second) {
        return isSameFluid(first, second) && (first.isEmpty() && second.isEmpty() || first.components.equals(second.components));
    }

    @Override
    public String toString() {
        return getAmount() + " " + BuiltInRegistries.FLUID.getKey(getFluid());
    }
}
