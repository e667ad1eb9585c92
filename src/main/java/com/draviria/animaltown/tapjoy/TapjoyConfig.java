/*
 * Keeps Tapjoy event names, keys and a per-server currency map, and parses comma-separated pair
 * strings into maps. initializeCurrencyMap fills the static currencyMap for the active server. The
 * two getters turn strings of the form key,value,key,value into maps. They return an empty map for
 * null or blank input.
 */
package com.draviria.animaltown.tapjoy;

import com.draviria.animaltown.backend.ServerConfig;
import com.draviria.animaltown.db.DbResource;

import java.util.HashMap;
import java.util.Map;

public class TapjoyConfig {

    public static final String TJC_REACH_LEVEL_ACTION_ID     = "YOUR_TAPJOY_ACTION_ID";
    public static final String TAPJOY_FUE_COMPLETE_UPDATE_EVENT = "complete_tutorial";
    public static final String TAPJOY_LEVEL_UPDATE_EVENT    = "reach_level_n";

    public static final String TAPJOY_TAG    = "TAPJOY";

    public static String APP_ID="YOUR_TAPJOY_APP_ID";
    public static String APP_SECRET_KEY="YOUR_TAPJOY_SECRET_KEY";
    public static String TAPJOY_LEVEL_PPA_MAP = "google_tapjoy_level_ppa_map";
    public static String TAPJOY_FUE_PPA_MAP = "google_tapjoy_fue_complete_ppa_map";
    public static String TAPJOY_PARAM_LEVEL_PPA_MAP = "tapjoy_level_ppa_param_param";

    public static int FEATURED_APP_DISPLAY_COUNT = 10;

    /**
     * Keyed by server; each value maps the GOLD, SILVER, CHEER and AXE resources to the strings
     * passed to initializeCurrencyMap.
     */
    public static Map<ServerConfig.IntegratedServer, Map<DbResource.Resource, String>> currencyMap = new HashMap<ServerConfig.IntegratedServer, Map<DbResource.Resource, String>>();

    /**
     * Builds a new inner map on each call and stores it under ServerConfig.usedServer, replacing
     * any earlier entry for that server.
     */
    public static void initializeCurrencyMap(String gold, String silver, String cheer, String axe){
        Map<DbResource.Resource, String> envCurrencyMap = new HashMap<DbResource.Resource, String>();
        envCurrencyMap.put(DbResource.Resource.GOLD, gold);
        envCurrencyMap.put(DbResource.Resource.SILVER, silver);
        envCurrencyMap.put(DbResource.Resource.CHEER, cheer);
        envCurrencyMap.put(DbResource.Resource.AXE, axe);

        currencyMap.put(ServerConfig.usedServer, envCurrencyMap);
    }

    /**
     * Reads tokens in pairs, so "5,a,10,b" gives {5→"a", 10→"b"}. A repeated level keeps the later
     * value. Tokens are used exactly as split, with no trimming. A key that Integer.parseInt
     * cannot read throws NumberFormatException.
     */
    public static Map<Integer, String> getTapjoyLevelPpaMap(String levelPpaMapString){
        Map<Integer, String> ppaLevelMap = new HashMap<Integer, String>();
        if(levelPpaMapString==null || levelPpaMapString.trim().equals("")){
            return ppaLevelMap;
        }
        String levelPpas[] = levelPpaMapString.split(",");
        // Stopping at length-1 drops an unpaired last token, so "5,a,10" yields only {5→"a"}.
        for (int i=0; i < levelPpas.length-1; i+=2){
            ppaLevelMap.put(Integer.parseInt(levelPpas[i]), levelPpas[i+1]);
        }
        return ppaLevelMap;
    }

    /**
     * Get Map with Tapjoy Event Parameter values and FUE Ppa
     * @param fuePpaMapString comma separated pairs of parameter value and ppa
     */

    public static Map<String, String> getTapjoyFUEPpaMap(String fuePpaMapString){
        Map<String, String> ppaFUEMap = new HashMap<String, String>();
        if(fuePpaMapString==null || fuePpaMapString.trim().equals("")){
            return ppaFUEMap;
        }
        String levelPpas[] = fuePpaMapString.split(",");
        // Same pairing as the level map, but keys stay strings, so "x,a,y,b" gives {x→"a", y→"b"}.
        for (int i=0; i < levelPpas.length-1; i+=2){
            ppaFUEMap.put(levelPpas[i], levelPpas[i+1]);
        }
        return ppaFUEMap;
    }
}
