package com.draviria.animaltown.tapjoy;

import com.draviria.animaltown.db.DbResource;

/**
 * Tapjoy offers through which the player earns a resource.
 */
public interface ITapjoyTasks {
	void displayTapjoyOfferWall(DbResource.Resource resource, String developerPayload);
}
