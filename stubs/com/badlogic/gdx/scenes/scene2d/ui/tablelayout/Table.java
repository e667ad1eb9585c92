// Stand-in for the old libGDX tablelayout Table: widgets added in cells, rows and columns laid out plainly with pads, sizes, expand, fill and alignment; draws nothing.
package com.badlogic.gdx.scenes.scene2d.ui.tablelayout;

import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.ui.WidgetGroup;
import com.esotericsoftware.tablelayout.Cell;

import java.util.ArrayList;
import java.util.List;

public class Table extends WidgetGroup {
    private final List<Cell> cells = new ArrayList<Cell>();
    private final List<Integer> rowStarts = new ArrayList<Integer>();
    private float padTop, padLeft, padBottom, padRight;
    private int align = 1;

    public Table() {
    }

    public Table(String name) {
        super(name);
    }

    /**
     * This stub draws nothing, unlike libGDX, which draws debug lines for the stage's tables that
     * have debug turned on.
     */
    public static void drawDebug(Stage stage) {
    }

    public Cell add(Actor actor) {
        return add().setWidget(actor);
    }

    /** An empty cell. */
    public Cell add() {
        Cell cell = new Cell<Actor>(this);
        cells.add(cell);
        invalidateHierarchy();
        return cell;
    }

    public void row() {
        rowStarts.add(cells.size());
        invalidateHierarchy();
    }

    public List<Cell> getCells() {
        return cells;
    }

    public List<Cell> getAllCells() {
        return cells;
    }

    public Cell getCell(Actor actor) {
        for (Cell cell : cells) {
            if (cell.getWidget() == actor) return cell;
        }
        return null;
    }

    public Cell getCell(String name) {
        for (Cell cell : cells) {
            if (cell.getWidget() instanceof Actor && name.equals(((Actor) cell.getWidget()).name)) return cell;
        }
        return null;
    }

    public Table align(int align) {
        this.align = align;
        invalidate();
        return this;
    }

    public Table left() {
        return align(align & ~16 | 8);
    }

    public Table padTop(float padTop) {
        this.padTop = padTop;
        invalidateHierarchy();
        return this;
    }

    public Table padLeft(float padLeft) {
        this.padLeft = padLeft;
        invalidateHierarchy();
        return this;
    }

    public Table padBottom(float padBottom) {
        this.padBottom = padBottom;
        invalidateHierarchy();
        return this;
    }

    public Table padRight(float padRight) {
        this.padRight = padRight;
        invalidateHierarchy();
        return this;
    }

    @Override
    public void clear() {
        super.clear();
        cells.clear();
        rowStarts.clear();
        invalidateHierarchy();
    }

    @Override
    public void layout() {
        Cell.layout(cells, rowStarts, padLeft, padBottom, width - padLeft - padRight, height - padBottom - padTop, align);
    }

    @Override
    public float getPrefWidth() {
        return Cell.layout(cells, rowStarts, 0, 0, -1, -1, align)[0] + padLeft + padRight;
    }

    @Override
    public float getPrefHeight() {
        return Cell.layout(cells, rowStarts, 0, 0, -1, -1, align)[1] + padTop + padBottom;
    }

    /** Its children under the point, else the table itself within its bounds. */
    @Override
    public Actor hit(float x, float y) {
        Actor hit = super.hit(x, y);
        return hit != null || x < 0 || x >= width || y < 0 || y >= height ? hit : this;
    }
}
