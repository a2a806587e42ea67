// Stand-in for Polymorph 1.0 com.illusivesoulworks.polymorph.common.crafting.RecipePair: a pair as the client receives it.
package com.illusivesoulworks.polymorph.common.crafting;

import com.illusivesoulworks.polymorph.api.common.base.IRecipePair;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.ItemStack;

public class RecipePair implements IRecipePair {
    private final ResourceLocation id;
    private final ItemStack output;

    public RecipePair(ResourceLocation id, ItemStack output) {
        this.id = id;
        this.output = output;
    }

    @Override
    public ItemStack getOutput() {
        return output;
    }

    @Override
    public ResourceLocation getResourceLocation() {
        return id;
    }

    // By output item, then by recipe id.
    @Override
    public int compareTo(IRecipePair other) {
        int byOutput = output.getDescriptionId().compareTo(other.getOutput().getDescriptionId());
        return byOutput != 0 ? byOutput : id.toString().compareTo(other.getResourceLocation().toString());
    }
}
