// Stand-in for Create 6 com.simibubi.create.Create: the @Mod class; loading registers Create's machine blocks, recipe types, serializers and potion fluid.
package com.simibubi.create;

import com.simibubi.create.content.fluids.potion.PotionFluid;

import net.neoforged.bus.api.IEventBus;
import net.neoforged.fml.common.Mod;

@Mod(Create.ID)
public class Create {
    public static final String ID = "create";

    public Create(IEventBus modEventBus) {
        AllBlocks.register(modEventBus);
        AllItems.register(modEventBus);
        AllRecipeTypes.register(modEventBus);
        PotionFluid.register(modEventBus);
    }
}
