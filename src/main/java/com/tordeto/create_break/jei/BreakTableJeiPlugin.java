/*
 * JEI integration for the break table screen. It registers a crafting transfer handler, a click
 * area and screen exclusion areas, and marks the break table as a catalyst for vanilla crafting,
 * smelting and brewing and for Create's categories when those classes exist. It also keeps the JEI
 * runtime in a static field so other code can look up a category's icon by its recipe type id.
 */
package com.tordeto.create_break.jei;

import com.tordeto.create_break.CreateBreak;
import com.tordeto.create_break.block.BlockRegistry;
import com.tordeto.create_break.client.screen.BreakTableScreen;

import java.util.List;
import java.util.Optional;

import mezz.jei.api.IModPlugin;
import mezz.jei.api.JeiPlugin;
import mezz.jei.api.constants.RecipeTypes;
import mezz.jei.api.gui.drawable.IDrawable;
import mezz.jei.api.gui.handlers.IGuiContainerHandler;
import mezz.jei.api.recipe.RecipeType;
import mezz.jei.api.registration.IGuiHandlerRegistration;
import mezz.jei.api.registration.IRecipeCatalystRegistration;
import mezz.jei.api.registration.IRecipeTransferRegistration;
import mezz.jei.api.runtime.IJeiRuntime;

import net.minecraft.client.renderer.Rect2i;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.crafting.CraftingRecipe;
import net.minecraft.world.item.crafting.RecipeHolder;

@JeiPlugin
public class BreakTableJeiPlugin implements IModPlugin {
    /**
     * Set by onRuntimeAvailable and cleared by onRuntimeUnavailable; while it is null,
     * getRecipeCategoryIcon returns empty.
     */
    private static IJeiRuntime runtime;

    @Override
    public ResourceLocation getPluginUid() {
        return CreateBreak.getResource("jei_plugin");
    }

    /**
     * Returns empty when JEI is not running or when no recipe type is registered under location;
     * otherwise it returns the icon of that type's category.
     */
    public static Optional<IDrawable> getRecipeCategoryIcon(ResourceLocation location) {
        // The field is copied into a local so that a clear happening after the null check cannot
        // turn into a null dereference inside the lambda below.
        IJeiRuntime jeiRuntime = runtime;
        if (jeiRuntime == null) {
            return Optional.empty();
        }

        return jeiRuntime.getRecipeManager()
                .getRecipeType(location)
                .map(recipeType -> jeiRuntime.getRecipeManager().getRecipeCategory(recipeType).getIcon());
    }

    @Override
    public void onRuntimeAvailable(IJeiRuntime jeiRuntime) {
        runtime = jeiRuntime;
    }

    @Override
    public void onRuntimeUnavailable() {
        runtime = null;
    }

    @Override
    public void registerRecipeTransferHandlers(IRecipeTransferRegistration registration) {
        RecipeType<RecipeHolder<CraftingRecipe>> craftingRecipeType = RecipeTypes.CRAFTING;

        // Crafting transfers go through the wrapper handler, which validates the transfer, records
        // the recipe on both sides and only then moves the items.
        registration.addRecipeTransferHandler(
                BreakTableJeiRecipeTransferHandler.create(registration.getTransferHelper(), craftingRecipeType),
                craftingRecipeType);
    }

    @Override
    public void registerRecipeCatalysts(IRecipeCatalystRegistration registration) {
        registration.addRecipeCatalysts(RecipeTypes.CRAFTING, BlockRegistry.BREAK_TABLE.get());
        registration.addRecipeCatalysts(RecipeTypes.SMELTING, BlockRegistry.BREAK_TABLE.get());
        registration.addRecipeCatalysts(RecipeTypes.BREWING, BlockRegistry.BREAK_TABLE.get());

        this.registerCreateRecipeCatalysts(registration);
    }

    @Override
    public void registerGuiHandlers(IGuiHandlerRegistration registration) {
        // Clicking the 28 by 23 region at offset 88, 32 within the screen opens JEI's crafting
        // recipes.
        registration.addRecipeClickArea(BreakTableScreen.class, 88, 32, 28, 23, RecipeTypes.CRAFTING);
        // The areas the screen reports are kept free of JEI's overlay, so the ingredient list does
        // not draw over them.
        registration.addGuiContainerHandler(BreakTableScreen.class, new IGuiContainerHandler<>() {
            @Override
            public List<Rect2i> getGuiExtraAreas(BreakTableScreen screen) {
                return screen.getJeiExclusionAreas();
            }
        });
    }

