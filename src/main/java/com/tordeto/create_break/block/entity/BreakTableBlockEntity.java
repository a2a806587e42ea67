/*
 * Block entity for the break table. In the shown code it keeps no state of its own and serves only
 * as the menu provider, building a BreakTableMenu from itself and the opening player's inventory.
 * Its title comes from a translation key.
 */
package com.tordeto.create_break.block.entity;

import com.tordeto.create_break.menu.BreakTableMenu;

import net.minecraft.core.BlockPos;
import net.minecraft.network.chat.Component;
import net.minecraft.world.MenuProvider;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class BreakTableBlockEntity extends BlockEntity implements MenuProvider {

    public BreakTableBlockEntity(BlockPos pos, BlockState state) {
        // Resolving BREAK_TABLE_BE requires the block entity registry to be populated already, so
        // an instance must not be built before registration.
        super(BlockEntityRegistry.BREAK_TABLE_BE.get(), pos, state);
    }

    @NotNull
    @Override
    public Component getDisplayName() {
        return Component.translatable("container.create_break.break_table");
    }

    @Nullable
    @Override
    public AbstractContainerMenu createMenu(int containerId, @NotNull Inventory playerInventory, @NotNull Player player) {
        // The block entity is handed to the menu together with the player's inventory and the
        // container id chosen by the caller.
        return new BreakTableMenu(containerId, playerInventory, this);
    }
}
