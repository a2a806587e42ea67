// Stand-in for JEI 19 mezz.jei.api.constants.RecipeTypes: the vanilla recipe types the mod names.
package mezz.jei.api.constants;

import mezz.jei.api.recipe.RecipeType;
import mezz.jei.api.recipe.vanilla.IJeiBrewingRecipe;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.crafting.BlastingRecipe;
import net.minecraft.world.item.crafting.CraftingRecipe;
import net.minecraft.world.item.crafting.RecipeHolder;
import net.minecraft.world.item.crafting.SmeltingRecipe;
import net.minecraft.world.item.crafting.SmokingRecipe;

/**
 * Holds five of JEI's vanilla recipe types; JEI's class has more, such as STONECUTTING and
 * CAMPFIRE_COOKING.
 */
public final class RecipeTypes {
    public static final RecipeType<RecipeHolder<CraftingRecipe>> CRAFTING =
            RecipeType.createRecipeHolderType(ResourceLocation.withDefaultNamespace("crafting"));
    public static final RecipeType<RecipeHolder<SmeltingRecipe>> SMELTING =
            RecipeType.createRecipeHolderType(ResourceLocation.withDefaultNamespace("furnace"));
    public static final RecipeType<RecipeHolder<SmokingRecipe>> SMOKING =
            RecipeType.createRecipeHolderType(ResourceLocation.withDefaultNamespace("smoking"));
    public static final RecipeType<RecipeHolder<BlastingRecipe>> BLASTING =
            RecipeType.createRecipeHolderType(ResourceLocation.withDefaultNamespace("blasting"));
    public static final RecipeType<IJeiBrewingRecipe> BREWING =
            RecipeType.create("minecraft", "brewing", IJeiBrewingRecipe.class);

    private RecipeTypes() {
    }
}
