/*
 * Opens the Tapjoy offer wall in the currency id that TapjoyConfig maps to the resource for the
 * server in use, and logs the developer payload it came from.
 */
package com.draviria.animaltown.tapjoy;

import com.draviria.animaltown.EventLogger;
import com.draviria.animaltown.backend.ServerConfig;
import com.draviria.animaltown.db.DbResource;
import com.tapjoy.TapjoyConnect;

import java.util.Map;

/**
 * Shows the Tapjoy offer wall in the Tapjoy currency of the resource, for the server in use.
 */
public class AndroidTapjoyTasks implements ITapjoyTasks {

	@Override
	public void displayTapjoyOfferWall(DbResource.Resource resource, String developerPayload) {
		TapjoyConnect tapjoy = TapjoyConnect.getTapjoyConnectInstance();
		Map<DbResource.Resource, String> currencies = TapjoyConfig.currencyMap.get(ServerConfig.usedServer);
		// A missing Tapjoy instance, server currency map or currency id for the resource ends in a
		// log line and no wall.
		if (tapjoy == null || currencies == null || currencies.get(resource) == null) {
			EventLogger.GENERAL.info("No Tapjoy offers for " + resource);
			return;
		}
		EventLogger.GENERAL.info("Tapjoy offers for " + resource + ", from " + developerPayload);
		tapjoy.showOffersWithCurrencyID(currencies.get(resource), false);
	}
}
