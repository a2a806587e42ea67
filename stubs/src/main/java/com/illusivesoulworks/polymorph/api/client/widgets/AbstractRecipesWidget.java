// Stand-in for Polymorph 1.0 com.illusivesoulworks.polymorph.api.client.widgets.AbstractRecipesWidget:
// a toggle button above the output slot that opens the selection of matching recipes.
package com.illusivesoulworks.polymorph.api.client.widgets;

import com.illusivesoulworks.polymorph.api.client.widgets.children.SelectionWidget;
import com.illusivesoulworks.polymorph.api.common.base.IRecipePair;
import java.util.Set;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.screens.inventory.AbstractContainerScreen;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.inventory.Slot;
import org.jetbrains.annotations.Nullable;

public abstract class AbstractRecipesWidget {
    public static final int BUTTON_SIZE = 16;

    protected final AbstractContainerScreen<?> containerScreen;
    protected final SelectionWidget selectionWidget;
    private Set<IRecipePair> recipesList = Set.of();
    @Nullable
    private ResourceLocation selected;

    protected AbstractRecipesWidget(AbstractContainerScreen<?> containerScreen) {
        this.containerScreen = containerScreen;
        this.selectionWidget = new SelectionWidget(0, 0, pair -> selectRecipe(pair.getResourceLocation()), containerScreen);
    }

    public abstract Slot getOutputSlot();

    public abstract void selectRecipe(ResourceLocation recipe);

    public void initChildWidgets() {
        resetWidgetOffsets();
    }

    public void setRecipesList(Set<IRecipePair> recipesList, @Nullable ResourceLocation selected) {
        this.recipesList = recipesList;
        this.selected = selected;
        selectionWidget.setRecipePairs(recipesList, selected);
        resetWidgetOffsets();
    }

    // Follows the output slot and the screen's left/top, which move (recipe book, slot moves).
    public void resetWidgetOffsets() {
        selectionWidget.setPosition(getButtonX() + BUTTON_SIZE / 2, getButtonY() - 26);
    }

    public int getButtonX() {
        return containerScreen.getGuiLeft() + getOutputSlot().x;
    }

    public int getButtonY() {
        return containerScreen.getGuiTop() + getOutputSlot().y - 22;
    }

    // The button shows only when there is a choice.
    public boolean isButtonVisible() {
        return recipesList.size() > 1;
    }

    public void render(GuiGraphics guiGraphics, int mouseX, int mouseY, float partialTick) {
        if (!isButtonVisible()) {
            return;
        }
        resetWidgetOffsets();
        int x = getButtonX();
        int y = getButtonY();
        guiGraphics.fill(x, y, x + BUTTON_SIZE, y + BUTTON_SIZE, selectionWidget.isActive() ? 0xFFFFFFA0 : 0xFF8B8B8B);
        selectionWidget.render(guiGraphics, mouseX, mouseY, partialTick);
    }

    public boolean mouseClicked(double mouseX, double mouseY, int button) {
        if (!isButtonVisible()) {
            return false;
        }
        resetWidgetOffsets();
        if (selectionWidget.mouseClicked(mouseX, mouseY, button)) {
            return true;
        }
        int x = getButtonX();
        int y = getButtonY();
        if (mouseX >= x && mouseX < x + BUTTON_SIZE && mouseY >= y && mouseY < y + BUTTON_SIZE) {
            selectionWidget.setActive(!selectionWidget.isActive());
            return true;
        }
        selectionWidget.setActive(false);
        return false;
    }

    public AbstractContainerScreen<?> getContainerScreen() {
        return containerScreen;
    }

    public SelectionWidget getSelectionWidget() {
        return selectionWidget;
    }

    public Set<IRecipePair> getRecipesList() {
        return recipesList;
    }

    @Nullable
    public ResourceLocation getSelected() {
        return selected;
    }
}
