/*
 * Draws text as batched textured quads through GlyphBatch. The string-drawing override opens one
 * batch, draws an optional shadow pass and then the main pass, closes the batch and clears
 * boundTexture. drawGlyph and drawSymbol add four vertices per character; whenever the needed
 * texture differs from boundTexture they flush the batch and bind the new texture, so queued quads
 * keep their old texture. findGlyphOffset finds the UV of an opaque white texel in the bound
 * texture and caches it.
 */
package miteren;

import miteren.bootstrap.FcBootstrap;

import java.awt.image.BufferedImage;
import java.io.IOException;
import java.io.InputStream;
import java.util.Arrays;

import javax.imageio.ImageIO;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.FontRenderer;
import net.minecraft.client.renderer.BufferBuilder;
import net.minecraft.client.renderer.WorldVertexBufferUploader;
import net.minecraft.client.renderer.texture.TextureManager;
import net.minecraft.client.settings.GameSettings;
import net.minecraft.util.ResourceLocation;

import org.lwjgl.opengl.GL11;

/**
 * Font renderer that draws its glyphs as batched quads.
 */
public final class GlyphFontRenderer extends FontRenderer
{
    /**
     * Texture currently bound for glyph drawing: {@code -1} none, {@code -2} the
     * default font texture, otherwise the index of the unicode page.
     */
    private static int boundTexture = -1;

    /**
     * Read once when the class loads; a later config change does not affect it.
     */
    private static boolean resizeUnicodeText = FcBootstrap.getInstance().config.extraTweaks.resizeUnicodeText;
    
    public static int unicodeFlag;

    public GlyphFontRenderer(GameSettings settings, ResourceLocation fontTexture, TextureManager textureManager, boolean isUnicode)
    {
        super(settings, fontTexture, textureManager, isUnicode);
    }

    public static final BufferBuilder buffer = new BufferBuilder(0x4000);
    public static final WorldVertexBufferUploader uploader = new WorldVertexBufferUploader();

    @Override
    public final int func_175065_a(String string, float x, float y, int color, boolean shadow)
    {
        if (string == null)
        {
            return 0;
        }
        else
        {
            if (func_78260_a())
            {
                string = func_147647_b(string);
            }
    
            // When the top six alpha bits are zero, alpha is forced to full: 0x00FFFFFF and
            // 0x03FFFFFF both become 0xFFFFFFFF, while 0x80FFFFFF stays unchanged.
            if ((color & 0xfc000000) == 0)
            {
                color |= 0xff000000;
            }
            
            float width = 0.0F;
            GL11.glEnable(GL11.GL_ALPHA_TEST);
            GL11.glColor4f(1.0F, 1.0F, 1.0F, 1.0F);
            GlyphBatch.beginQuads();
            if (shadow)
            {
                // The shadow pass is drawn one unit down and right of the text; the returned width
                // is the larger of the two passes.
                width = GlyphBatch.drawText(this, string, x + 1.0F, y + 1.0F, color, true);
            }
            width = Math.max(width, GlyphBatch.drawText(this, string, x, y, color, false));
            GlyphBatch.endQuads();
            // Reset so that the next call rebinds its texture instead of assuming one is still
            // bound.
            boundTexture = -1;
            return (int) width;
        }
    }
    
