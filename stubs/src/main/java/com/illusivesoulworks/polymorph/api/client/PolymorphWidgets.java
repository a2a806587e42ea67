// Stand-in for Polymorph 1.0 com.illusivesoulworks.polymorph.api.client.PolymorphWidgets: widget factories,
// the widget of the open screen, and the recipe list the server sent for it.
package com.illusivesoulworks.polymorph.api.client;

import com.illusivesoulworks.polymorph.api.client.widgets.AbstractRecipesWidget;
import com.illusivesoulworks.polymorph.api.common.base.IRecipePair;
import java.util.ArrayList;
import java.util.List;
import java.util.Set;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.gui.screens.inventory.AbstractContainerScreen;
import net.minecraft.resources.ResourceLocation;
import org.jetbrains.annotations.Nullable;

public class PolymorphWidgets {
    private static final PolymorphWidgets INSTANCE = new PolymorphWidgets();

    private final List<IPolymorphWidgetFactory> factories = new ArrayList<>();
    @Nullable
    private AbstractRecipesWidget current;
    // A list that arrived before its screen's widget existed (the server fills the menu before the screen opens).
    @Nullable
    private Set<IRecipePair> pendingList;
    @Nullable
    private ResourceLocation pendingSelected;

    public static PolymorphWidgets getInstance() {
        return INSTANCE;
    }

    public void registerWidget(IPolymorphWidgetFactory factory) {
        factories.add(factory);
    }

    // The widget of the open screen, if any.
    @Nullable
    public AbstractRecipesWidget getCurrentWidget() {
        return current != null && current.getContainerScreen() == Minecraft.getInstance().screen ? current : null;
    }

    // After a screen's init (ScreenEvent.Init.Post).
    public void onScreenInit(Screen screen) {
        AbstractRecipesWidget old = current;
        current = null;
        if (!(screen instanceof AbstractContainerScreen<?> containerScreen)) {
            return;
        }
        for (IPolymorphWidgetFactory factory : factories) {
            AbstractRecipesWidget widget = factory.createWidget(containerScreen);
            if (widget != null) {
                current = widget;
                widget.initChildWidgets();
                if (pendingList != null) {
                    widget.setRecipesList(pendingList, pendingSelected);
                    pendingList = null;
                } else if (old != null && old.getContainerScreen() == screen) {
                    // Init again (resize, recipe book): keep what the old widget showed.
                    widget.setRecipesList(old.getRecipesList(), old.getSelected());
                }
                return;
            }
        }
    }

    // The server's recipe list (SPacketRecipesList).
    public void onRecipesList(Set<IRecipePair> recipesList, @Nullable ResourceLocation selected) {
        AbstractRecipesWidget widget = getCurrentWidget();
        if (widget != null) {
            widget.setRecipesList(recipesList, selected);
        } else {
            pendingList = recipesList;
            pendingSelected = selected;
        }
    }

    // A new world: nothing carries over.
    public void reset() {
        current = null;
        pendingList = null;
        pendingSelected = null;
    }

    public interface IPolymorphWidgetFactory {
        @Nullable
        AbstractRecipesWidget createWidget(AbstractContainerScreen<?> containerScreen);
    }
}
