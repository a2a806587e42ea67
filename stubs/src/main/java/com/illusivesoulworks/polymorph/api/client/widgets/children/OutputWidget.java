// Stand-in for Polymorph 1.0 com.illusivesoulworks.polymorph.api.client.widgets.children.OutputWidget: one recipe's output button.
package com.illusivesoulworks.polymorph.api.client.widgets.children;

import com.illusivesoulworks.polymorph.api.common.base.IRecipePair;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.AbstractWidget;
import net.minecraft.network.chat.Component;
import net.minecraft.world.item.ItemStack;

public class OutputWidget extends AbstractWidget {
    public static final int SIZE = 25;

    private final IRecipePair recipePair;
    private boolean highlighted;

    public OutputWidget(IRecipePair recipePair) {
        super(0, 0, SIZE, SIZE, recipePair.getOutput().getHoverName());
        this.recipePair = recipePair;
    }

    public IRecipePair getRecipePair() {
        return recipePair;
    }

    public ItemStack getOutput() {
        return recipePair.getOutput();
    }

    public void setHighlighted(boolean highlighted) {
        this.highlighted = highlighted;
    }

    @Override
    protected void renderWidget(GuiGraphics guiGraphics, int mouseX, int mouseY, float partialTick) {
        guiGraphics.fill(getX(), getY(), getX() + SIZE, getY() + SIZE, highlighted ? 0xFF55AA55 : 0xFF8B8B8B);
        guiGraphics.renderItem(getOutput(), getX() + 4, getY() + 4);
    }
}