    @Override
    public final int func_78263_a(char character)
    {
        if (character == (char) 167)
        {
            return -1;
        }
        else if (character == ' ')
        {
            return 4;
        }
        else
        {
            // Characters with a glyph index use the width table unless func_82883_a() is true; all
            // others take their width from the edge byte.
            int index = GlyphBatch.glyphIndex(character);

            if (index != -1 && !func_82883_a())
            {
                return field_78286_d[index];
            }
            else
            {
                byte edges = field_78287_e[character];

                if (edges != 0)
                {
                    // The width is half the texel span, plus 1, and a right edge past 8 counts as
                    // the full 16-texel cell. Without resizing, edges 0x15 give (6-1)/2 = 2.5,
                    // rounded to 3, so the width is 4. With resizing, edges 0x2E give 8 ×
                    // 1.3333334, rounded to 11, so the width is 12.
                    float left = edges >>> 4;
                    float right = (edges & 15) + 1;

                    if (right > 8.0F)
                    {
                        right = 16.0F;
                        left = 0.0F;
                    }

                    right = (right - left) / 2.0F;
                    return Math.round(right * (resizeUnicodeText ? 1.3333334F : 1.0F)) + 1;
                }
                else
                {
                    return 0;
                }
            }
        }
    }
    
    public static int drawGlyph(GlyphFontRenderer fontRenderer, char glyph, float x, float y, boolean italic)
    {
        /*
         * The high 4 bits of field_78287_e[glyph] give the left edge of the glyph,
         * the low 4 bits plus 1 its right edge. A unicode page holds 16 x 16 glyphs.
         */
        byte edges;
        if ((edges = fontRenderer.field_78287_e[glyph]) == 0)
        {
            return 0;
        }
        // Each unicode page holds 256 characters, so the high byte selects the page texture; for
        // example, glyph 0x4E2D uses page 0x4E.
        int page = glyph / 256;
        if (boundTexture != page)
        {
            GlyphBatch.endQuads();
            GlyphBatch.beginQuads();
            Minecraft.func_71410_x().field_71446_o.func_110577_a(fontRenderer.func_111271_a(page));
            boundTexture = page;
        }
        float scaleFactor = resizeUnicodeText ? 1.3333334F : 1.0F;
        // With resizing on, the top edge rises by 7.99 × 0.3333334, about 2.66 units, so the glyph
        // grows in height by the same factor as its width.
        float secondY = 7.99F * (scaleFactor - 1.0F);
        float startX = edges >>> 4;
        float endX = (edges & 0xF) + 1;
        // The cell column is glyph % 16 and the row is (glyph & 255) / 16, each cell 16 texels
        // wide. For 0x4E2D that is column 13 and row 2, giving offsetX = 208 + startX and offsetY
        // = 32. The UVs below divide by 256, the page width in texels.
        float offsetX = (glyph % 16 << 4) + startX;
        float offsetY = (glyph & 255) / 16 << 4;
        // Page cells are 16 texels tall against 7.99 screen units, so half of texelWidth is the on-screen
        // width.
        float texelWidth = endX - startX - 0.02F;
        // In italic, the bottom edge moves one unit left and the top edge one unit right.
        float italicShift = italic ? 1 : 0;
        GlyphBatch.addVertex(x - italicShift, y + 7.99F, offsetX / 256, (offsetY + 15.98F) / 256);
        GlyphBatch.addVertex(x + texelWidth / 2.0F * scaleFactor - italicShift, y + 7.99F, (offsetX + texelWidth) / 256, (offsetY + 15.98F) / 256);
        GlyphBatch.addVertex(x + texelWidth / 2.0F * scaleFactor + italicShift, y - secondY, (offsetX + texelWidth) / 256, offsetY / 256);
        GlyphBatch.addVertex(x + italicShift, y - secondY, offsetX / 256, offsetY / 256);
        // The advance follows the same rule as the width method: half the edge span, scaled,
        // rounded, plus 1.
        return Math.round((endX - startX) / 2.0F * scaleFactor) + 1;
    }
    
