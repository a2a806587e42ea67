/*
 * Wraps JEI's basic crafting transfer handler for the break table menu. A check-only call is
 * passed straight through. A real transfer first runs the same check, and only if it passes does
 * the code record the recipe id in the client menu and send it to the server, and then move the
 * items.
 */
package com.tordeto.create_break.jei;

import com.tordeto.create_break.menu.BreakTableMenu;
import com.tordeto.create_break.menu.MenuRegistry;
import com.tordeto.create_break.network.RememberJeiTransferRecipePayload;

import java.util.Optional;

import mezz.jei.api.gui.ingredient.IRecipeSlotsView;
import mezz.jei.api.recipe.RecipeType;
import mezz.jei.api.recipe.transfer.IRecipeTransferError;
import mezz.jei.api.recipe.transfer.IRecipeTransferHandler;
import mezz.jei.api.recipe.transfer.IRecipeTransferHandlerHelper;
import mezz.jei.api.recipe.transfer.IRecipeTransferInfo;

import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.MenuType;
import net.minecraft.world.item.crafting.CraftingRecipe;
import net.minecraft.world.item.crafting.RecipeHolder;
import net.neoforged.neoforge.network.PacketDistributor;

public class BreakTableJeiRecipeTransferHandler implements IRecipeTransferHandler<BreakTableMenu, RecipeHolder<CraftingRecipe>> {
    private final RecipeType<RecipeHolder<CraftingRecipe>> recipeType;
    private final IRecipeTransferHandler<BreakTableMenu, RecipeHolder<CraftingRecipe>> delegate;

    public static BreakTableJeiRecipeTransferHandler create(IRecipeTransferHandlerHelper transferHelper,
                                                            RecipeType<RecipeHolder<CraftingRecipe>> recipeType) {
        // The crafting grid comes from BreakTableMenu's craft slot start and count. Ingredients
        // are searched in the 36 slots that begin at INV_SLOT_START.
        IRecipeTransferInfo<BreakTableMenu, RecipeHolder<CraftingRecipe>> transferInfo =
                transferHelper.createBasicRecipeTransferInfo(
                        BreakTableMenu.class,
                        MenuRegistry.BREAK_TABLE_MENU.get(),
                        recipeType,
                        BreakTableMenu.CRAFT_SLOT_START,
                        BreakTableMenu.CRAFT_SLOT_COUNT,
                        BreakTableMenu.INV_SLOT_START,
                        36
                );

        // The delegate is built unregistered, so JEI only registers this wrapper and all transfers
        // pass through it.
        return new BreakTableJeiRecipeTransferHandler(
                recipeType,
                transferHelper.createUnregisteredRecipeTransferHandler(transferInfo)
        );
    }

    private BreakTableJeiRecipeTransferHandler(RecipeType<RecipeHolder<CraftingRecipe>> recipeType,
                                               IRecipeTransferHandler<BreakTableMenu, RecipeHolder<CraftingRecipe>> delegate) {
        this.recipeType = recipeType;
        this.delegate = delegate;
    }

    @Override
    public Class<? extends BreakTableMenu> getContainerClass() {
        return BreakTableMenu.class;
    }

    @Override
    public Optional<MenuType<BreakTableMenu>> getMenuType() {
        return Optional.of(MenuRegistry.BREAK_TABLE_MENU.get());
    }

    @Override
    public RecipeType<RecipeHolder<CraftingRecipe>> getRecipeType() {
        return recipeType;
    }

    @Override
    public IRecipeTransferError transferRecipe(BreakTableMenu container,
                                               RecipeHolder<CraftingRecipe> recipe,
                                               IRecipeSlotsView recipeSlots,
                                               Player player,
                                               boolean maxTransfer,
                                               boolean doTransfer) {
        // When doTransfer is false JEI is only asking whether the transfer is possible, so no
        // state changes and nothing is sent.
        if (!doTransfer) {
            return delegate.transferRecipe(container, recipe, recipeSlots, player, maxTransfer, false);
        }

        // Validate first so the recipe is only remembered when the transfer can succeed.
        IRecipeTransferError validationError = delegate.transferRecipe(container, recipe, recipeSlots, player, maxTransfer, false);
        if (validationError != null) {
            return validationError;
        }

        // Both the client menu and the server learn the recipe id before the delegate moves any
        // items, and this is skipped entirely when validation failed.
        container.rememberJeiTransferRecipe(recipe.id());
        PacketDistributor.sendToServer(new RememberJeiTransferRecipePayload(recipe.id()));
        // The validation above has already run the same check once, so this call repeats it with
        // doTransfer set to true and actually moves the items.
        return delegate.transferRecipe(container, recipe, recipeSlots, player, maxTransfer, true);
    }
}
