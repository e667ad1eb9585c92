/*
 * Loads game textures and atlases on demand through a libGDX asset manager, using APK files when
 * present and storage files otherwise. A TextureAsset whose file is missing asks for a download,
 * which is held back until afterSecondRender allows downloads. In the meantime it shows an APK
 * low-res copy. A later load succeeds once the download listener has cleared the name from the
 * pending cache. Loaded assets sit in identity sets so that clean-ups, location switches and
 * disposal can unload them. AlphaMask decodes PNG alpha for per-pixel hit tests.
 */
package com.draviria.animaltown.assets;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.assets.AssetManager;
import com.badlogic.gdx.assets.loaders.FileHandleResolver;
import com.badlogic.gdx.files.FileHandle;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.NinePatch;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.draviria.animaltown.Config;
import com.draviria.animaltown.EventLogger;
import com.draviria.animaltown.KiwiGame;
import com.draviria.animaltown.db.support.AssetHelper;
import com.draviria.animaltown.db.support.GenericDbHelper;
import com.draviria.db.PendingDownload;
import com.draviria.services.DownloadTask;
import com.j256.ormlite.dao.Dao;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.ByteBuffer;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.BitSet;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.zip.InflaterInputStream;

/**
 * The asset manager of the game's textures and atlases. Files come from the APK assets or, once
 * downloaded, from the asset storage; a file that is in neither is asked from the asset server.
 */
public class GameAssetManager extends AssetManager {

	/**
	 * On success the name leaves the pending cache and its stored row, keyed by the download id,
	 * is deleted. On failure both stay, so the name isn't asked for again while it remains cached.
	 */
	private final DownloadTask.DownloadListener downloadListener = new DownloadTask.DownloadListener() {
		@Override
		public void onDownloadComplete(int downloadId, String urlTail, String filePath, boolean success) {
			EventLogger.DOWNLOADS.info("Download of " + urlTail + (success ? " done" : " failed"));
			if (success) {
				GameFileHandleResolver.pendingDownloadCache.remove(urlTail);
				try {
					GameFileHandleResolver.pendingDownloads().deleteById(downloadId);
				} catch (SQLException e) {
					EventLogger.DOWNLOADS.error("Pending download " + urlTail + " not removed", e);
				}
			}
		}
	};

	public GameAssetManager(GameFileHandleResolver resolver) {
		super(resolver);
		// Atlases load through PackedAssetLoader with the same resolver, so packs come from the
		// APK or storage just like textures.
		setLoader(TextureAtlas.class, new PackedAssetLoader(resolver));
	}

	public DownloadTask.DownloadListener getDownloadListener() {
		return downloadListener;
	}

	/**
	 * APK assets first, then the asset storage. The cache holds the files asked from the server
	 * since the last periodic maintenance, so that each is asked only once meanwhile.
	 */
	public static class GameFileHandleResolver implements FileHandleResolver {
		public static final Set<String> pendingDownloadCache = Collections.synchronizedSet(new HashSet<String>());
		private static final int DOWNLOAD_PRIORITY = 1;

		@Override
		public FileHandle resolve(String fileName) {
			FileHandle internal = Gdx.files.internal(fileName);
			// Without asset storage, the APK handle is returned even if no such file exists, so
			// exists reports false.
			if (internal.exists() || Config.ASSET_STORAGE == null) {
				return internal;
			}
			return Config.ASSET_STORAGE.getFileHandle(fileName);
		}

		public boolean exists(String fileName) {
			return resolve(fileName).exists();
		}

