package com.draviria.social.data;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** The player's social data as the game server sends it: neighbours, neighbour requests, gifts and helps. */
public class AllNeighborsDetail {
	public SocialNeighbor[] neighbors = {};
	public PendingSocialNeighbor[] pendingNeighbors = {};
	public PendingSocialGift[] pendingGifts = {};
	public PendingSocialNbrHelper[] pendingHelpers = {};

	/** Makes this the player's current social data (the all lists). */
	public void update() {
		SocialNeighbor.all = new ArrayList<SocialNeighbor>(Arrays.asList(neighbors));
		PendingSocialNeighbor.all = new ArrayList<PendingSocialNeighbor>(Arrays.asList(pendingNeighbors));
		PendingSocialGift.all = new ArrayList<PendingSocialGift>(Arrays.asList(pendingGifts));
		PendingSocialNbrHelper.all = new ArrayList<PendingSocialNbrHelper>(Arrays.asList(pendingHelpers));
	}
}
