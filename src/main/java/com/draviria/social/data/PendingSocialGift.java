package com.draviria.social.data;

import java.util.ArrayList;
import java.util.List;

/** A gift a neighbour sent that the player has not accepted yet. */
public class PendingSocialGift {
	public static List<PendingSocialGift> all = new ArrayList<PendingSocialGift>();

	public String id;
	public SocialNeighbor sender;
	public String giftId;
	public int quantity;

	public static void disposeOnFinish() {
		all = new ArrayList<PendingSocialGift>();
	}
}