		/**
		 * "ui/shop/a.png" is fetched from the asset server as urlTail "ui/shop/a.png" into the
		 * storage folder "ui/shop"; it stays a pending download until it arrived.
		 */
		public void requestDownload(String fileName) {
			// add returns false for a name already asked for, which makes repeats a no-op; nothing
			// happens without storage.
			if (Config.ASSET_STORAGE != null && pendingDownloadCache.add(fileName)) {
				int slash = fileName.lastIndexOf('/');
				// The id is the name's hash code, and createOrUpdate replaces any row with that
				// id. "a.png", which has no slash, gets an empty sub-folder and file name "a.png".
				PendingDownload download = new PendingDownload(fileName.hashCode(), slash < 0 ? "" : fileName.substring(0, slash),
						fileName.substring(slash + 1), fileName, DOWNLOAD_PRIORITY);
				try {
					pendingDownloads().createOrUpdate(download);
				} catch (SQLException e) {
					EventLogger.DOWNLOADS.error("Pending download " + fileName + " not kept", e);
				}
				KiwiGame.downloadGameAssets(download.subFolder, download.fileName, download.urlTail, download.priority, download.id);
			}
		}

		private static Dao<PendingDownload, Integer> pendingDownloads() {
			return AssetHelper.getDao(GenericDbHelper.DbType.USER_TABLES_DB, PendingDownload.class);
		}
	}

	/**
	 * A rectangle of an image file (or the whole file), loaded through the shared asset manager when
	 * first needed. Blocking assets are loaded before the town is built; in-disposable ones are
	 * never unloaded by the periodic clean-up. While its file is still being downloaded, an asset
	 * shows its low-resolution version from the APK, if there is one.
	 */
	public static class TextureAsset {
		private static final String LOW_RES_PREFIX = "lowres/";
		private static GameAssetManager manager;
		private static final GameFileHandleResolver resolver = new GameFileHandleResolver();
		/**
		 * Identity sets are used because equals treats assets with the same file and origin as
		 * one, while each instance loads and unloads on its own.
		 */
		private static final Set<TextureAsset> blockingAssets = identitySet();
		private static final Set<TextureAsset> loadedAssets = identitySet();
		/**
		 * Names asked for before downloads are allowed; this list's lock also guards
		 * downloadsAllowed.
		 */
		private static final List<String> deferredDownloads = new ArrayList<String>();
		private static boolean downloadsAllowed;

		public String fileName;
		protected TextureRegion region;
		protected int originX, originY, width, height;
		protected Texture.TextureFilter minFilter = Texture.TextureFilter.Linear, magFilter = Texture.TextureFilter.Linear;
		protected GameAssetManager assetManager;
		/**
		 * queued means the file was handed to the manager and regionsSet that the region is ready.
		 * used means the asset was drawn since the last clean-up, and broken that loading failed,
		 * after which load gives up for good.
		 */
		private boolean useFullTexture, checkTransparent, queued, regionsSet, used, inDisposable, broken;
		private TextureAsset lowResAsset;

		public TextureAsset() {
			assetManager = getAssetManager();
		}

		public TextureAsset(String fileName, int originX, int originY, int width, int height) {
			this(fileName, originX, originY, width, height, false);
		}

		protected TextureAsset(String fileName, int originX, int originY, int width, int height, boolean checkTransparent) {
			this();
			this.fileName = fileName;
			this.originX = originX;
			this.originY = originY;
			this.width = width;
			this.height = height;
			this.checkTransparent = checkTransparent;
			createLowResAsset();
		}

		protected TextureAsset(String fileName, boolean useFullTextureOnly) {
			this();
			this.fileName = fileName;
			this.useFullTexture = useFullTextureOnly;
			createLowResAsset();
		}

		private void createLowResAsset() {
			String lowResName = LOW_RES_PREFIX + fileName;
			// Only when the file is missing and the APK holds a copy under lowres/. The copy is
			// built with the same class's no-argument constructor and the same rectangle. A class
			// without that constructor gets no copy, and the failure is logged.
			if (!resolver.exists(fileName) && Gdx.files.internal(lowResName).exists()) {
				try {
					lowResAsset = getClass().getDeclaredConstructor().newInstance();
				} catch (Exception e) {
					EventLogger.ASSETS.error("No low-res asset for " + fileName, e);
					return;
				}
				lowResAsset.fileName = lowResName;
				lowResAsset.originX = originX;
				lowResAsset.originY = originY;
				lowResAsset.width = width;
				lowResAsset.height = height;
				lowResAsset.useFullTexture = useFullTexture;
				lowResAsset.checkTransparent = checkTransparent;
			}
		}

