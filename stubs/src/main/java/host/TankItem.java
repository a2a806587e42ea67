// Host item (not a vanilla stand-in): a one-tank fluid container whose handler follows NeoForge's item fluid handler contract
// (fill/drain with SIMULATE/EXECUTE, partial amounts, one fluid at a time), keeping its fluid in the stack's custom data
// and the fluid's own components (e.g. a potion's contents) in FLUID_COMPONENTS, as NeoForge's stack handlers keep them.
package host;

import net.minecraft.core.component.DataComponentPatch;
import net.minecraft.core.component.DataComponentType;
import net.minecraft.core.component.DataComponents;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.component.CustomData;
import net.neoforged.neoforge.fluids.FluidStack;
import net.neoforged.neoforge.fluids.capability.IFluidHandlerItem;

/**
 * Keeps one tank's fluid id and amount as the stack's custom data and any fluid components in
 * FLUID_COMPONENTS, so every Handler built on the same stack reads and writes the same state. fill
 * accepts only an empty tank or the same fluid with the same components, capped at capacity. Both
 * fill and drain refuse stacks of more than one item, and emptying the tank removes both
 * components.
 */
public class TankItem extends Item {
    public static final DataComponentType<DataComponentPatch> FLUID_COMPONENTS = DataComponentType.<DataComponentPatch>builder()
            .networkSynchronized(DataComponentPatch.STREAM_CODEC).build();
    private final int capacity;

    public TankItem(Item.Properties properties, int capacity) {
        super(properties);
        this.capacity = capacity;
    }

    // A tank stack already holding the given fluid.
    public ItemStack filled(FluidStack fluid) {
        ItemStack stack = new ItemStack(this);
        new Handler(stack, capacity).setFluid(fluid);
        return stack;
    }

    public IFluidHandlerItem handler(ItemStack stack) {
        return new Handler(stack, capacity);
    }

    private static final class Handler implements IFluidHandlerItem {
        private final ItemStack container;
        private final int capacity;

        Handler(ItemStack container, int capacity) {
            this.container = container;
            this.capacity = capacity;
        }

        @Override
        public ItemStack getContainer() {
            return container;
        }

        FluidStack getFluid() {
            CompoundTag tag = container.getOrDefault(DataComponents.CUSTOM_DATA, CustomData.EMPTY).copyTag();
            if (!tag.contains("Fluid")) {
                return FluidStack.EMPTY;
            }
            return new FluidStack(BuiltInRegistries.FLUID.get(ResourceLocation.parse(tag.getString("Fluid"))), tag.getInt("Amount"),
                    container.getOrDefault(FLUID_COMPONENTS, DataComponentPatch.EMPTY));
        }

        void setFluid(FluidStack fluid) {
            CompoundTag tag = new CompoundTag();
            if (!fluid.isEmpty()) {
                tag.putString("Fluid", BuiltInRegistries.FLUID.getKey(fluid.getFluid()).toString());
                tag.putInt("Amount", fluid.getAmount());
                container.set(DataComponents.CUSTOM_DATA, CustomData.of(tag));
                container.set(FLUID_COMPONENTS, fluid.getComponentsPatch().isEmpty() ? null : fluid.getComponentsPatch());
            } else {
                container.remove(DataComponents.CUSTOM_DATA);
                container.remove(FLUID_COMPONENTS);
            }
        }

        @Override
        public int getTanks() {
            return 1;
        }

        @Override
        public FluidStack getFluidInTank(int tank) {
            return getFluid();
        }

        @Override
        public int getTankCapacity(int tank) {
            return capacity;
        }

        // Like NeoForge's stack-backed handlers, only a single item is a tank.
        @Override
        public int fill(FluidStack resource, FluidAction action) {
            if (container.getCount() != 1 || resource.isEmpty()) {
                return 0;
            }
            FluidStack contained = getFluid();
            if (!contained.isEmpty() && !FluidStack.isSameFluidSameComponents(contained, resource)) {
                return 0;
            }
            int filled = Math.min(capacity - contained.getAmount(), resource.getAmount());
            if (action.execute() && filled > 0) {
                setFluid(resource.copyWithAmount(contained.getAmount() + filled));
            }
            return filled;
        }

        @Override
        public FluidStack drain(FluidStack resource, FluidAction action) {
            if (resource.isEmpty() || !FluidStack.isSameFluidSameComponents(resource, getFluid())) {
                return FluidStack.EMPTY;
            }
            return drain(resource.getAmount(), action);
        }

        @Override
        public FluidStack drain(int maxDrain, FluidAction action) {
            FluidStack contained = getFluid();
            if (container.getCount() != 1 || maxDrain <= 0 || contained.isEmpty()) {
                return FluidStack.EMPTY;
            }
            int drained = Math.min(contained.getAmount(), maxDrain);
            if (action.execute()) {
                setFluid(contained.copyWithAmount(contained.getAmount() - drained));
            }
            return contained.copyWithAmount(drained);
        }
    }
}
