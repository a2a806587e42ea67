// Stand-in for JEI 19's transfer errors (mezz.jei.library.transfer): a type and the message JEI would show.
package mezz.jei.library.transfer;

import mezz.jei.api.recipe.transfer.IRecipeTransferError;
import net.minecraft.network.chat.Component;

public record TransferError(Type type, Component message) implements IRecipeTransferError {
    @Override
    public Type getType() {
        return type;
    }
}