		public boolean hasLowResAsset() {
			return lowResAsset != null;
		}

		public TextureAsset getLowResAsset() {
			return lowResAsset;
		}

		public void unloadLowResAsset() {
			if (lowResAsset != null) {
				lowResAsset.unLoad();
				lowResAsset = null;
			}
		}

		protected void add() {
			assetManager.load(fileName, Texture.class);
		}

		protected Class getAssetType() {
			return Texture.class;
		}

		/** Loads the file now if it is here; otherwise asks for it and loads the low-res version meanwhile. */
		public void load() {
			if (regionsSet || broken) {
				return;
			}
			if (!queued) {
				// A missing or awaited file isn't queued: a download is requested and the low-res
				// copy loads instead. queued stays false, so the next call checks again.
				if (isAwaited(fileName) || !resolver.exists(fileName)) {
					requestDownload(fileName);
					if (lowResAsset != null) {
						lowResAsset.load();
					}
					return;
				}
				add();
				queued = true;
			}
			try {
				if (!assetManager.isLoaded(fileName)) {
					// finishLoading blocks until every queued file is loaded, not just this one.
					assetManager.finishLoading();
				}
				setTextureRegions();
			} catch (RuntimeException e) {
				EventLogger.ASSETS.error("Asset " + fileName + " not loaded", e);
				broken = true;
				return;
			}
			regionsSet = true;
			// Reading the mask here spares the first hit test from decoding the image.
			if (checkTransparent) {
				AlphaMask.of(imageFile());
			}
			Texture texture = getTexture();
			if (texture != null) {
				texture.setFilter(minFilter, magFilter);
			}
			loadedAssets.add(this);
		}

		public void unLoad() {
			if (queued && assetManager.isLoaded(fileName)) {
				assetManager.unload(fileName);
			}
			// Clearing queued makes a later load queue the file again.
			queued = regionsSet = false;
			loadedAssets.remove(this);
		}

		public boolean isLoaded() {
			load();
			return regionsSet;
		}

		protected void setTextureRegions() {
			Texture texture = assetManager.get(fileName, Texture.class);
			// A size of zero means up to the texture's edge: a 256×128 texture with origin 16,0
			// yields a 240×128 region.
			if (useFullTexture || width == 0 || height == 0) {
				width = texture.getWidth() - originX;
				height = texture.getHeight() - originY;
			}
			setTextureRegion(new TextureRegion(texture, originX, originY, width, height));
		}

		public void setTextureRegion(TextureRegion region) {
			this.region = region;
		}

		public TextureRegion getTextureRegion() {
			// Marks the asset so the next disposeUnusedTextures keeps it. Until the real file is
			// in, callers get the low-res region; nothing is loaded here.
			used = true;
			if (!regionsSet && lowResAsset != null) {
				return lowResAsset.getTextureRegion();
			}
			return region;
		}

		public Texture getTexture() {
			used = true;
			return region != null ? region.getTexture() : lowResAsset != null ? lowResAsset.getTexture() : null;
		}

		public int getWidth() {
			// A zero size is only known from the texture, so this loads it; an asset that can't
			// load still reports zero.
			if (width == 0) {
				isLoaded();
			}
			return width;
		}

		public int getHeight() {
			if (height == 0) {
				isLoaded();
			}
			return height;
		}

		public NinePatch getPatch() {
			return new NinePatch(getTextureRegion());
		}

		public void setFilters(Texture.TextureFilter minFilter, Texture.TextureFilter magFilter) {
			this.minFilter = minFilter;
			this.magFilter = magFilter;
			if (regionsSet && getTexture() != null) {
				getTexture().setFilter(minFilter, magFilter);
			}
		}

