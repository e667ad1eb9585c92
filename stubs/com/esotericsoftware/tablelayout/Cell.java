// Stand-in for TableLayout's Cell (as in the old libGDX tablelayout): a table cell's widget with its size, pads, expand, fill and alignment; also lays out a table's cells as a plain grid.
package com.esotericsoftware.tablelayout;

import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.ui.tablelayout.Table;

import java.util.List;

public class Cell<C> {
    private static final int CENTER = 1, TOP = 2, BOTTOM = 4, LEFT = 8, RIGHT = 16;

    private final Table table;
    private C widget;
    private float minWidth = -1, prefWidth = -1, minHeight = -1, prefHeight = -1;
    private float padTop, padLeft, padBottom, padRight, space;
    private boolean expandX, expandY, fillX, fillY;
    private int align = CENTER, colspan = 1;

    public Cell(Table table) {
        this.table = table;
    }

    private Cell<C> changed() {
        table.invalidateHierarchy();
        return this;
    }

    public C getWidget() {
        return widget;
    }

    public Cell<C> setWidget(C widget) {
        if (this.widget != null) table.removeActor((Actor) this.widget);
        this.widget = widget;
        if (widget != null) table.addActor((Actor) widget);
        return changed();
    }

    /**
     * Sets only min and pref width; TableLayout's width() also sets the max width, which this stub
     * has no field for.
     */
    public Cell<C> width(float width) {
        minWidth = prefWidth = width;
        return changed();
    }

    /**
     * As with width(), no max height is set here, unlike TableLayout.
     */
    public Cell<C> height(float height) {
        minHeight = prefHeight = height;
        return changed();
    }

    public Cell<C> minWidth(float minWidth) {
        this.minWidth = minWidth;
        return changed();
    }

    public Cell<C> prefWidth(float prefWidth) {
        this.prefWidth = prefWidth;
        return changed();
    }

    public Cell<C> prefHeight(float prefHeight) {
        this.prefHeight = prefHeight;
        return changed();
    }

    public Cell<C> pad(float pad) {
        padTop = padLeft = padBottom = padRight = pad;
        return changed();
    }

    public Cell<C> padTop(float padTop) {
        this.padTop = padTop;
        return changed();
    }

    public Cell<C> padLeft(float padLeft) {
        this.padLeft = padLeft;
        return changed();
    }

    public Cell<C> padLeft(String padLeft) {
        return padLeft(Float.parseFloat(padLeft));
    }

    public Cell<C> padBottom(float padBottom) {
        this.padBottom = padBottom;
        return changed();
    }

    public Cell<C> padRight(float padRight) {
        this.padRight = padRight;
        return changed();
    }

    /** Kept around the widget on every side, like a pad. */
    public Cell<C> space(float space) {
        this.space = space;
        return changed();
    }

    public Cell<C> colspan(int colspan) {
        this.colspan = colspan;
        return changed();
    }

    public Cell<C> expand() {
        expandX = expandY = true;
        return changed();
    }

    public Cell<C> expandX() {
        expandX = true;
        return changed();
    }

    public Cell<C> expandY() {
        expandY = true;
        return changed();
    }

    public Cell<C> fill() {
        fillX = fillY = true;
        return changed();
    }

    public Cell<C> fillX() {
        fillX = true;
        return changed();
    }

    public Cell<C> align(int align) {
        this.align = align;
        return changed();
    }

    public Cell<C> center() {
        return align(CENTER);
    }

    public Cell<C> top() {
        return align(align & ~BOTTOM | TOP);
    }

    public Cell<C> bottom() {
        return align(align & ~TOP | BOTTOM);
    }

    public Cell<C> left() {
        return align(align & ~RIGHT | LEFT);
    }

    public Cell<C> right() {
        return align(align & ~LEFT | RIGHT);
    }

    private Actor actor() {
        return widget instanceof Actor && ((Actor) widget).parent == table ? (Actor) widget : null;
    }

    private float widgetWidth() {
        Actor actor = actor();
        return Math.max(minWidth, prefWidth >= 0 ? prefWidth : actor == null ? 0 : actor.getPrefWidth());
    }

    private float widgetHeight() {
        Actor actor = actor();
        return Math.max(minHeight, prefHeight >= 0 ? prefHeight : actor == null ? 0 : actor.getPrefHeight());
    }

