// Stand-in for JEI 19 mezz.jei.api.recipe.vanilla.IJeiBrewingRecipe: only the type of RecipeTypes.BREWING.
package mezz.jei.api.recipe.vanilla;

public interface IJeiBrewingRecipe {
}
