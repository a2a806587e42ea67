// Stand-in for JEI 19 mezz.jei.api.gui.ingredient.IRecipeSlotView: one slot and the stacks it shows.
package mezz.jei.api.gui.ingredient;

import java.util.stream.Stream;
import mezz.jei.api.recipe.RecipeIngredientRole;
import net.minecraft.world.item.ItemStack;

public interface IRecipeSlotView {
    RecipeIngredientRole getRole();

    Stream<ItemStack> getItemStacks();
}
