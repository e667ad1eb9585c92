package com.draviria.animaltown.user;

import java.util.ArrayList;
import java.util.List;

/**
 * A gift the player sent to a neighbour. The ones sent in this session are kept until the game
 * ends, so that a neighbour is not sent the same gift twice meanwhile.
 */
public class UserSocialGift {
	public static List<UserSocialGift> sentGifts = new ArrayList<UserSocialGift>();

	public String neighborId;
	public String giftId;

	public static void disposeOnFinish() {
		sentGifts.clear();
	}
}