		public void setAsBlockingAsset() {
			blockingAssets.add(this);
			inDisposable = true;
		}

		public void setAsInDisposableAsset() {
			inDisposable = true;
		}

		/**
		 * Whether the asset's pixel at x, y (from its bottom left) is see-through, from the alpha of
		 * its image file (for a packed asset, the page of its pack).
		 */
		public boolean isTransparent(int x, int y) {
			// Points outside the region count as transparent. Image rows run top-down, so y is
			// flipped: in a region at y 20 of height 30, y 0 maps to image row 49. A missing mask
			// counts as opaque.
			if (region == null || x < 0 || y < 0 || x >= region.getRegionWidth() || y >= region.getRegionHeight()) {
				return true;
			}
			AlphaMask mask = AlphaMask.of(imageFile());
			return mask != null && mask.isTransparent(region.getRegionX() + x, region.getRegionY() + region.getRegionHeight() - 1 - y);
		}

		private FileHandle imageFile() {
			FileHandle file = resolver.resolve(fileName);
			// Atlas assets are tested against the first page image named in their pack.
			return getAssetType() == TextureAtlas.class ? AlphaMask.firstPage(file) : file;
		}

		@Override
		public boolean equals(Object obj) {
			if (!(obj instanceof TextureAsset)) {
				return false;
			}
			TextureAsset o = (TextureAsset) obj;
			// Width and height don't count, so two assets with one file and origin but different
			// sizes are equal; hashCode uses only the file name, which stays consistent with this.
			return fileName != null && fileName.equals(o.fileName) && originX == o.originX && originY == o.originY
					&& useFullTexture == o.useFullTexture;
		}

		@Override
		public int hashCode() {
			return fileName == null ? 0 : fileName.hashCode();
		}

		@Override
		public String toString() {
			return fileName + " [" + originX + "," + originY + " " + width + "x" + height + "]";
		}

		///////////////////
		/// STATIC
		///////////////////

		private static Set<TextureAsset> identitySet() {
			return Collections.synchronizedSet(Collections.newSetFromMap(new IdentityHashMap<TextureAsset, Boolean>()));
		}

		public static GameAssetManager getAssetManager() {
			// Created lazily once and shared by every asset; dispose clears it but keeps the
			// instance.
			if (manager == null) {
				manager = new GameAssetManager(resolver);
			}
			return manager;
		}

		public static void initialize() {
			getAssetManager();
			TiledAsset.initialize();
		}

		public static void initBlockingAssetsLoading() {
			for (TextureAsset asset : new ArrayList<TextureAsset>(blockingAssets)) {
				asset.load();
			}
		}

		public static void initBlockingAssetsWhileVisiting() {
			initBlockingAssetsLoading();
		}

		/** Once the town is shown, the files asked for during the start are fetched. */
		public static void afterSecondRender() {
			synchronized (deferredDownloads) {
				// From here on, requests go straight to the resolver. The names collected earlier
				// are sent once, under the same lock that requestDownload takes.
				downloadsAllowed = true;
				for (String fileName : deferredDownloads) {
					resolver.requestDownload(fileName);
				}
				deferredDownloads.clear();
			}
		}

		/** Asked from the server already: no need to look for the file again until the cache is cleared. */
		private static boolean isAwaited(String fileName) {
			synchronized (deferredDownloads) {
				return GameFileHandleResolver.pendingDownloadCache.contains(fileName) || deferredDownloads.contains(fileName);
			}
		}

		private static void requestDownload(String fileName) {
			synchronized (deferredDownloads) {
				if (downloadsAllowed) {
					resolver.requestDownload(fileName);
				} else if (!deferredDownloads.contains(fileName)) {
					deferredDownloads.add(fileName);
				}
			}
		}

