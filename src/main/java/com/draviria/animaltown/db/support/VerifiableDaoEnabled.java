package com.draviria.animaltown.db.support;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.misc.BaseDaoEnabled;
import com.draviria.animaltown.KiwiGame;

import java.security.MessageDigest;
import java.sql.SQLException;

/**
 * A row carrying in its "hash" column the lower-case hex MD5 of getMD5HashString(). Rows the game
 * writes itself get their hash renewed on create and update.
 */
public abstract class VerifiableDaoEnabled<T, ID> extends BaseDaoEnabled<T, ID> implements IVerifiable {

	@DatabaseField
	public String hash;

	public abstract String getMD5HashString();

	public static String md5(String text) {
		try {
			StringBuilder hex = new StringBuilder();
			for (byte b : MessageDigest.getInstance("MD5").digest(text.getBytes("UTF-8"))) {
				hex.append(Integer.toHexString((b & 0xff) | 0x100).substring(1));
			}
			return hex.toString();
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}

	@Override
	public boolean verify() {
		if (md5(getMD5HashString()).equals(hash)) {
			return true;
		}
		KiwiGame.onSecurityError(this);
		return false;
	}

	@Override
	public int create() throws SQLException {
		hash = md5(getMD5HashString());
		return super.create();
	}

	@Override
	public int update() throws SQLException {
		hash = md5(getMD5HashString());
		return super.update();
	}
}
