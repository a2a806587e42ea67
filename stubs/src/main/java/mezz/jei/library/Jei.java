// Stand-in for JEI 19's runtime (mezz.jei.library): finds @JeiPlugin classes through ModList scan data,
// runs their registration, keeps what they registered for tests, and starts a transfer like the "+" button.
package mezz.jei.library;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.Set;
import java.util.stream.Stream;
import mezz.jei.api.IModPlugin;
import mezz.jei.api.JeiPlugin;
import mezz.jei.api.constants.RecipeTypes;
import mezz.jei.api.gui.drawable.IDrawable;
import mezz.jei.api.gui.handlers.IGuiClickableArea;
import mezz.jei.api.gui.handlers.IGuiContainerHandler;
import mezz.jei.api.gui.ingredient.IRecipeSlotView;
import mezz.jei.api.gui.ingredient.IRecipeSlotsView;
import mezz.jei.api.recipe.IRecipeManager;
import mezz.jei.api.recipe.RecipeIngredientRole;
import mezz.jei.api.recipe.RecipeType;
import mezz.jei.api.recipe.category.IRecipeCategory;
import mezz.jei.api.recipe.transfer.IRecipeTransferError;
import mezz.jei.api.recipe.transfer.IRecipeTransferHandler;
import mezz.jei.api.recipe.transfer.IRecipeTransferHandlerHelper;
import mezz.jei.api.recipe.transfer.IRecipeTransferInfo;
import mezz.jei.api.registration.IGuiHandlerRegistration;
import mezz.jei.api.registration.IRecipeCatalystRegistration;
import mezz.jei.api.registration.IRecipeTransferRegistration;
import mezz.jei.api.runtime.IJeiRuntime;
import mezz.jei.library.transfer.BasicRecipeTransferHandler;
import mezz.jei.library.transfer.BasicRecipeTransferInfo;
import mezz.jei.library.transfer.TransferError;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.screens.inventory.AbstractContainerScreen;
import net.minecraft.client.renderer.Rect2i;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.MenuType;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.crafting.Ingredient;
import net.minecraft.world.item.crafting.Recipe;
import net.minecraft.world.item.crafting.RecipeHolder;
import net.minecraft.world.item.crafting.ShapedRecipe;
import net.minecraft.world.level.ItemLike;
import net.neoforged.fml.ModList;
import net.neoforged.neoforgespi.language.ModFileScanData;
import org.jetbrains.annotations.Nullable;
import org.objectweb.asm.Type;