		/** Unloads every asset that nothing drew since the last clean-up, blocking and in-disposable ones aside. */
		public static void disposeUnusedTextures() {
			// Every used flag is reset, so an asset not drawn between two calls is unloaded by the
			// second one.
			for (TextureAsset asset : new ArrayList<TextureAsset>(loadedAssets)) {
				if (!asset.used && !asset.inDisposable) {
					asset.unLoad();
				}
				asset.used = false;
			}
		}

		/** The old location's textures go; blocking ones stay. */
		public static void onLocationSwitch() {
			for (TextureAsset asset : new ArrayList<TextureAsset>(loadedAssets)) {
				// Unlike disposeUnusedTextures, this also unloads in-disposable assets that aren't
				// blocking.
				if (!blockingAssets.contains(asset)) {
					asset.unLoad();
				}
			}
		}

		public static void dispose() {
			for (TextureAsset asset : new ArrayList<TextureAsset>(loadedAssets)) {
				asset.unLoad();
			}
			blockingAssets.clear();
			if (manager != null) {
				manager.clear();
			}
		}

		public static boolean exists(String fileName) {
			return resolver.exists(fileName);
		}

		public static TextureAsset get(String fileName, int originX, int originY, int width, int height, boolean checkTransparent) {
			return new TextureAsset(fileName, originX, originY, width, height, checkTransparent);
		}

		/** The default file stands in for a file that is not here yet; the file itself is asked for. */
		public static TextureAsset get(String fileName, String defaultFileName, int originX, int originY, int width, int height, boolean checkTransparent) {
			// The choice is fixed at creation: the returned asset keeps the default file even
			// after the real one arrives.
			return get(available(fileName, defaultFileName), originX, originY, width, height, checkTransparent);
		}

		public static TextureAsset get(String fileName, boolean checkTransparent) {
			TextureAsset asset = new TextureAsset(fileName, true);
			asset.checkTransparent = checkTransparent;
			return asset;
		}

		public static TextureAsset get(String fileName, String defaultFileName, boolean checkTransparent) {
			return get(available(fileName, defaultFileName), checkTransparent);
		}

		private static String available(String fileName, String defaultFileName) {
			if (resolver.exists(fileName)) {
				return fileName;
			}
			requestDownload(fileName);
			return defaultFileName;
		}
	}

	/**
	 * Which pixels of a PNG file are see-through (8-bit images; others count as opaque). Assets
	 * made with checkTransparent read theirs on loading, the others when first asked.
	 */
	static class AlphaMask {
		/**
		 * Keyed by file path. A failed read is stored as null and, because containsKey is checked,
		 * it is not retried.
		 */
		private static final Map<String, AlphaMask> masks = new HashMap<String, AlphaMask>();
		private final int width;
		private final BitSet transparent;

		private AlphaMask(int width, BitSet transparent) {
			this.width = width;
			this.transparent = transparent;
		}

		boolean isTransparent(int x, int y) {
			// Bits run row by row from the image's top, with width bits per row.
			return transparent.get(y * width + x);
		}

		/** The first page image named in a pack file. */
		static FileHandle firstPage(FileHandle packFile) {
			// The first non-blank line of the pack names its page, relative to the pack's folder;
			// an empty pack falls back to the pack file itself.
			for (String line : packFile.readString().split("\n")) {
				if (line.trim().length() > 0) {
					return packFile.parent().child(line.trim());
				}
			}
			return packFile;
		}

		static synchronized AlphaMask of(FileHandle file) {
			if (!masks.containsKey(file.path())) {
				masks.put(file.path(), read(file));
			}
			return masks.get(file.path());
		}

