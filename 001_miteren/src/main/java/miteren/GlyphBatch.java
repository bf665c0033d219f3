package miteren;

import net.minecraft.client.renderer.vertex.DefaultVertexFormats;

import org.lwjgl.opengl.GL11;

/**
 * Gathers GlyphFontRenderer's glyph quads into one draw, and walks the text it draws with its
 * formatting codes.
 */
final class GlyphBatch
{
    /**
     * The default font's glyphs in the order of its texture, 16 a row; a glyph's index here is its
     * cell and its entry in field_78286_d.
     */
    private static final String DEFAULT_GLYPHS =
        "\u00c0\u00c1\u00c2\u00c8\u00ca\u00cb\u00cd\u00d3\u00d4\u00d5\u00da\u00df\u00e3\u00f5\u011f\u0130\u0131\u0152\u0153\u015e\u015f\u0174\u0175\u017e\u0207\u0000\u0000\u0000\u0000\u0000\u0000\u0000" +
        " !\"#$%&'()*+,-./0123456789:;<=>?@ABCDEFGHIJKLMNOPQRSTUVWXYZ[\\]^_`abcdefghijklmnopqrstuvwxyz{|}~\u0000" +
        "\u00c7\u00fc\u00e9\u00e2\u00e4\u00e0\u00e5\u00e7\u00ea\u00eb\u00e8\u00ef\u00ee\u00ec\u00c4\u00c5\u00c9\u00e6\u00c6\u00f4\u00f6\u00f2\u00fb\u00f9\u00ff\u00d6\u00dc\u00f8\u00a3\u00d8\u00d7\u0192\u00e1\u00ed\u00f3\u00fa\u00f1\u00d1\u00aa\u00ba\u00bf\u00ae\u00ac\u00bd\u00bc\u00a1\u00ab\u00bb\u2591\u2592\u2593\u2502\u2524\u2561\u2562\u2556\u2555\u2563\u2551\u2557\u255d\u255c\u255b\u2510\u2514\u2534\u252c\u251c\u2500\u253c\u255e\u255f\u255a\u2554\u2569\u2566\u2560\u2550\u256c\u2567\u2568\u2564\u2565\u2559\u2558\u2552\u2553\u256b\u256a\u2518\u250c\u2588\u2584\u258c\u2590\u2580\u03b1\u03b2\u0393\u03c0\u03a3\u03c3\u03bc\u03c4\u03a6\u0398\u03a9\u03b4\u221e\u2205\u2208\u2229\u2261\u00b1\u2265\u2264\u2320\u2321\u00f7\u2248\u00b0\u2219\u00b7\u221a\u207f\u00b2\u25a0\u0000";

    /** The codes after a section sign: 16 colours, then obfuscated, bold, strikethrough, underline, italic, reset. */
    private static final String CODES = "0123456789abcdefklmnor";

    /** The font's line height. */
    private static final int FONT_HEIGHT = 9;

    static void beginQuads()
    {
        GlyphFontRenderer.buffer.func_181668_a(GL11.GL_QUADS, DefaultVertexFormats.field_181707_g);
    }

    /**
     * Draws the quads gathered since beginQuads.
     */
    static void endQuads()
    {
        GlyphFontRenderer.buffer.func_178977_d();
        GlyphFontRenderer.uploader.func_181679_a(GlyphFontRenderer.buffer);
    }

    static void addVertex(float x, float y, float u, float v)
    {
        GlyphFontRenderer.buffer.func_181662_b(x, y, 0.0D).func_187315_a(u, v).func_181675_d();
    }

    /**
     * The glyph's index in the default font, or -1 when only the unicode pages hold it.
     */
    static int glyphIndex(char character)
    {
        return DEFAULT_GLYPHS.indexOf(character);
    }

