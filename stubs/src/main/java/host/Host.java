// Stand-in host (for NeoForge and the game itself): it plays NeoForge's part and both game sides in one JVM, for tests and the example: boots the mods once, gives
// a fresh world on every start(), and drives it like a player would (place, right-click, click, tick, close, render).
package host;

import java.util.ArrayList;
import java.util.List;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.multiplayer.ClientPacketListener;
import net.minecraft.client.multiplayer.MultiPlayerGameMode;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.server.network.ServerGamePacketListenerImpl;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.ClickType;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.crafting.Recipe;
import net.minecraft.world.item.crafting.RecipeHolder;
import net.minecraft.world.item.crafting.RecipeManager;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.Vec3;
import net.neoforged.neoforge.client.event.ClientPlayerNetworkEvent;
import net.neoforged.neoforge.client.event.ClientTickEvent;
import net.neoforged.neoforge.client.event.ScreenEvent;
import net.neoforged.neoforge.common.NeoForge;

public final class Host {
    // Stands for a held shift key (Screen.hasShiftDown): a click on a slot then quick-moves.
    public static boolean shiftDown;
    private static boolean booted;
    private static ServerLevel level;
    private static ClientLevel clientLevel;
    private static ServerPlayer player;
    private static LocalPlayer clientPlayer;

    private Host() {
    }

    // Loads the mods once per JVM, then gives a fresh world: server and client level, players named "Player" at 0,0,0,
    // no recipes, no screen.
    public static synchronized void start() {
        if (!booted) {
            try {
                Loader.load();
            } catch (java.io.IOException e) {
                throw new IllegalStateException("Cannot read the mod files", e);
            }
            booted = true;
        }
        Minecraft minecraft = Minecraft.getInstance();
        if (minecraft.player != null) {
            minecraft.setScreen(null);
            NeoForge.EVENT_BUS.post(new ClientPlayerNetworkEvent.LoggingOut(minecraft.gameMode, minecraft.player));
        }
        shiftDown = false;
        level = new ServerLevel();
        clientLevel = new ClientLevel(level);
        player = new ServerPlayer(level, "Player");
        ClientPacketListener connection = new ClientPacketListener(minecraft, player);
        player.connection = new ServerGamePacketListenerImpl(player, connection::handle);
        clientPlayer = new LocalPlayer(minecraft, clientLevel, connection, "Player");
        minecraft.player = clientPlayer;
        minecraft.gameMode = new MultiPlayerGameMode(connection);
        NeoForge.EVENT_BUS.post(new ClientPlayerNetworkEvent.LoggingIn(minecraft.gameMode, clientPlayer));
    }

    // Before the first start(): the host loads these mods as usual but then reports them as not loaded (ModList.isLoaded).
    public static synchronized void reportNotLoaded(String... modIds) {
        if (booted) {
            throw new IllegalStateException("The mods are already loaded");
        }
        Loader.notLoaded.addAll(List.of(modIds));
    }

    public static ServerLevel level() {
        return level;
    }

    public static ServerPlayer player() {
        return player;
    }

    public static LocalPlayer clientPlayer() {
        return clientPlayer;
    }

    public static Minecraft minecraft() {
        return Minecraft.getInstance();
    }

    // The host's fluid tank item (host:tank, 8000 mB), whose fluid handler NeoForge's FluidUtil finds.
    public static TankItem tank() {
        return Loader.tank;
    }

    public static void setBlock(BlockPos pos, Block block) {
        setBlock(pos, block.defaultBlockState());
    }

    public static void setBlock(BlockPos pos, BlockState state) {
        level.setBlock(pos, state, Block.UPDATE_ALL);
    }

    // Like the game: the client uses the block with the LocalPlayer, then the server with the ServerPlayer.
    public static InteractionResult rightClick(BlockPos pos) {
        BlockHitResult hit = new BlockHitResult(Vec3.atCenterOf(pos), Direction.UP, pos, false);
        clientLevel.getBlockState(pos).useWithoutItem(clientLevel, clientPlayer, hit);
        return level.getBlockState(pos).useWithoutItem(level, player, hit);
    }

    // A click on the server menu, as a container-click packet is handled; the client hears of it through the sync packets.
    public static void click(int slot, int button, ClickType type) {
        player.containerMenu.clicked(slot, button, type, player);
        player.containerMenu.broadcastChanges();
    }

    // One game tick: the server player's menu sync and validity check, then the client's screen tick.
    public static void tick() {
        level.tick(() -> true);
        AbstractContainerMenu menu = player.containerMenu;
        menu.broadcastChanges();
        if (!menu.stillValid(player)) {
            player.closeContainer();
        }
        NeoForge.EVENT_BUS.post(new ClientTickEvent.Pre());
        if (minecraft().screen != null) {
            minecraft().screen.tick();
        }
        NeoForge.EVENT_BUS.post(new ClientTickEvent.Post());
    }

    // Escape on the open screen; with no screen the server closes the menu.
    public static void closeMenu() {
        Screen screen = minecraft().screen;
        if (screen != null) {
            screen.keyPressed(256, 0, 0);
        } else if (player.containerMenu != player.inventoryMenu) {
            player.closeContainer();
        }
    }

    // Adds a recipe to those already loaded (client and server share the recipe manager).
    public static RecipeHolder<?> addRecipe(String id, Recipe<?> recipe) {
        RecipeManager manager = level.getRecipeManager();
        List<RecipeHolder<?>> recipes = new ArrayList<>(manager.getRecipes());
        RecipeHolder<?> holder = new RecipeHolder<>(ResourceLocation.parse(id), recipe);
        recipes.add(holder);
        manager.replaceRecipes(recipes);
        return holder;
    }

    // Puts a copy into the server player's inventory (what does not fit is lost, like /give) and syncs the open menu.
    public static boolean give(ItemStack stack) {
        boolean added = player.getInventory().add(stack.copy());
        player.containerMenu.broadcastChanges();
        return added;
    }

    // Draws the current screen as the game does each frame, with NeoForge's render events; returns what was drawn.
    public static GuiGraphics render(int mouseX, int mouseY) {
        GuiGraphics graphics = new GuiGraphics(minecraft());
        Screen screen = minecraft().screen;
        if (screen != null) {
            if (!NeoForge.EVENT_BUS.post(new ScreenEvent.Render.Pre(screen, graphics, mouseX, mouseY, 0.0F)).isCanceled()) {
                screen.render(graphics, mouseX, mouseY, 0.0F);
            }
            NeoForge.EVENT_BUS.post(new ScreenEvent.Render.Post(screen, graphics, mouseX, mouseY, 0.0F));
        }
        return graphics;
    }

    // A mouse press and release on the current screen, with NeoForge's mouse events; true if the screen handled the press.
    public static boolean mouseClick(double mouseX, double mouseY, int button) {
        Screen screen = minecraft().screen;
        if (screen == null) {
            return false;
        }
        boolean handled = NeoForge.EVENT_BUS.post(new ScreenEvent.MouseButtonPressed.Pre(screen, mouseX, mouseY, button)).isCanceled();
        if (!handled) {
            handled = screen.mouseClicked(mouseX, mouseY, button);
            NeoForge.EVENT_BUS.post(new ScreenEvent.MouseButtonPressed.Post(screen, mouseX, mouseY, button, handled));
        }
        if (minecraft().screen == screen) {
            screen.mouseReleased(mouseX, mouseY, button);
        }
        return handled;
    }

    public static boolean scroll(double mouseX, double mouseY, double scrollY) {
        Screen screen = minecraft().screen;
        return screen != null && screen.mouseScrolled(mouseX, mouseY, 0.0D, scrollY);
    }
}
