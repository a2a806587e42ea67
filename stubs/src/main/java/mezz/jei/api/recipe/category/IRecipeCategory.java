// Stand-in for JEI 19 mezz.jei.api.recipe.category.IRecipeCategory.
package mezz.jei.api.recipe.category;

import mezz.jei.api.gui.drawable.IDrawable;
import mezz.jei.api.recipe.RecipeType;
import org.jetbrains.annotations.Nullable;

/**
 * JEI's interface also declares getTitle and setRecipe.
 */
public interface IRecipeCategory<T> {
    RecipeType<T> getRecipeType();

    @Nullable
    IDrawable getIcon();
}
