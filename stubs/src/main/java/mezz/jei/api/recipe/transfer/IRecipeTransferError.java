// Stand-in for JEI 19 mezz.jei.api.recipe.transfer.IRecipeTransferError.
package mezz.jei.api.recipe.transfer;

public interface IRecipeTransferError {
    enum Type {
        INTERNAL, USER_FACING, COSMETIC
    }

    Type getType();
}