    /**
     * Draws text at x, y in color (in its shadow colour when shadow is set), following its
     * formatting codes, and returns the x where the text ends.
     */
    static float drawText(GlyphFontRenderer fontRenderer, String text, float x, float y, int color, boolean shadow)
    {
        if (shadow)
        {
            // a quarter of the brightness, same alpha
            color = (color & 0xFCFCFC) >> 2 | color & 0xFF000000;
        }
        final float alpha = (color >> 24 & 255) / 255.0F;
        setColor(color, alpha);
        boolean obfuscated = false, bold = false, strikethrough = false, underline = false, italic = false;

        for (int i = 0; i < text.length(); ++i)
        {
            char c = text.charAt(i);

            if (c == (char) 167 && i + 1 < text.length())
            {
                int code = CODES.indexOf(Character.toLowerCase(text.charAt(++i)));

                if (code < 16)
                {
                    // A colour ends the styles; an unknown code counts as white.
                    obfuscated = bold = strikethrough = underline = italic = false;
                    setColor(FcCore.colorAt((code < 0 ? 15 : code) + (shadow ? 16 : 0)), alpha);
                }
                else if (code == 16) obfuscated = true;
                else if (code == 17) bold = true;
                else if (code == 18) strikethrough = true;
                else if (code == 19) underline = true;
                else if (code == 20) italic = true;
                else
                {
                    obfuscated = bold = strikethrough = underline = italic = false;
                    setColor(color, alpha);
                }
                continue;
            }
            int index = glyphIndex(c);

            if (obfuscated && index != -1)
            {
                index = GlyphFontRenderer.pickRandomGlyph(fontRenderer, index);
                c = DEFAULT_GLYPHS.charAt(index);
            }
            final boolean unicode = index == -1 || fontRenderer.func_82883_a();
            // Unicode glyphs are drawn at half scale, so their shadow and bold offsets are half a unit.
            final float offset = unicode ? 0.5F : 1.0F;
            final float shift = unicode && shadow ? offset : 0.0F;

            float advance = drawChar(fontRenderer, c, index, unicode, x - shift, y - shift, italic);
            if (bold)
            {
                drawChar(fontRenderer, c, index, unicode, x - shift + offset, y - shift, italic);
                ++advance;
            }
            if (strikethrough)
            {
                drawLine(fontRenderer, x, y + FONT_HEIGHT / 2 - 1, x + advance, y + FONT_HEIGHT / 2);
            }
            if (underline)
            {
                drawLine(fontRenderer, x - 1.0F, y + FONT_HEIGHT - 1, x + advance, y + FONT_HEIGHT);
            }
            x += advance;
        }
        return x;
    }

    private static float drawChar(GlyphFontRenderer fontRenderer, char c, int index, boolean unicode, float x, float y, boolean italic)
    {
        if (c == ' ')
        {
            return 4.0F;
        }
        return unicode ? GlyphFontRenderer.drawGlyph(fontRenderer, c, x, y, italic) : GlyphFontRenderer.drawSymbol(fontRenderer, index, x, y, italic);
    }

    /**
     * A filled rectangle in the batch: its corners all take the texture's first white texel.
     */
    private static void drawLine(GlyphFontRenderer fontRenderer, float x1, float y1, float x2, float y2)
    {
        final long uv = GlyphFontRenderer.findGlyphOffset(fontRenderer);
        final float u = Float.intBitsToFloat((int) (uv >>> 32));
        final float v = Float.intBitsToFloat((int) uv);
        addVertex(x1, y2, u, v);
        addVertex(x2, y2, u, v);
        addVertex(x2, y1, u, v);
        addVertex(x1, y1, u, v);
    }

    /**
     * The batch takes one colour, so the quads gathered so far are drawn before it changes.
     */
    private static void setColor(int rgb, float alpha)
    {
        endQuads();
        beginQuads();
        GL11.glColor4f((rgb >> 16 & 255) / 255.0F, (rgb >> 8 & 255) / 255.0F, (rgb & 255) / 255.0F, alpha);
    }
}