		private static AlphaMask read(FileHandle file) {
			try {
				DataInputStream in = new DataInputStream(file.read());
				try {
					// Skips the PNG signature. Each chunk is then a length, a four-letter type,
					// the data and a CRC that is read and ignored.
					in.skipBytes(8);
					int width = 0, height = 0, colorType = 0, depth = 0;
					byte[] trns = new byte[0];
					ByteArrayOutputStream idat = new ByteArrayOutputStream();
					while (true) {
						byte[] data = new byte[in.readInt()];
						String type = new String(new byte[] { in.readByte(), in.readByte(), in.readByte(), in.readByte() }, "US-ASCII");
						in.readFully(data);
						in.readInt();
						if (type.equals("IHDR")) {
							ByteBuffer header = ByteBuffer.wrap(data);
							width = header.getInt();
							height = header.getInt();
							depth = header.get();
							colorType = header.get();
						} else if (type.equals("tRNS")) {
							trns = data;
						} else if (type.equals("IDAT")) {
							// IDAT chunks are joined because together they form one zlib stream.
							idat.write(data);
						} else if (type.equals("IEND")) {
							break;
						}
					}
					BitSet transparent = new BitSet(width * height);
					// Channels per PNG color type at 8 bits: 4 for RGBA, 2 for gray with alpha, 3
					// for RGB, and 1 for gray or palette.
					int channels = colorType == 6 ? 4 : colorType == 4 ? 2 : colorType == 2 ? 3 : 1;
					// Only 8-bit images with an alpha channel, or palette images with a tRNS
					// chunk, can have see-through pixels. Any other image gets an empty mask,
					// which reads as fully opaque.
					if (depth != 8 || (colorType != 6 && colorType != 4 && (colorType != 3 || trns.length == 0))) {
						return new AlphaMask(width, transparent);
					}
					InflaterInputStream inflater = new InflaterInputStream(new ByteArrayInputStream(idat.toByteArray()));
					byte[] pixels;
					try {
						pixels = unfilter(inflater, width, height, channels);
					} finally {
						inflater.close();
					}
					for (int i = 0; i < width * height; i++) {
						// Palette alpha comes from tRNS by index, and indexes past its end count
						// as opaque. Otherwise the alpha is each pixel's last channel, and only
						// exactly 0 is transparent.
						int alpha = colorType == 3 ? ((pixels[i] & 0xff) < trns.length ? trns[pixels[i] & 0xff] : -1) : pixels[i * channels + channels - 1];
						transparent.set(i, alpha == 0);
					}
					return new AlphaMask(width, transparent);
				} finally {
					in.close();
				}
			} catch (IOException e) {
				EventLogger.ASSETS.error("No alpha read from " + file, e);
				return null;
			}
		}

		private static byte[] unfilter(InputStream in, int width, int height, int channels) throws IOException {
			int stride = width * channels;
			byte[] pixels = new byte[stride * height];
			DataInputStream data = new DataInputStream(in);
			for (int row = 0; row < height; row++) {
				// Each row starts with a filter byte. Bytes are restored in place, left to right
				// and top-down, so left, up and up-left already hold restored values.
				int filter = data.readUnsignedByte(), start = row * stride;
				data.readFully(pixels, start, stride);
				for (int i = 0; i < stride; i++) {
					int left = i >= channels ? pixels[start + i - channels] & 0xff : 0;
					int up = row > 0 ? pixels[start + i - stride] & 0xff : 0;
					int upLeft = row > 0 && i >= channels ? pixels[start + i - stride - channels] & 0xff : 0;
					int predictor = filter == 1 ? left : filter == 2 ? up : filter == 3 ? (left + up) / 2 : filter == 4 ? paeth(left, up, upLeft) : 0;
					// Byte addition wraps modulo 256: a filtered 250 with predictor 10 becomes 4.
					pixels[start + i] += predictor;
				}
			}
			return pixels;
		}

		private static int paeth(int a, int b, int c) {
			int p = a + b - c, pa = Math.abs(p - a), pb = Math.abs(p - b), pc = Math.abs(p - c);
			// Ties go to a, then b, then c.
			return pa <= pb && pa <= pc ? a : pb <= pc ? b : c;
		}
	}
}
