// Stand-in for Polymorph 1.0 com.illusivesoulworks.polymorph.api.client.widgets.PlayerRecipesWidget: a choice sent as the player's selection.
package com.illusivesoulworks.polymorph.api.client.widgets;

import com.illusivesoulworks.polymorph.api.PolymorphApi;
import net.minecraft.client.gui.screens.inventory.AbstractContainerScreen;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.inventory.Slot;

public class PlayerRecipesWidget extends AbstractRecipesWidget {
    private final Slot outputSlot;

    public PlayerRecipesWidget(AbstractContainerScreen<?> containerScreen, Slot outputSlot) {
        super(containerScreen);
        this.outputSlot = outputSlot;
    }

    @Override
    public Slot getOutputSlot() {
        return outputSlot;
    }

    @Override
    public void selectRecipe(ResourceLocation recipe) {
        PolymorphApi.getInstance().getNetwork().sendPlayerRecipeSelectionC2S(recipe);
    }
}
