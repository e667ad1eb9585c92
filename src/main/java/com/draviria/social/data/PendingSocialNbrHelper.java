package com.draviria.social.data;

import java.util.ArrayList;
import java.util.List;

/** Help for one of the player's assets: asked of the neighbours, or sent by a neighbour. */
public class PendingSocialNbrHelper {
	public static List<PendingSocialNbrHelper> all = new ArrayList<PendingSocialNbrHelper>();

	public enum PendingSocialNbrHelperStatus {
		REQUESTED, HELPERSENTFROMREQUEST, ACCEPTED
	}

	public String id;
	public SocialNeighbor sender;
	public String asset_id;
	public int quantity;
	public String status;

	public PendingSocialNbrHelperStatus getStatus() {
		return PendingSocialNbrHelperStatus.valueOf(status.toUpperCase());
	}
}