    public static int drawSymbol(GlyphFontRenderer fontRenderer, int id, float startX, float startY, boolean italic)
    {
        if (boundTexture != -2)
        {
            GlyphBatch.endQuads();
            GlyphBatch.beginQuads();
            Minecraft.func_71410_x().field_71446_o.func_110577_a(fontRenderer.field_111273_g);
            boundTexture = -2;
        }
        // The default font texture is 128 texels wide with 16 × 16 cells of 8 texels each; for
        // example, id 65 gives cellX 8 and cellY 32.
        float cellX = id % 16 << 3;
        float cellY = id / 16 << 3;
        int italicShift = italic ? 1 : 0;
        float w = fontRenderer.field_78286_d[id] - 1.01F;
        GlyphBatch.addVertex(startX - italicShift, startY + 7.99F, cellX / 128.0F, (cellY + 7.99F) / 128.0F);
        GlyphBatch.addVertex(startX + w - italicShift, startY + 7.99F, (cellX + w) / 128.0F, (cellY + 7.99F) / 128.0F);
        GlyphBatch.addVertex(startX + w + italicShift, startY, (cellX + w) / 128.0F, cellY / 128.0F);
        GlyphBatch.addVertex(startX + italicShift, startY, cellX / 128.0F, cellY / 128.0F);
        return fontRenderer.field_78286_d[id];
    }

    /**
     * Cached UV of the first opaque white texel per texture, packed into a long;
     * index 0 is the default font texture, page + 1 a unicode page.
     */
    private static long[] cache = new long[0];
    
    /**
     * Keeps drawing random indices into the width table until one has the same width as glyph.
     * Since glyph itself qualifies, a match exists whenever glyph is a valid index.
     */
    public static int pickRandomGlyph(GlyphFontRenderer fontRenderer, int glyph)
    {
        int n;
        do
        {
            n = fontRenderer.field_78289_c.nextInt(fontRenderer.field_78286_d.length);
        }
        while (fontRenderer.field_78286_d[glyph] != fontRenderer.field_78286_d[n]);
        return n;
    }

    public static long findGlyphOffset(GlyphFontRenderer fontRenderer)
    {
        if (boundTexture == -1)
        {
            return 0L;
        }
        int i;
        // A cached -1 means not yet computed, so the image is read only for such slots and for
        // indices beyond the array.
        if ((i = boundTexture == -2 ? 0 : boundTexture + 1) < cache.length && cache[i] != -1L)
        {
            return cache[i];
        }
        ResourceLocation location = boundTexture == -2 ? fontRenderer.field_111273_g :
            fontRenderer.func_111271_a(boundTexture);
        long l = 0L;

        InputStream stream = null;
        try
        {
            BufferedImage image = ImageIO.read(stream = Minecraft.func_71410_x().
                func_110442_L().func_110536_a(location).func_110527_b());

            search:
            for (int y = 0; y < image.getHeight(); ++y)
            {
                for (int x = 0; x < image.getWidth(); ++x)
                {
                    // getRGB returns -1 only for an opaque white pixel, 0xFFFFFFFF.
                    if (image.getRGB(x, y) == -1)
                    {
                        float u = (x + 0.5F) / image.getWidth();
                        float v = (y + 0.5F) / image.getHeight();
                        // u goes in the high 32 bits and v in the low 32. Masking v stops its sign
                        // extension from overwriting u.
                        l = (long) Float.floatToRawIntBits(u) << 32 | Float.floatToRawIntBits(v) & 0xFFFFFFFFL;
                        break search;
                    }
                }
            }
        }
        catch(final IOException ignore)
        {
            // On failure, or when no white texel exists, l stays 0 and 0 is cached, so the image
            // is not read again for this texture.
            ignore.printStackTrace();
        }
        finally
        {
            try
            {
                if (stream != null)
                {
                    stream.close();
                }
            }
            catch (final IOException ignore) { }
        }
        // Growing the array fills the new slots with -1 so they read as uncomputed. For example,
        // boundTexture 3 maps to index 4, which grows an empty cache to 5 slots.
        if (i >= cache.length)
        {
            long[] c = new long[i + 1];
            System.arraycopy(cache, 0, c, 0, cache.length);
            Arrays.fill(c, cache.length, c.length, -1L);
            cache = c;
        }
        cache[i] = l;
        return cache[i];
    }
}
