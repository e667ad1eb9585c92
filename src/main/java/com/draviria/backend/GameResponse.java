/*
 * Holds the action answered, the item concerned and a free-form payload, plus resource and reward
 * maps keyed by source. itemId and every map start non-null.
 */
package com.draviria.backend;

import java.util.HashMap;
import java.util.Map;

/** One answer of the game server, in json-io form ("@type":"com.draviria.backend.GameResponse"). */
public class GameResponse {
	public ServerAction action;
	public String itemId = "";
	public Object jsonObject;
	public Map<String, Map<String, Integer>> sourceResources = new HashMap<String, Map<String, Integer>>();
	public HashMap<String, HashMap<String, HashMap<String, Integer>>> sourceTypeRewards = new HashMap<String, HashMap<String, HashMap<String, Integer>>>();

	public Map<String, Map<String, Integer>> getSourceResources() {
		return sourceResources;
	}

	public HashMap<String, HashMap<String, HashMap<String, Integer>>> getSourceTypeRewards() {
		return sourceTypeRewards;
	}

	@Override
	public String toString() {
		// Prints only the action and itemId; the payload and maps are left out.
		return "GameResponse[" + action + ", " + itemId + "]";
	}
}