public final class Jei implements IJeiRuntime, IRecipeManager, IRecipeTransferRegistration, IRecipeCatalystRegistration,
        IGuiHandlerRegistration, IRecipeTransferHandlerHelper {
    private static Jei current;

    private final List<IModPlugin> plugins = new ArrayList<>();
    private final Map<ResourceLocation, IRecipeCategory<?>> categories = new LinkedHashMap<>();
    private final Map<ResourceLocation, List<ItemStack>> catalysts = new LinkedHashMap<>();
    private final List<IRecipeTransferHandler<?, ?>> transferHandlers = new ArrayList<>();
    private final List<Map.Entry<Class<?>, IGuiContainerHandler<?>>> guiHandlers = new ArrayList<>();

    // Starts (or restarts) JEI: the game does this once the client has joined a world.
    public static synchronized Jei start() {
        stop();
        Jei jei = new Jei();
        // getRecipeCategory and getRecipeType know only these five categories, each with just a
        // type and an item icon, because no plugin's registerCategories is ever called; JEI also
        // has its other vanilla categories and the plugins' own.
        jei.addVanillaCategory(RecipeTypes.CRAFTING, "gui.jei.category.craftingTable", "crafting_table");
        jei.addVanillaCategory(RecipeTypes.SMELTING, "gui.jei.category.smelting", "furnace");
        jei.addVanillaCategory(RecipeTypes.SMOKING, "gui.jei.category.smoking", "smoker");
        jei.addVanillaCategory(RecipeTypes.BLASTING, "gui.jei.category.blasting", "blast_furnace");
        jei.addVanillaCategory(RecipeTypes.BREWING, "gui.jei.category.brewing", "brewing_stand");
        jei.plugins.addAll(findPlugins());
        // Only the transfer, catalyst and GUI handler hooks run here, then onRuntimeAvailable; JEI
        // also calls each plugin's other registration methods, such as registerCategories and
        // registerRecipes, first.
        jei.plugins.forEach(plugin -> plugin.registerRecipeTransferHandlers(jei));
        jei.plugins.forEach(plugin -> plugin.registerRecipeCatalysts(jei));
        jei.plugins.forEach(plugin -> plugin.registerGuiHandlers(jei));
        current = jei;
        jei.plugins.forEach(plugin -> plugin.onRuntimeAvailable(jei));
        return jei;
    }

    public static synchronized void stop() {
        if (current != null) {
            Jei old = current;
            current = null;
            old.plugins.forEach(IModPlugin::onRuntimeUnavailable);
        }
    }

    @Nullable
    public static Jei get() {
        return current;
    }

    private static List<IModPlugin> findPlugins() {
        Type annotation = Type.getType(JeiPlugin.class);
        Set<String> names = new LinkedHashSet<>();
        for (ModFileScanData scanData : ModList.get().getAllScanData()) {
            for (ModFileScanData.AnnotationData data : scanData.getAnnotations()) {
                if (annotation.equals(data.annotationType())) {
                    names.add(data.clazz().getClassName());
                }
            }
        }
        List<IModPlugin> found = new ArrayList<>();
        for (String name : names) {
            try {
                found.add(Class.forName(name).asSubclass(IModPlugin.class).getDeclaredConstructor().newInstance());
            } catch (ReflectiveOperationException e) {
                throw new IllegalStateException("Failed to create JEI plugin " + name, e);
            }
        }
        return found;
    }

    private <T> void addVanillaCategory(RecipeType<T> type, String titleKey, String iconItem) {
        IDrawable icon = new IDrawable() {
            @Override
            public int getWidth() {
                return 16;
            }

            @Override
            public int getHeight() {
                return 16;
            }

            @Override
            public void draw(GuiGraphics guiGraphics, int xOffset, int yOffset) {
                guiGraphics.renderItem(new ItemStack(BuiltInRegistries.ITEM.get(ResourceLocation.withDefaultNamespace(iconItem))), xOffset, yOffset);
            }
        };
        categories.put(type.getUid(), new IRecipeCategory<T>() {
            @Override
            public RecipeType<T> getRecipeType() {
                return type;
            }

            @Override
            public IDrawable getIcon() {
                return icon;
            }
        });
    }

    // ---- what tests read ----

    public List<ItemStack> getRecipeCatalysts(ResourceLocation recipeUid) {
        return catalysts.getOrDefault(recipeUid, List.of());
    }

    public Map<ResourceLocation, List<ItemStack>> getRecipeCatalysts() {
        return catalysts;
    }

    public List<Rect2i> getGuiExtraAreas(AbstractContainerScreen<?> screen) {
        List<Rect2i> areas = new ArrayList<>();
        for (IGuiContainerHandler<AbstractContainerScreen<?>> handler : handlersFor(screen)) {
            areas.addAll(handler.getGuiExtraAreas(screen));
        }
        return areas;
    }

    // The recipe types a click at the (absolute) mouse position would show.
    public List<RecipeType<?>> getClickAreaRecipeTypes(AbstractContainerScreen<?> screen, double mouseX, double mouseY) {
        double guiX = mouseX - screen.getGuiLeft();
        double guiY = mouseY - screen.getGuiTop();
        List<RecipeType<?>> types = new ArrayList<>();
        for (IGuiContainerHandler<AbstractContainerScreen<?>> handler : handlersFor(screen)) {
            for (IGuiClickableArea area : handler.getGuiClickableAreas(screen, guiX, guiY)) {
                if (area.getArea().contains((int) guiX, (int) guiY)) {
                    types.addAll(area.getRecipeTypes());
                }
            }
        }
        return types;
    }

    @SuppressWarnings("unchecked")
    private List<IGuiContainerHandler<AbstractContainerScreen<?>>> handlersFor(AbstractContainerScreen<?> screen) {
        List<IGuiContainerHandler<AbstractContainerScreen<?>>> found = new ArrayList<>();
        for (Map.Entry<Class<?>, IGuiContainerHandler<?>> entry : guiHandlers) {
            if (entry.getKey().isInstance(screen)) {
                found.add((IGuiContainerHandler<AbstractContainerScreen<?>>) entry.getValue());
            }
        }
        return found;
    }

    // The "+" button of a recipe shown by JEI, for the client player's open menu; doTransfer false only checks.
    @Nullable
    @SuppressWarnings("unchecked")
    public <R> IRecipeTransferError transfer(RecipeType<R> type, R recipe, boolean maxTransfer, boolean doTransfer) {
        Player player = Minecraft.getInstance().player;
        AbstractContainerMenu menu = player.containerMenu;
        for (IRecipeTransferHandler<?, ?> candidate : transferHandlers) {
            if (candidate.getContainerClass().isInstance(menu) && candidate.getRecipeType().getUid().equals(type.getUid())
                    && candidate.getMenuType().map(menuType -> menuType == menu.getType()).orElse(true)) {
                IRecipeTransferHandler<AbstractContainerMenu, R> handler = (IRecipeTransferHandler<AbstractContainerMenu, R>) candidate;
                return handler.transferRecipe(menu, recipe, slotsView(type, recipe, player), player, maxTransfer, doTransfer);
            }
        }
        return new TransferError(IRecipeTransferError.Type.INTERNAL, Component.literal("No recipe transfer handler"));
    }

    // Lays the recipe out the way its category would: crafting inputs on a 3x3 grid, then the output.
    private static IRecipeSlotsView slotsView(RecipeType<?> type, Object recipe, Player player) {
        List<IRecipeSlotView> views = new ArrayList<>();
        if (recipe instanceof RecipeHolder<?> holder) {
            Recipe<?> value = holder.value();
            List<Ingredient> ingredients = value.getIngredients();
            boolean grid = type.getUid().equals(RecipeTypes.CRAFTING.getUid());
            int width = value instanceof ShapedRecipe shaped ? shaped.getWidth()
                    : ingredients.size() <= 1 ? 1 : ingredients.size() <= 4 ? 2 : 3;
            int slots = grid ? 9 : ingredients.size();
            List<List<ItemStack>> inputs = new ArrayList<>();
            for (int i = 0; i < slots; i++) {
                inputs.add(List.of());
            }
            for (int i = 0; i < ingredients.size(); i++) {
                int slot = grid ? (i / width) * 3 + i % width : i;
                if (slot < slots) {
                    inputs.set(slot, List.of(ingredients.get(i).getItems()));
                }
            }
            inputs.forEach(stacks -> views.add(view(RecipeIngredientRole.INPUT, stacks)));
            views.add(view(RecipeIngredientRole.OUTPUT, List.of(value.getResultItem(player.level().registryAccess()))));
        }
        // A recipe that is not a RecipeHolder, such as a brewing recipe, gets a view with no slots
        // at all, whereas JEI lays out each category's own slots.
        return () -> views;
    }

    private static IRecipeSlotView view(RecipeIngredientRole role, List<ItemStack> stacks) {
        return new IRecipeSlotView() {
            @Override
            public RecipeIngredientRole getRole() {
                return role;
            }

            @Override
            public Stream<ItemStack> getItemStacks() {
                return stacks.stream().filter(stack -> !stack.isEmpty());
            }
        };
    }

    // ---- IJeiRuntime / IRecipeManager ----

    @Override
    public IRecipeManager getRecipeManager() {
        return this;
    }

    @Override
    @SuppressWarnings("unchecked")
    public <T> IRecipeCategory<T> getRecipeCategory(RecipeType<T> recipeType) {
        IRecipeCategory<?> category = categories.get(recipeType.getUid());
        if (category == null) {
            throw new IllegalStateException("Unknown recipe type: " + recipeType);
        }
        return (IRecipeCategory<T>) category;
    }

    @Override
    public Optional<RecipeType<?>> getRecipeType(ResourceLocation recipeUid) {
        return Optional.ofNullable(categories.get(recipeUid)).map(IRecipeCategory::getRecipeType);
    }

    // ---- registrations ----

    @Override
    public IRecipeTransferHandlerHelper getTransferHelper() {
        return this;
    }

    @Override
    public <C extends AbstractContainerMenu, R> void addRecipeTransferHandler(IRecipeTransferHandler<C, R> recipeTransferHandler,
                                                                              RecipeType<R> recipeType) {
        // The recipeType argument is ignored: transfer matches on the handler's own getRecipeType,
        // while JEI files the handler under the type passed here.
        transferHandlers.add(recipeTransferHandler);
    }

    @Override
    public void addRecipeCatalysts(RecipeType<?> recipeType, ItemLike... ingredients) {
        List<ItemStack> list = catalysts.computeIfAbsent(recipeType.getUid(), uid -> new ArrayList<>());
        for (ItemLike ingredient : ingredients) {
            list.add(new ItemStack(ingredient));
        }
    }

    @Override
    public <T extends AbstractContainerScreen<?>> void addGuiContainerHandler(Class<? extends T> guiClass,
                                                                              IGuiContainerHandler<T> guiHandler) {
        guiHandlers.add(Map.entry(guiClass, guiHandler));
    }

    @Override
    public <T extends AbstractContainerScreen<?>> void addRecipeClickArea(Class<? extends T> guiContainerClass, int xPos, int yPos,
                                                                          int width, int height, RecipeType<?>... recipeTypes) {
        IGuiClickableArea area = IGuiClickableArea.createBasic(xPos, yPos, width, height, recipeTypes);
        addGuiContainerHandler(guiContainerClass, new IGuiContainerHandler<T>() {
            @Override
            public List<IGuiClickableArea> getGuiClickableAreas(T containerScreen, double guiMouseX, double guiMouseY) {
                return List.of(area);
            }
        });
    }

    @Override
    public <C extends AbstractContainerMenu, R> IRecipeTransferInfo<C, R> createBasicRecipeTransferInfo(
            Class<? extends C> containerClass, @Nullable MenuType<C> menuType, RecipeType<R> recipeType,
            int recipeSlotStart, int recipeSlotCount, int inventorySlotStart, int inventorySlotCount) {
        return new BasicRecipeTransferInfo<>(containerClass, menuType, recipeType, recipeSlotStart, recipeSlotCount,
                inventorySlotStart, inventorySlotCount);
    }

    @Override
    public <C extends AbstractContainerMenu, R> IRecipeTransferHandler<C, R> createUnregisteredRecipeTransferHandler(
            IRecipeTransferInfo<C, R> recipeTransferInfo) {
        return new BasicRecipeTransferHandler<>(recipeTransferInfo);
    }
}
