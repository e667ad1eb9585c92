package com.draviria.social.data;

import java.util.ArrayList;
import java.util.List;

/** A player who asked to become a neighbour and has not been answered yet. */
public class PendingSocialNeighbor extends SocialNeighbor {
	public static List<PendingSocialNeighbor> all = new ArrayList<PendingSocialNeighbor>();

	public static void disposeOnFinish() {
		all = new ArrayList<PendingSocialNeighbor>();
	}
}
