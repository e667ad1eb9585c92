/*
 * Links families to citizens: each row puts one citizen in one family. getCitizens collects a
 * family's Citizen objects from these link rows.
 */
package com.draviria.animaltown.db;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;
import com.draviria.animaltown.db.support.AssetHelper;

import java.util.ArrayList;

/**
 * A citizen's place in a family.
 */
@DatabaseTable(tableName = "family_citizens")
public class FamilyCitizen {

	@DatabaseField(id = true)
	public int id;
	@DatabaseField(columnName = "family_id")
	public String familyId;
	@DatabaseField(columnName = "citizen_id")
	public String citizenId;

	public static ArrayList<Citizen> getCitizens(String familyId) {
		ArrayList<Citizen> citizens = new ArrayList<Citizen>();
		// Finds every link row of the family. Each citizen id is then looked up as its own
		// Citizen. An unknown family gives an empty list.
		for (FamilyCitizen member : AssetHelper.queryForEq(FamilyCitizen.class, "family_id", familyId)) {
			citizens.add(AssetHelper.getInstance(Citizen.class, member.citizenId));
		}
		return citizens;
	}
}
