/*
 * Registers a fixed set of texture names with a TextureMap. The constructor keeps the set, and
 * func_177059_a wraps each string in a ResourceLocation and passes it to the map's func_174942_a.
 */
package miteren;

import java.util.Set;

import net.minecraft.client.renderer.texture.ITextureMapPopulator;
import net.minecraft.client.renderer.texture.TextureMap;
import net.minecraft.util.ResourceLocation;

final class TextureSetPopulator
    implements ITextureMapPopulator
{

    public final void func_177059_a(TextureMap texturemap)
    {
        // The cast assumes every element is a String; any other element type throws
        // ClassCastException here.
        for (String s : (Set<String>)resources)
        {
            texturemap.func_174942_a(new ResourceLocation(s));
        }

    }

    public TextureSetPopulator(Set set)
    {
        resources = set;
    }

    private Set resources;
}
