// Stand-in for libGDX BitmapFont: measures text from the glyph metrics of its .fnt file (AngelCode text format), or with plain fixed metrics when made without one; draws nothing.
package com.badlogic.gdx.graphics.g2d;

import com.badlogic.gdx.files.FileHandle;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.utils.Disposable;
import com.badlogic.gdx.utils.GdxRuntimeException;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class BitmapFont implements Disposable {
    public static class TextBounds {
        public float width, height;
    }

    private static final Pattern ATTRIBUTE = Pattern.compile("(\\w+)=(\"[^\"]*\"|\\S+)");
    private static final int PLAIN_ADVANCE = 8;

    private final Map<Character, Integer> advances = new HashMap<Character, Integer>();
    private final Map<Integer, Integer> kernings = new HashMap<Integer, Integer>();
    private float lineHeight = 18, capHeight = 11, scaleX = 1, scaleY = 1;
    private final TextBounds bounds = new TextBounds();
    private final boolean plain;

    /**
     * No font file is read here: every character is 8 units wide, line height is 18 and cap height
     * is 11. libGDX's no-argument constructor loads its built-in default font instead, so text
     * measured with the two differs.
     */
    public BitmapFont() {
        plain = true;
    }

    /**
     * Only the glyph metrics of the .fnt file are read. flip is ignored and no page image is
     * loaded, whereas libGDX flips the glyphs for y-down coordinates when flip is true and loads
     * the page texture.
     */
    public BitmapFont(FileHandle fontFile, boolean flip) {
        plain = false;
        float maxHeight = 0, capitalHeight = 0;
        try (BufferedReader reader = new BufferedReader(new InputStreamReader(fontFile.read(), "UTF-8"))) {
            for (String line; (line = reader.readLine()) != null;) {
                Map<String, String> a = new HashMap<String, String>();
                for (Matcher m = ATTRIBUTE.matcher(line); m.find();) {
                    a.put(m.group(1), m.group(2));
                }
                if (line.startsWith("common ")) {
                    lineHeight = Integer.parseInt(a.get("lineHeight"));
                } else if (line.startsWith("char ")) {
                    int id = Integer.parseInt(a.get("id")), height = Integer.parseInt(a.get("height"));
                    advances.put((char) id, Integer.parseInt(a.get("xadvance")));
                    maxHeight = Math.max(maxHeight, height);
                    if (id >= 'A' && id <= 'Z' && capitalHeight == 0) capitalHeight = height;
                } else if (line.startsWith("kerning ")) {
                    kernings.put(Integer.parseInt(a.get("first")) << 16 | Integer.parseInt(a.get("second")),
                            Integer.parseInt(a.get("amount")));
                }
            }
        } catch (IOException e) {
            throw new GdxRuntimeException("Error loading font file: " + fontFile, e);
        }
        capHeight = capitalHeight > 0 ? capitalHeight : maxHeight;
    }

    private float lineWidth(CharSequence str) {
        float width = 0;
        char last = 0;
        for (int i = 0; i < str.length(); i++) {
            char ch = str.charAt(i);
            Integer advance = plain ? Integer.valueOf(PLAIN_ADVANCE) : advances.get(ch);
            if (advance == null) continue;
            if (last != 0) {
                Integer kerning = kernings.get(last << 16 | ch);
                if (kerning != null) width += kerning;
            }
            width += advance;
            last = ch;
        }
        return width * scaleX;
    }

    /** Breaks the text at newlines and, with a wrap width above 0, at the last space that lets a line fit. */
    private List<String> lines(CharSequence str, float wrapWidth) {
        List<String> lines = new ArrayList<String>();
        for (String paragraph : str.toString().split("\n", -1)) {
            String rest = paragraph;
            while (wrapWidth > 0 && lineWidth(rest) > wrapWidth) {
                int end = 1;
                while (end < rest.length() && lineWidth(rest.substring(0, end + 1)) <= wrapWidth) end++;
                int space = rest.lastIndexOf(' ', end);
                if (space > 0) end = space;
                lines.add(rest.substring(0, end).trim());
                rest = rest.substring(end).trim();
            }
            lines.add(rest);
        }
        return lines;
    }

    private TextBounds bounds(List<String> lines) {
        float width = 0;
        for (String line : lines) width = Math.max(width, lineWidth(line));
        bounds.width = width;
        bounds.height = capHeight * scaleY + (lines.size() - 1) * getLineHeight();
        return bounds;
    }

    public TextBounds getMultiLineBounds(CharSequence str) {
        return bounds(lines(str, 0));
    }

    public TextBounds getWrappedBounds(CharSequence str, float wrapWidth) {
        return bounds(lines(str, wrapWidth));
    }

    public void draw(SpriteBatch batch, CharSequence str, float x, float y) {
    }

    public float getLineHeight() {
        return lineHeight * scaleY;
    }

    public void setScale(float scale) {
        scaleX = scaleY = scale;
    }

    public void setColor(Color color) {
    }

    @Override
    public void dispose() {
    }
}
