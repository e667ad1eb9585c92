/*
 * Plain JUnit check of ServerAction.requireResourceSync: purchases and activity starts need a
 * resource sync, while drags and flips do not.
 */
package com.draviria.backend;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class ServerActionTest {
	@Test
	public void spendingActionsNeedAResourceSyncAndMovesDoNot() {
		assertTrue(ServerAction.requireResourceSync(ServerAction.PURCHASE));
		assertTrue(ServerAction.requireResourceSync(ServerAction.ACTIVITY_START));
		assertFalse(ServerAction.requireResourceSync(ServerAction.DRAG));
		assertFalse(ServerAction.requireResourceSync(ServerAction.FLIP));
	}
}
