/*
 * Draws text with a shadow: a copy in the back label sits behind the front label in one table row.
 * The front label's cell gets negative left padding worked out from the back label's preferred
 * width and the shift values, which pulls it back over the copy. Text and style changes go to both
 * labels and then rerun the padding step, so the overlap follows the new width.
 */
package com.draviria.animaltown.ui.common;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.Label.LabelStyle;
import com.badlogic.gdx.scenes.scene2d.ui.tablelayout.Table;
import com.esotericsoftware.tablelayout.Cell;
import com.draviria.animaltown.Config;

/**
 * This class represents the Label3D 
 * which we use to display the 3D text in ui.
 */

public class Label3D extends Table
{

	private Label					frontLabel;
	private Label					backLabel;
	private int                     horizontalShift;
	private int                     verticalShift;
	private static final int        DEFAULT_HORIZONTAL_SHIFT    = -5;
	private static final int        DEFAULT_VERTICAL_SHIFT      = -5;
	/**
	 * Cell of the front label, kept so updatePadding can change its padding after construction.
	 */
	Cell                            cell;

	public Label3D(String labelText, LabelStyle frontLabelStyle,LabelStyle backLabelStyle, String name, int horizontalShift,int verticalShift)
	{
		super(name);
		frontLabel = new Label(labelText, frontLabelStyle);
		backLabel = new Label(labelText, backLabelStyle);
		this.horizontalShift=horizontalShift;
		this.verticalShift=verticalShift;
		backLabel.x = horizontalShift;
		backLabel.y =  verticalShift;
		add(backLabel);
		// Example: back width 100 and horizontal shift -5 give padLeft (100 - -5) * -1 = -105, and
		// a vertical shift of -5 gives padTop 5.
		cell=add(frontLabel).padLeft(""+((int)backLabel.getPrefWidth() - horizontalShift) * -1).padTop(verticalShift * -1);
	}
	
	public Label3D(String labelText, LabelStyle frontLabelStyle, String name)
	{
		super(name);
		frontLabel = new Label(labelText, frontLabelStyle);
		// The back label reuses the front style and is then tinted black to act as the shadow.
		backLabel = new Label(labelText, frontLabelStyle);
		backLabel.setColor(Color.BLACK);
		// The default shifts are scaled through Config.scale before use.
		horizontalShift = Config.scale((double) DEFAULT_HORIZONTAL_SHIFT);
		verticalShift =  Config.scale((double) DEFAULT_VERTICAL_SHIFT);
		backLabel.x = horizontalShift;
		backLabel.y =  verticalShift;
		add(backLabel);
		cell = add(frontLabel).padLeft(("" + (((int) backLabel.getPrefWidth() - horizontalShift) * -1))).padTop(verticalShift * -1);
	}
	
	public Label3D(String labelText, LabelStyle frontLabelStyle,LabelStyle backLabelStyle, String name)
	{
		this(labelText,frontLabelStyle,backLabelStyle,name,Config.scale((double) DEFAULT_HORIZONTAL_SHIFT),Config.scale((double) DEFAULT_VERTICAL_SHIFT));
	}
	
	public void setText(String text)
	{
		frontLabel.setText(text);
		backLabel.setText(text);
		updatePadding();
	}
	
	/**
	 * Reports the front label's width alone, not the width of the whole table.
	 */
	public float getWidth() {
		return frontLabel.width;
	}
	
	public void setStyle(LabelStyle labelStyle)
	{
		frontLabel.setStyle(labelStyle);
		backLabel.setStyle(labelStyle);
		// The style is applied first and the tint second, so the back label stays black whatever
		// color the new style carries.
		backLabel.setColor(Color.BLACK);
		updatePadding();
	}
	
	public void updatePadding() {
		cell.padLeft("" + (((int) backLabel.getPrefWidth() - horizontalShift) * -1)).padTop(verticalShift * -1);
	}
	
	public Label getFrontlLabel()
	{
		return frontLabel;
	}
	
	public Label getBackLabel()
	{
		return backLabel;
	}

	public void setAlignment(int labelAlign, int lineAlign)
	{
		frontLabel.setAlignment(labelAlign, lineAlign);
		backLabel.setAlignment(labelAlign, lineAlign);
		
		// Aligns the table itself as well as the text inside each label.
		align(labelAlign);	
	}

}
