/*
 * Replaces the button layout of Polymorph's selection widget with a wrapped grid. Before the
 * original updateButtonPositions runs, the injection places every output button in rows of
 * 25-pixel cells, up to 16 columns. The column count is further limited to what fits across the
 * screen inside a 4-pixel margin on each side. It then cancels, so the original layout never runs.
 */
package com.tordeto.create_break.mixins.client;

import com.illusivesoulworks.polymorph.api.client.widgets.children.OutputWidget;
import com.illusivesoulworks.polymorph.api.client.widgets.children.SelectionWidget;

import java.util.List;

import net.minecraft.client.gui.screens.inventory.AbstractContainerScreen;

import org.spongepowered.asm.mixin.Final;
import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Shadow;
import org.spongepowered.asm.mixin.Unique;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Mixin(value = SelectionWidget.class, remap = false)
public class SelectionWidgetMixin {
    @Unique
    private static final int createBreak$BUTTON_SIZE = 25;

    @Unique
    private static final int createBreak$MAX_COLUMNS = 16;

    @Unique
    private static final int createBreak$SCREEN_MARGIN = 4;

    @Shadow(remap = false)
    @Final
    private List<OutputWidget> outputWidgets;

    @Shadow(remap = false)
    @Final
    private AbstractContainerScreen<?> containerScreen;

    @Shadow(remap = false)
    private int x;

    @Shadow(remap = false)
    private int y;

    @Inject(method = "updateButtonPositions()V", at = @At("HEAD"), cancellable = true, remap = false)
    private void createBreak$wrapRecipeButtonsIntoGrid(CallbackInfo ci) {
        int totalButtons = this.outputWidgets.size();
        // With no buttons there is nothing to place, but the original layout is still skipped.
        if (totalButtons <= 0) {
            ci.cancel();
            return;
        }

        // Example: a screen 200 wide gives (200 - 8) / 25 = 7 columns; the outer max keeps at
        // least one column on very narrow screens.
        int maxColumnsByScreen = Math.max(1, (this.containerScreen.width - createBreak$SCREEN_MARGIN * 2) / createBreak$BUTTON_SIZE);
        int columns = Math.max(1, Math.min(Math.min(createBreak$MAX_COLUMNS, maxColumnsByScreen), totalButtons));
        // Ceiling division: 10 buttons in 7 columns give (10 + 6) / 7 = 2 rows.
        int rows = (totalButtons + columns - 1) / columns;
        int gridWidth = columns * createBreak$BUTTON_SIZE;
        int gridHeight = rows * createBreak$BUTTON_SIZE;

        // The grid is centred on the widget's x; with an even column count it moves right by (25 +
        // 1) / 2 = 13 pixels.
        int startX = this.x - gridWidth / 2;
        if (columns % 2 == 0) {
            startX += (createBreak$BUTTON_SIZE + 1) / 2;
        }
        // The bottom row sits at y, so extra rows grow upward: one row starts at y, two rows at y
        // - 25.
        int startY = this.y - gridHeight + createBreak$BUTTON_SIZE;

        // The grid is clamped inside the screen margins; Math.max is applied last, so a grid wider
        // than the screen is pinned to the left margin.
        startX = Math.max(createBreak$SCREEN_MARGIN, Math.min(startX, this.containerScreen.width - createBreak$SCREEN_MARGIN - gridWidth));
        startY = Math.max(createBreak$SCREEN_MARGIN, Math.min(startY, this.containerScreen.height - createBreak$SCREEN_MARGIN - gridHeight));

        // Buttons fill row by row, left to right, in list order.
        for (int index = 0; index < totalButtons; index++) {
            int row = index / columns;
            int column = index % columns;
            OutputWidget widget = this.outputWidgets.get(index);
            int buttonX = startX + column * createBreak$BUTTON_SIZE;
            int buttonY = startY + row * createBreak$BUTTON_SIZE;
            widget.setX(buttonX);
            widget.setY(buttonY);
        }

        ci.cancel();
    }

}
