package com.tordeto.create_break.example;

import com.tordeto.create_break.block.BlockRegistry;

import host.Host;

import net.minecraft.core.BlockPos;
import net.minecraft.world.InteractionResult;

/**
 * The start: boots the stand-in host, which loads the mod through its @Mod class, places a Break
 * Table, right-clicks it as a player and prints what opened.
 */
public final class Example {
    private Example() {
    }

    public static void main(String[] args) {
        Host.start();
        BlockPos pos = new BlockPos(0, 0, 2);
        Host.setBlock(pos, BlockRegistry.BREAK_TABLE.get());
        InteractionResult result = Host.rightClick(pos);

        System.out.println("Right-clicked the Break Table at " + pos + ": " + result);
        System.out.println("Server menu: " + Host.player().containerMenu.getClass().getSimpleName()
                + " with " + Host.player().containerMenu.slots.size() + " slots");
        System.out.println("Client menu: " + Host.clientPlayer().containerMenu.getClass().getSimpleName());
        System.out.println("Screen: " + (Host.minecraft().screen == null ? "none"
                : Host.minecraft().screen.getClass().getSimpleName() + " \"" + Host.minecraft().screen.getTitle().getString() + "\""));
    }
}
