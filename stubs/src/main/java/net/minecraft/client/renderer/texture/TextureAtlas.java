// Stand-in for Minecraft 1.21.1 net.minecraft.client.renderer.texture.TextureAtlas: hands out named sprites; an unknown or
// null name gives the missing sprite, as the game does.
package net.minecraft.client.renderer.texture;

import java.util.HashMap;
import java.util.Map;
import net.minecraft.resources.ResourceLocation;

public class TextureAtlas {
    public static final ResourceLocation LOCATION_BLOCKS = ResourceLocation.withDefaultNamespace("textures/atlas/blocks.png");
    private static final ResourceLocation MISSING = ResourceLocation.withDefaultNamespace("missingno");
    private final ResourceLocation location;
    private final Map<ResourceLocation, TextureAtlasSprite> sprites = new HashMap<>();

    public TextureAtlas(ResourceLocation location) {
        this.location = location;
    }

    public TextureAtlasSprite getSprite(ResourceLocation name) {
        ResourceLocation key = name == null ? MISSING : name;
        return sprites.computeIfAbsent(key, id -> new TextureAtlasSprite(location, new SpriteContents(id)));
    }
}
