package com.draviria.animaltown.user;

/**
 * A helper the player owns: which helper, where it stands, and the asset it works on (0 when it
 * is free).
 */
public class UserAnimalHelper {
	public long id;
	public String helperId;
	public int x;
	public int y;
	public long userAssetId;

	UserAnimalHelper() {
	}

	public UserAnimalHelper(long id) {
		this.id = id;
	}

	public void free() {
		userAssetId = 0;
	}
}
