package com.draviria.animaltown.util;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Camera;
import com.badlogic.gdx.graphics.OrthographicCamera;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.draviria.animaltown.Config;
import com.draviria.animaltown.EventLogger;
import com.draviria.animaltown.KiwiGame;
import com.draviria.animaltown.actors.BorderActor;
import com.draviria.animaltown.actors.TileActor;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.text.NumberFormat;
import java.util.List;
import java.util.Locale;

/**
 * Time, text and file helpers shared by the whole game.
 */
public class Utility {

	/** Device time minus server time, in seconds, as measured when the server last told its time. */
	private static long serverTimeOffset = 0;

	public static long getCurrentEpochTimeMillis() {
		return System.currentTimeMillis();
	}

	public static long getCurrentEpochTime() {
		return System.currentTimeMillis() / 1000;
	}

	public static long getCurrentEpochTimeOnServer() {
		return getCurrentEpochTime() - serverTimeOffset;
	}

	/** Takes the server's current epoch time in seconds, so that later server times follow its clock. */
	public static void setServerEpochTime(long serverEpochTime) {
		serverTimeOffset = getCurrentEpochTime() - serverEpochTime;
	}

	public static String toLowerCase(String text) {
		return text.toLowerCase(Locale.ENGLISH);
	}

	public static String toUpperCase(String text) {
		return text.toUpperCase(Locale.ENGLISH);
	}

	public static String getFormattedCurrency(double amount) {
		return NumberFormat.getCurrencyInstance(Locale.US).format(amount);
	}

	/** How much wider than English a title of this width runs; 1 for a 400 wide title. */
	public static float getIntlLabelSizeFactor(int width) {
		return width / (float) Config.scale(400);
	}

	/** For example 3723000 ms gives "01:02:03", or "01:02" without seconds. */
	public static String getTimeTextFromDuration(long durationInMillis, boolean withSeconds) {
		long seconds = Math.max(0, durationInMillis / 1000);
		String text = String.format(Locale.ENGLISH, "%02d:%02d", seconds / 3600, seconds / 60 % 60);
		return withSeconds ? text + String.format(Locale.ENGLISH, ":%02d", seconds % 60) : text;
	}

	public static void updateTimer(long seconds, Label hours, Label minutes, Label secs) {
		seconds = Math.max(0, seconds);
		hours.setText(String.format(Locale.ENGLISH, "%02d", seconds / 3600));
		minutes.setText(String.format(Locale.ENGLISH, "%02d", seconds / 60 % 60));
		secs.setText(String.format(Locale.ENGLISH, "%02d", seconds % 60));
	}

	public static void copyDataBaseAbsoluteToAbsolute(String fromPath, String toPath) {
		copyFile(new File(fromPath), new File(toPath));
	}

	public static void copyGameDBToSDCard() {
		copyToSDCard(KiwiGame.deviceApp.getGameDatabasePath());
	}

	public static void copyUserTablesDBToSDCard() {
		copyToSDCard(KiwiGame.deviceApp.getUserDatabasePath());
	}

	/** Copies the game database, and the user tables too when asked, to the external storage. */
	public static void copyDataBaseDBToSDCard(boolean withUserTables) {
		copyGameDBToSDCard();
		if (withUserTables) {
			copyUserTablesDBToSDCard();
		}
	}

	private static void copyToSDCard(String dbPath) {
		File db = new File(dbPath);
		copyFile(db, new File(Config.ASSET_STORAGE.packagePath + "/databases", db.getName()));
	}

	private static void copyFile(File from, File to) {
		to.getParentFile().mkdirs();
		try {
			InputStream in = new FileInputStream(from);
			try {
				OutputStream out = new FileOutputStream(to);
				try {
					byte[] buffer = new byte[8192];
					for (int read; (read = in.read(buffer)) > 0;) {
						out.write(buffer, 0, read);
					}
				} finally {
					out.close();
				}
			} finally {
				in.close();
			}
		} catch (IOException e) {
			EventLogger.DATABASE.error("Copy failed from " + from + " to " + to, e);
		}
	}

	/**
	 * A text with a placeholder, for example "reached level " + PLACEHOLDER_TEXT, filled in by
	 * toString().
	 */
	public static class PlaceholderMessage {
		public static final String PLACEHOLDER_TEXT = "%placeholder%";
		private final String message;
		private final Object value;

		public PlaceholderMessage(String message, Object value) {
			this.message = message;
			this.value = value;
		}

		@Override
		public String toString() {
			return message.replace(PLACEHOLDER_TEXT, String.valueOf(value));
		}
	}

	public static class StringUtility {
		/** "EARN MORE" gives "Earn More". */
		public static String getCamelName(String text) {
			StringBuilder sb = new StringBuilder(text.length());
			boolean wordStart = true;
			for (char c : text.toCharArray()) {
				sb.append(wordStart ? Character.toUpperCase(c) : Character.toLowerCase(c));
				wordStart = Character.isWhitespace(c);
			}
			return sb.toString();
		}
	}

	public static class ActorUtils {
		/** A point of the actor's own space in the coordinates of its stage, through every parent. */
		public static Vector2 toStageCoordinates(Actor actor, float x, float y) {
			for (Actor a = actor; a != null; a = a.parent) {
				float localX = (x - a.originX) * a.scaleX, localY = (y - a.originY) * a.scaleY;
				if (a.rotation != 0) {
					double angle = Math.toRadians(a.rotation);
					float cos = (float) Math.cos(angle), sin = (float) Math.sin(angle);
					float rotatedX = localX * cos - localY * sin;
					localY = localX * sin + localY * cos;
					localX = rotatedX;
				}
				x = a.x + a.originX + localX;
				y = a.y + a.originY + localY;
			}
			return new Vector2(x, y);
		}

		/** A stage point on the screen through the stage camera, with y growing upwards. */
		public static Vector2 stageToScreenCoordinates(Stage stage, float x, float y) {
			Camera camera = stage.getCamera();
			float zoom = camera instanceof OrthographicCamera ? ((OrthographicCamera) camera).zoom : 1;
			return new Vector2(((x - camera.position.x) / (camera.viewportWidth * zoom) + 0.5f) * Gdx.graphics.getWidth(),
					((y - camera.position.y) / (camera.viewportHeight * zoom) + 0.5f) * Gdx.graphics.getHeight());
		}

		/** Adds to freeTiles every tile of the box from which a tilesX by tilesY footprint of the type is free. */
		public static void scanForAvailableTiles(int tilesX, int tilesY, int startX, int endX, int startY, int endY,
				List<TileActor> freeTiles, TileActor.TileType type) {
			for (int x = startX; x <= endX; x++) {
				for (int y = startY; y <= endY; y++) {
					TileActor tile = TileActor.getTileActorAt(x, y);
					if (tile != null && tile.isAvailable(tilesX, tilesY, type)) {
						freeTiles.add(tile);
					}
				}
			}
		}

		/** True when a border stands on a tile of the box. */
		public static boolean isNeighbourBorderActor(int tilesX, int tilesY, int startX, int endX, int startY, int endY,
				List<TileActor> freeTiles, TileActor.TileType type) {
			for (int x = startX; x <= endX; x++) {
				for (int y = startY; y <= endY; y++) {
					TileActor tile = TileActor.getTileActorAt(x, y);
					if (tile != null && tile.placedActor instanceof BorderActor) {
						return true;
					}
				}
			}
			return false;
		}
	}
}
