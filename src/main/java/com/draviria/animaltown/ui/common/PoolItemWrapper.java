package com.draviria.animaltown.ui.common;

import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.esotericsoftware.tablelayout.Cell;
import com.draviria.animaltown.assets.UiAsset;

import java.util.List;

public abstract class PoolItemWrapper extends Container implements IClickListener{
	
	protected ItemPool.IPoolItem item;
	
	/**
	 * Set by draw and cleared at the end of act; no draw between two act calls means the item goes
	 * back to the pool.
	 */
	private boolean isBeingDrawn = false;
	
	protected Container parentContainer;
	
	public PoolItemWrapper(){
		setListener(this);
	}
	
	public PoolItemWrapper(Container parentContainer, UiAsset background){
		super(background);
		this.parentContainer = parentContainer;
		setListener(this);
	}
	
	public abstract ItemPool<ItemPool.IPoolItem> getPool();
	
	public abstract void refreshData();

	public ItemPool.IPoolItem getItem(){
		return item;
	}
	
	public void setItem(ItemPool.IPoolItem item) {
		this.item=item;
	}
	
	/**
	 * Free the object if this Widget is not the one being drawn
	 * Call super on act at the last of the act
	 */
	@Override
	public void act(float delta) 
	{
		// This check must run before the flag is cleared below. Nulling the item keeps it from
		// being freed twice.
		if(isBeingDrawn == false && item != null)
		{
			getPool().free(item);
			item = null;
		}
		
		super.act(delta);
		isBeingDrawn = false;
	}
	
	/**
	 * Set the flag isBeingDrawn when this Widget is being drawn
	 * Refresh data if assigning new item
	 */
	@Override
	public void draw(SpriteBatch batch, float parentAlpha) 
	{
		isBeingDrawn = true;
		// The first cell is reused if present; otherwise the item is attached directly as an
		// actor.
		if(item == null)
		{
			item = getPool().obtain();
			item.setParentContainer(parentContainer);
			List<Cell> cells = getAllCells();
			if(cells != null && cells.size() > 0){
				cells.get(0).setWidget(item);
			}
			else{
				this.addActor((Actor) item);
			}
			getPool().releaseFromFreeObjects(item);
			// refreshData runs only once the item is attached and has its parent container.
			refreshData();
		}
		super.draw(batch, parentAlpha);
	}
	
	@Override
	public void click(WidgetId widgetId) {
		// Does nothing while no item is held, since instanceof is false for null.
		if(item instanceof IClickListener){
			((IClickListener)item).click(widgetId);
		}		
	}
	
	@Override
	public void unfocus() {
	}
	
	@Override
	public void focus() {
	}

	
}
