// Stand-in for JEI 19 mezz.jei.api.recipe.IRecipeManager: category lookup only.
package mezz.jei.api.recipe;

import java.util.Optional;
import mezz.jei.api.recipe.category.IRecipeCategory;
import net.minecraft.resources.ResourceLocation;

/**
 * Holds only two lookups; JEI's interface has many more methods.
 */
public interface IRecipeManager {
    <T> IRecipeCategory<T> getRecipeCategory(RecipeType<T> recipeType);

    Optional<RecipeType<?>> getRecipeType(ResourceLocation recipeUid);
}
