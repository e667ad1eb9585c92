/*
 * Draws a fill bar over a background. The fill's width is the value's share of the range, times
 * the room left inside the horizontal pads and minus lessWidth. Every change to the range, value
 * or pads calls placeFill again, so the three fill images always match the current state. The two
 * end images keep their own widths. Only the middle image stretches.
 */
package com.draviria.animaltown.ui.common;

import com.draviria.animaltown.TextureAssetImage;
import com.draviria.animaltown.assets.UiAsset;

/**
 * A bar filled in proportion to a value between a minimum and a maximum: a rounded left end, a
 * stretched middle and a rounded right end, inside the bar's padding.
 */
public class ProgressBar extends Container {

	private final TextureAssetImage leftEnd;
	private final TextureAssetImage middle;
	private final TextureAssetImage rightEnd;
	private int min;
	private int max;
	/**
	 * Always clamped into min..max by updateProgress. It is kept as a float, so fractional
	 * progress survives until getCurrentProgressValue truncates it.
	 */
	private float current;
	/**
	 * lessWidth only grows: each decreaseTotalChunks call adds to it, and nothing shown resets it.
	 */
	private float padLeft, padRight, padTop, padBottom, lessWidth;

	/**
	 * The default range is 0 to 1, starting at 0, so the fill stays hidden until a range or value
	 * is set.
	 */
	public ProgressBar(UiAsset background, UiAsset value, UiAsset curvedLeft, UiAsset curvedRight) {
		this(background, value, curvedLeft, curvedRight, 0, 1, 0);
	}

	public ProgressBar(UiAsset background, UiAsset value, UiAsset curvedLeft, UiAsset curvedRight, int min, int max, int current) {
		super(background);
		leftEnd = new TextureAssetImage(curvedLeft);
		middle = new TextureAssetImage(value);
		rightEnd = new TextureAssetImage(curvedRight);
		// The end images must exist and be added before initialize runs, because placeFill reads
		// their widths and positions them.
		addActor(leftEnd);
		addActor(middle);
		addActor(rightEnd);
		initialize(min, max);
		updateProgress(current);
	}

	/**
	 * Has no background image. The bar's height is taken from the value image, so the fill is
	 * centred with no vertical slack when there is no padding.
	 */
	public ProgressBar(int width, UiAsset value, UiAsset curvedLeft, UiAsset curvedRight, int min, int max, int current) {
		super(width, value.getHeight());
		leftEnd = new TextureAssetImage(curvedLeft);
		middle = new TextureAssetImage(value);
		rightEnd = new TextureAssetImage(curvedRight);
		addActor(leftEnd);
		addActor(middle);
		addActor(rightEnd);
		initialize(min, max);
		updateProgress(current);
	}

	/**
	 * A new range; the bar starts again from its minimum.
	 */
	public void initialize(int min, int max) {
		this.min = min;
		this.max = max;
		updateProgress(min);
	}

	public void updateProgress(float value) {
		// Out-of-range values are clamped rather than rejected. For example, with min 0 and max
		// 10, updateProgress(12) stores 10 and updateProgress(-3) stores 0.
		current = Math.max(min, Math.min(max, value));
		placeFill();
	}

	public void updateProgressBy(int amount) {
		// Adds to the clamped current value, so overshooting past max and then stepping back
		// starts from max.
		updateProgress(current + amount);
	}

	public int getCurrentProgressValue() {
		return (int) current;
	}

	public void addPad(int left, int right, int top, int bottom) {
		padLeft = left;
		padRight = right;
		padTop = top;
		padBottom = bottom;
		placeFill();
	}

	public void addTopPad(int top) {
		padTop = top;
		placeFill();
	}

	/**
	 * The fill stops this many pixels short of the bar's right end.
	 */
	public void decreaseTotalChunks(int pixels) {
		lessWidth += pixels;
		placeFill();
	}

	private void placeFill() {
		float room = width - padLeft - padRight - lessWidth;
		// For example, width 200 with pads of 10 and 10 leaves room 180, and a value of 50 in
		// 0..100 gives a fill of 90. An empty range (max <= min) gives 0, which hides the bar.
		float fill = max > min ? room * (current - min) / (max - min) : 0;
		float ends = leftEnd.width + rightEnd.width;
		boolean shown = fill > 0;
		leftEnd.visible = middle.visible = rightEnd.visible = shown;
		float y = padBottom + (height - padTop - padBottom - middle.height) / 2;
		leftEnd.x = padLeft;
		middle.x = padLeft + leftEnd.width;
		// With end images 8 wide each, the middle is 90 - 16 = 74. The right end then sits at x 92
		// and finishes at 100, which is padLeft plus the fill. A fill narrower than both ends
		// gives a middle of 0, and the ends still show.
		middle.width = Math.max(0, fill - ends);
		rightEnd.x = middle.x + middle.width;
		leftEnd.y = middle.y = rightEnd.y = y;
	}
}