    private float spanWidth() {
        // Space counts on both sides of every cell, at the grid's edges too; TableLayout keeps
        // spacing only between cells and uses the larger of two neighbours' values.
        return widgetWidth() + padLeft + padRight + 2 * space;
    }

    private float spanHeight() {
        return widgetHeight() + padTop + padBottom + 2 * space;
    }

    /** Sizes the widget (its pref size, or the whole cell where filled) and aligns it in the cell x, y, width, height. */
    private void place(float x, float y, float width, float height) {
        Actor actor = actor();
        if (actor == null) return;
        float innerWidth = width - padLeft - padRight - 2 * space, innerHeight = height - padTop - padBottom - 2 * space;
        actor.width = fillX ? innerWidth : widgetWidth();
        actor.height = fillY ? innerHeight : widgetHeight();
        actor.x = x + padLeft + space + offset(align, LEFT, RIGHT, innerWidth - actor.width);
        actor.y = y + padBottom + space + offset(align, BOTTOM, TOP, innerHeight - actor.height);
    }

    private static float offset(int align, int start, int end, float room) {
        return (align & start) != 0 ? 0 : (align & end) != 0 ? room : room / 2;
    }

    /**
     * Lays the cells out as a grid, rows starting at the cell indexes in rowStarts: each column as wide as its widest
     * cell and each row as high as its highest, the room left in the area (or missing from it) shared by the expanding
     * columns and rows,
     * the grid aligned in the area (x, y, width, height; y up). With a negative width the cells are left alone.
     * Returns the grid's own width and height.
     */
    public static float[] layout(List<Cell> cells, List<Integer> rowStarts, float x, float y, float width, float height,
            int align) {
        int count = cells.size(), rows = 0, columns = 0;
        int[] rowOf = new int[count], columnOf = new int[count];
        for (int i = 0, column = 0; i < count; i++) {
            if (i > 0 && rowStarts.contains(i)) {
                rows++;
                column = 0;
            }
            rowOf[i] = rows;
            columnOf[i] = column;
            column += cells.get(i).colspan;
            columns = Math.max(columns, column);
        }
        float[] widths = new float[columns], heights = new float[rows + 1];
        boolean[] expandColumn = new boolean[columns], expandRow = new boolean[rows + 1];
        for (int pass = 0; pass < 2; pass++) {
            for (int i = 0; i < count; i++) {
                Cell cell = cells.get(i);
                int first = columnOf[i], end = first + cell.colspan;
                if (pass == 0) {
                    heights[rowOf[i]] = Math.max(heights[rowOf[i]], cell.spanHeight());
                    expandRow[rowOf[i]] |= cell.expandY;
                    for (int c = first; c < end; c++) expandColumn[c] |= cell.expandX;
                    if (cell.colspan == 1) widths[first] = Math.max(widths[first], cell.spanWidth());
                } else if (cell.colspan > 1) {
                    float missing = cell.spanWidth() - sum(widths, first, end);
                    for (int c = first; missing > 0 && c < end; c++) widths[c] += missing / cell.colspan;
                }
            }
        }
        float[] size = {sum(widths, 0, columns), sum(heights, 0, rows + 1)};
        if (width < 0) return size;
        // Only expanding rows and columns give up missing room, and the others keep their pref
        // size; TableLayout first shrinks columns from pref toward min size.
        share(widths, expandColumn, width - size[0]);
        share(heights, expandRow, height - size[1]);
        float left = x + offset(align, LEFT, RIGHT, width - sum(widths, 0, columns));
        float top = y + height - offset(align, TOP, BOTTOM, height - sum(heights, 0, rows + 1));
        for (int i = 0; i < count; i++) {
            Cell cell = cells.get(i);
            int first = columnOf[i], row = rowOf[i];
            float cellTop = top - sum(heights, 0, row);
            cell.place(left + sum(widths, 0, first), cellTop - heights[row], sum(widths, first, first + cell.colspan),
                    heights[row]);
        }
        return size;
    }

    private static float sum(float[] values, int start, int end) {
        float sum = 0;
        for (int i = start; i < end; i++) sum += values[i];
        return sum;
    }

    private static void share(float[] sizes, boolean[] expand, float room) {
        int count = 0;
        for (boolean e : expand) if (e) count++;
        for (int i = 0; i < sizes.length; i++) {
            if (expand[i]) sizes[i] += room / count;
        }
    }
}
