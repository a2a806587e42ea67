// Stand-in for Polymorph 1.0 com.illusivesoulworks.polymorph.api.client.widgets.children.SelectionWidget:
// one output button per matching recipe, laid out around (x, y).
package com.illusivesoulworks.polymorph.api.client.widgets.children;

import com.illusivesoulworks.polymorph.api.common.base.IRecipePair;
import host.Mixins;
import java.util.ArrayList;
import java.util.List;
import java.util.Set;
import java.util.function.Consumer;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.screens.inventory.AbstractContainerScreen;
import net.minecraft.resources.ResourceLocation;
import org.jetbrains.annotations.Nullable;

public class SelectionWidget {
    private final List<OutputWidget> outputWidgets = new ArrayList<>();
    private final AbstractContainerScreen<?> containerScreen;
    private final Consumer<IRecipePair> onSelect;
    private int x;
    private int y;
    private boolean active;

    public SelectionWidget(int x, int y, Consumer<IRecipePair> onSelect, AbstractContainerScreen<?> containerScreen) {
        this.x = x;
        this.y = y;
        this.onSelect = onSelect;
        this.containerScreen = containerScreen;
    }

    public void setPosition(int x, int y) {
        this.x = x;
        this.y = y;
        updateButtonPositions();
    }

    public void setRecipePairs(Set<IRecipePair> recipePairs, @Nullable ResourceLocation selected) {
        outputWidgets.clear();
        for (IRecipePair pair : recipePairs) {
            OutputWidget widget = new OutputWidget(pair);
            widget.setHighlighted(pair.getResourceLocation().equals(selected));
            outputWidgets.add(widget);
        }
        updateButtonPositions();
    }

    public void updateButtonPositions() {
        // Mixins injected at HEAD run here and may cancel.
        if (Mixins.cancelledAtHead(SelectionWidget.class, "updateButtonPositions", this)) {
            return;
        }
        // One row centred on x.
        int startX = x - outputWidgets.size() * OutputWidget.SIZE / 2;
        for (int i = 0; i < outputWidgets.size(); i++) {
            outputWidgets.get(i).setX(startX + i * OutputWidget.SIZE);
            outputWidgets.get(i).setY(y);
        }
    }

    public void render(GuiGraphics guiGraphics, int mouseX, int mouseY, float partialTick) {
        if (active) {
            for (OutputWidget widget : outputWidgets) {
                widget.render(guiGraphics, mouseX, mouseY, partialTick);
            }
        }
    }

    public boolean mouseClicked(double mouseX, double mouseY, int button) {
        if (active) {
            for (OutputWidget widget : outputWidgets) {
                if (widget.isMouseOver(mouseX, mouseY)) {
                    onSelect.accept(widget.getRecipePair());
                    return true;
                }
            }
        }
        return false;
    }

    public List<OutputWidget> getOutputWidgets() {
        return outputWidgets;
    }

    public boolean isActive() {
        return active;
    }

    public void setActive(boolean active) {
        this.active = active;
    }
}
