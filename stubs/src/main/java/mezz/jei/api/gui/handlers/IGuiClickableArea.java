// Stand-in for JEI 19 mezz.jei.api.gui.handlers.IGuiClickableArea: a rectangle that shows recipe types when clicked.
package mezz.jei.api.gui.handlers;

import java.util.List;
import mezz.jei.api.recipe.RecipeType;
import net.minecraft.client.renderer.Rect2i;

public interface IGuiClickableArea {
    Rect2i getArea();

    // Stand-in for onClick(IFocusFactory, IRecipesGui): the recipe types a click would show.
    List<RecipeType<?>> getRecipeTypes();

    static IGuiClickableArea createBasic(int xPos, int yPos, int width, int height, RecipeType<?>... recipeTypes) {
        Rect2i area = new Rect2i(xPos, yPos, width, height);
        List<RecipeType<?>> types = List.of(recipeTypes);
        return new IGuiClickableArea() {
            @Override
            public Rect2i getArea() {
                return area;
            }

            @Override
            public List<RecipeType<?>> getRecipeTypes() {
                return types;
            }
        };
    }
}
