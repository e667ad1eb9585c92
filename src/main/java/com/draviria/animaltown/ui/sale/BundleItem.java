/*
 * Builds one tile of a sale bundle: the item's picture on the large sale tile, with a caption of
 * quantity and name below it. Each constructor stores either an Asset or a DbResource, then runs
 * the shared layout, which picks the caption and picture from whichever field was set.
 */
package com.draviria.animaltown.ui.sale;

import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.draviria.animaltown.Config;
import com.draviria.animaltown.KiwiGame;
import com.draviria.animaltown.LabelStyleName;
import com.draviria.animaltown.TextureAssetImage;
import com.draviria.animaltown.assets.PackedAsset;
import com.draviria.animaltown.assets.UiAsset;
import com.draviria.animaltown.db.Asset;
import com.draviria.animaltown.db.DbResource;
import com.draviria.animaltown.db.Plan;
import com.draviria.animaltown.db.intl.IntlTranslation;
import com.draviria.animaltown.ui.common.Container;
import com.draviria.animaltown.ui.common.VerticalContainer;

public class BundleItem extends VerticalContainer{

	private DbResource resource;
	private int quantity;
	private Asset asset = null;
	private String title;
	
	
	public BundleItem(Asset item, int quantity) {
		asset = item;
		this.quantity = quantity;
		initVerticalContainer();
	}
	
	public BundleItem(DbResource item, int quantity) {
		resource = item;
		this.quantity = quantity;
		initVerticalContainer();
	}

	private void initVerticalContainer() {
		// The tile is as wide as the large sale tile and 20 scaled units taller, which leaves room
		// for the caption under the picture.
		width = UiAsset.SALE_ITEM_TILE_LARGE.getWidth();
		height = UiAsset.SALE_ITEM_TILE_LARGE.getHeight() + Config.scale(20.0);
		
		
		if(asset != null){
			// Names of eight or more characters are cut to their first eight characters plus "..",
			// so quantity 3 and "Scarecrow" give "3 Scarecro..". Cut names never get a plural "s".
			if(asset.name.length() > 7){
				title = quantity + " " + asset.name.substring(0, 8) + "..";
			}else{
				if(quantity > 1){
					title = quantity + " " + asset.name + "s";	
				}else{
					title = quantity + " " + asset.name;
				}
			}
		}else if(resource != null){
			// Resource names are translated and are never shortened or pluralized.
			title = quantity + " " + IntlTranslation.getTranslation(resource.getName());
		}
		
		Container imageContainer = new Container(UiAsset.SALE_ITEM_TILE_LARGE);
		
		TextureAssetImage image = getImage();
		
		// Resource pictures sit at a fixed height. Asset pictures are centred vertically by their
		// scaled height: a 100-unit tile and a 100-unit image at scale 0.9 give y = (100 - 90) / 2
		// = 5.
		if(asset == null)
		{
			image.y = Config.scale(30.0);
			image.x = Config.scale(5.0);
		}
		else
		{
			image.y = (UiAsset.SALE_ITEM_TILE_LARGE.getHeight() - image.height * image.scaleY)/2; 
			image.x = Config.scale(5.0);
			
		}
		imageContainer.addActor(image);
		
		this.add(imageContainer);
		Label itemTitle = new Label(title, KiwiGame.getSkin().getStyle(LabelStyleName.BOLD_18_WHITE.getName(), Label.LabelStyle.class));
		// Centres the caption across the tile width, 10 scaled units above the bottom.
		itemTitle.x  = (UiAsset.SALE_ITEM_TILE_LARGE.getWidth() - itemTitle.width)/2;
		itemTitle.y  = Config.scale(10.0);
		
		addActor(itemTitle);
	}

	private TextureAssetImage getImage() {
		TextureAssetImage blockImg = null;
		if(asset != null){
			blockImg = new TextureAssetImage(asset.getMarketTextureAsset());
			blockImg.scaleY = 0.9f;
			blockImg.scaleX = 0.9f;
		}else if(resource != null){
			// For a resource, the picture comes from the plan nearest to the quantity. The second
			// argument is "plan-" plus the plan id and the third is "plan-" plus one less, so id 4
			// gives "plan-4" and "plan-3".
			Plan plan = Plan.getNearestFloorPlan(resource, quantity);
			String key = "plan-" + (plan.id - 1);
			PackedAsset packedAsset = PackedAsset.get("resources_shop","plan-" + plan.id, key, Config.SHOP_PLAN_ITEM_WIDTH, Config.SHOP_PLAN_ITEM_HEIGHT);
			blockImg = new TextureAssetImage(packedAsset);
			blockImg.scaleY = 0.9f;
			blockImg.scaleX = 0.9f;
		}
		return blockImg;
	}
}