    /**
     * Each call names a Create category by namespace and path together with a class that gives the
     * recipe type its generic type, which is why several categories share one class, such as
     * BasinRecipe for mixing and packing. When Create is absent, the class lookup fails and that
     * category is skipped.
     */
    private void registerCreateRecipeCatalysts(IRecipeCatalystRegistration registration) {
        this.addOptionalRecipeCatalyst(registration, "create", "milling", "com.simibubi.create.content.kinetics.crusher.AbstractCrushingRecipe");
        this.addOptionalRecipeCatalyst(registration, "create", "crushing", "com.simibubi.create.content.kinetics.crusher.AbstractCrushingRecipe");
        this.addOptionalRecipeCatalyst(registration, "create", "pressing", "com.simibubi.create.content.kinetics.press.PressingRecipe");
        this.addOptionalRecipeCatalyst(registration, "create", "fan_washing", "com.simibubi.create.content.kinetics.fan.processing.SplashingRecipe");
        this.addOptionalRecipeCatalyst(registration, "create", "fan_smoking", "net.minecraft.world.item.crafting.SmokingRecipe");
        this.addOptionalRecipeCatalyst(registration, "create", "fan_blasting", "net.minecraft.world.item.crafting.AbstractCookingRecipe");
        this.addOptionalRecipeCatalyst(registration, "create", "fan_haunting", "com.simibubi.create.content.kinetics.fan.processing.HauntingRecipe");
        this.addOptionalRecipeCatalyst(registration, "create", "mixing", "com.simibubi.create.content.processing.basin.BasinRecipe");
        this.addOptionalRecipeCatalyst(registration, "create", "automatic_shapeless", "com.simibubi.create.content.processing.basin.BasinRecipe");
        this.addOptionalRecipeCatalyst(registration, "create", "automatic_brewing", "com.simibubi.create.content.processing.basin.BasinRecipe");
        this.addOptionalRecipeCatalyst(registration, "create", "packing", "com.simibubi.create.content.processing.basin.BasinRecipe");
        this.addOptionalRecipeCatalyst(registration, "create", "automatic_packing", "com.simibubi.create.content.processing.basin.BasinRecipe");
        this.addOptionalRecipeCatalyst(registration, "create", "sawing", "com.simibubi.create.content.kinetics.saw.CuttingRecipe");
        this.addOptionalRecipeCatalyst(registration, "create", "block_cutting", "com.simibubi.create.compat.jei.category.BlockCuttingCategory$CondensedBlockCuttingRecipe");
        this.addOptionalRecipeCatalyst(registration, "create", "sandpaper_polishing", "com.simibubi.create.content.equipment.sandPaper.SandPaperPolishingRecipe");
        this.addOptionalRecipeCatalyst(registration, "create", "item_application", "com.simibubi.create.content.kinetics.deployer.ItemApplicationRecipe");
        this.addOptionalRecipeCatalyst(registration, "create", "deploying", "com.simibubi.create.content.kinetics.deployer.DeployerApplicationRecipe");
        this.addOptionalRecipeCatalyst(registration, "create", "spout_filling", "com.simibubi.create.content.fluids.transfer.FillingRecipe");
        this.addOptionalRecipeCatalyst(registration, "create", "automatic_shaped", "net.minecraft.world.item.crafting.CraftingRecipe");
        this.addOptionalRecipeCatalyst(registration, "create", "mechanical_crafting", "net.minecraft.world.item.crafting.CraftingRecipe");
        this.addOptionalRecipeCatalyst(registration, "create", "sequenced_assembly", "com.simibubi.create.content.processing.sequenced.SequencedAssemblyRecipe");
    }

    // Recipe classes are resolved reflectively; a missing class just skips the catalyst.
    private void addOptionalRecipeCatalyst(IRecipeCatalystRegistration registration, String namespace, String path,
                                           String recipeClassName) {
        // Class.forName also loads and initializes the class. LinkageError covers a class that
        // exists but cannot be linked or initialized, and it skips the catalyst the same way.
        try {
            @SuppressWarnings({"rawtypes", "unchecked"})
            RecipeType<RecipeHolder<?>> type = RecipeType.create(namespace, path,
                    (Class) Class.forName(recipeClassName));
            registration.addRecipeCatalysts(type, BlockRegistry.BREAK_TABLE.get());
        } catch (ClassNotFoundException | LinkageError ignored) {
        }
    }
}
