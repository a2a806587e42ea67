// Stand-in for JEI 19 mezz.jei.api.gui.handlers.IGuiContainerHandler: extra areas and click areas of a screen.
package mezz.jei.api.gui.handlers;

import java.util.Collection;
import java.util.List;
import net.minecraft.client.gui.screens.inventory.AbstractContainerScreen;
import net.minecraft.client.renderer.Rect2i;

public interface IGuiContainerHandler<T extends AbstractContainerScreen<?>> {
    default List<Rect2i> getGuiExtraAreas(T containerScreen) {
        return List.of();
    }

    // guiMouseX/Y are relative to the screen's left and top.
    default Collection<IGuiClickableArea> getGuiClickableAreas(T containerScreen, double guiMouseX, double guiMouseY) {
        return List.of();
    }
}
