// Stand-in for the old libGDX Skin: reads a plain JSON skin file over one texture and returns its resources and styles by name.
package com.badlogic.gdx.scenes.scene2d.ui;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.files.FileHandle;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.graphics.g2d.NinePatch;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.utils.Disposable;
import com.badlogic.gdx.utils.GdxRuntimeException;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.lang.reflect.Field;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**
 * The file has a "resources" and a "styles" object, each mapping a class name (e.g.
 * "com.badlogic.gdx.scenes.scene2d.ui.Label$LabelStyle") to named entries. A TextureRegion is {x, y, width, height} in
 * the texture; a NinePatch an array of one region or of its nine parts, top left to bottom right; a Color {r, g, b, a};
 * a BitmapFont {file} beside the skin file; a style an object of its public fields, where a string names a resource.
 */
public class Skin implements Disposable {
    private final FileHandle skinFile;
    private final Texture texture;
    private final Map<String, JSONObject> entries = new HashMap<String, JSONObject>();
    private final Map<String, Object> loaded = new HashMap<String, Object>();

    public Skin(FileHandle skinFile, FileHandle textureFile) {
        this.skinFile = skinFile;
        texture = new Texture(textureFile);
        try {
            JSONObject json = new JSONObject(skinFile.readString());
            for (String section : new String[] {"resources", "styles"}) {
                JSONObject classes = json.getJSONObject(section);
                for (Iterator<String> names = classes.keys(); names.hasNext();) {
                    String className = names.next();
                    entries.put(className, classes.getJSONObject(className));
                }
            }
        } catch (JSONException e) {
            throw new GdxRuntimeException("Error reading skin file: " + skinFile, e);
        }
    }

    public <T> T getStyle(String name, Class<T> type) {
        String key = type.getName() + ":" + name;
        Object value = loaded.get(key);
        if (value == null) {
            JSONObject named = entries.get(type.getName());
            if (named == null || !named.has(name)) {
                throw new GdxRuntimeException("No " + type.getName() + " registered with name: " + name);
            }
            try {
                value = read(type, named.get(name));
            } catch (Exception e) {
                throw new GdxRuntimeException("Error reading " + type.getName() + " " + name + " from " + skinFile, e);
            }
            loaded.put(key, value);
        }
        return type.cast(value);
    }

    private Object read(Class<?> type, Object json) throws Exception {
        if (json instanceof String && type != String.class) return getStyle((String) json, type);
        if (json instanceof Number) return type == int.class ? ((Number) json).intValue() : ((Number) json).floatValue();
        if (!(json instanceof JSONObject || json instanceof JSONArray)) return json;
        if (type == NinePatch.class) {
            JSONArray parts = (JSONArray) json;
            JSONObject first = parts.getJSONObject(0), last = parts.getJSONObject(parts.length() - 1);
            if (parts.length() == 1) return new NinePatch(region(first));
            int x = first.getInt("x"), y = first.getInt("y");
            return new NinePatch(new TextureRegion(texture, x, y, last.getInt("x") + last.getInt("width") - x,
                    last.getInt("y") + last.getInt("height") - y), first.getInt("width"), last.getInt("width"),
                    first.getInt("height"), last.getInt("height"));
        }
        JSONObject object = (JSONObject) json;
        if (type == TextureRegion.class) return region(object);
        if (type == Color.class) {
            return new Color((float) object.getDouble("r"), (float) object.getDouble("g"), (float) object.getDouble("b"),
                    (float) object.optDouble("a", 1));
        }
        if (type == BitmapFont.class) {
            FileHandle file = skinFile.parent().child(object.getString("file"));
            return new BitmapFont(file.exists() ? file : Gdx.files.internal(object.getString("file")), false);
        }
        Object style = type.getConstructor().newInstance();
        for (Iterator<String> names = object.keys(); names.hasNext();) {
            Field field = type.getField(names.next());
            field.set(style, read(field.getType(), object.get(field.getName())));
        }
        return style;
    }

    private TextureRegion region(JSONObject json) throws JSONException {
        return new TextureRegion(texture, json.getInt("x"), json.getInt("y"), json.getInt("width"), json.getInt("height"));
    }

    @Override
    public void dispose() {
        texture.dispose();
        for (Object value : loaded.values()) {
            if (value instanceof Disposable) ((Disposable) value).dispose();
        }
    }
}
