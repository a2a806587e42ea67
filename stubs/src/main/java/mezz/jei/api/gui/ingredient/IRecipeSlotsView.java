// Stand-in for JEI 19 mezz.jei.api.gui.ingredient.IRecipeSlotsView: the slots of one laid-out recipe.
package mezz.jei.api.gui.ingredient;

import java.util.List;
import mezz.jei.api.recipe.RecipeIngredientRole;

public interface IRecipeSlotsView {
    List<IRecipeSlotView> getSlotViews();

    default List<IRecipeSlotView> getSlotViews(RecipeIngredientRole role) {
        return getSlotViews().stream().filter(view -> view.getRole() == role).toList();
    }
}
