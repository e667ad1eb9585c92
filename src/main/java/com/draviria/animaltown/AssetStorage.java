/*
 * Resolves asset file paths under a per-package assets folder, either on external storage or as
 * absolute paths, and copies that folder to another package directory. The constructor fixes the
 * base paths. getFileHandle drops anything up to the assets folder marker and re-roots the rest,
 * while the static helpers derive relative paths without an instance.
 */
package com.draviria.animaltown;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.files.FileHandle;
import com.draviria.animaltown.location.GameLocation;

public class AssetStorage {

	private static String INTERNAL_ASSETS_FOLDER = "/files/assets/";

	public String packagePath;
	public String assetsRootPath;
	private String fileHandlePath;
	private String relativePath;
	private boolean isExternal = true;

	public AssetStorage(String rootPath, String relativePath, boolean external) {
		packagePath 	= 	rootPath + "/" + relativePath + "/" + Config.APP_PACKAGE_NAME;
		assetsRootPath 	= 	packagePath + INTERNAL_ASSETS_FOLDER;
		this.relativePath = relativePath;
		
		// External handles resolve against the external storage root, so this base path leaves out
		// rootPath, while absolute handles need the full path.
		if(external) {
			fileHandlePath 	= relativePath + "/" + Config.APP_PACKAGE_NAME  + INTERNAL_ASSETS_FOLDER;
		} else {
			fileHandlePath = assetsRootPath;
		}
		this.isExternal = external;
	}

	public FileHandle getFileHandle(String string) {
		if(string.contains(INTERNAL_ASSETS_FOLDER)) {
			// Keeps only the text after the marker: "x/files/assets/img/a.png" becomes
			// fileHandlePath + "img/a.png".
			string = fileHandlePath + string.split(INTERNAL_ASSETS_FOLDER)[1];
		} else {
			string = fileHandlePath + string;
		}
		return isExternal ? Gdx.files.external(string) : Gdx.files.absolute(string);
	}

	public FileHandle getFileHandle(FileHandle handle){ 
		return getFileHandle(handle.path());
	}

	public String getAbsoluteAssetPath(String assetRelativePath) {
		// assetsRootPath already ends in a slash, so one leading slash is dropped to avoid
		// doubling it.
		return assetRelativePath.startsWith("/") ? assetsRootPath + assetRelativePath.substring(1) : assetsRootPath + assetRelativePath;
	}
	
	public static String getRelativeAssetPath(String absolutePath) {
		return absolutePath.contains(INTERNAL_ASSETS_FOLDER) ? absolutePath.split(INTERNAL_ASSETS_FOLDER)[1] : absolutePath;
	}
	
	public static String getRelativeAssetPath(String absolutePath, GameLocation location) {
		absolutePath = AssetStorage.getRelativeAssetPath(absolutePath); 
		FileHandle handle = Gdx.files.internal(absolutePath);
		// Swaps the file name for the location's variant and keeps the same parent directory.
		return handle.parent().child(location.getImageAssetPath(handle.name())).path(); 
	}

	@Override
	public String toString() {
		return "ASSET STORAGE\n" +
				"ASSET STORAGE FILE HANDLE PATH : "+ fileHandlePath+"\n"+
				"ASSET STORAGE PACKAGE PATH : "+ packagePath+"\n"+
				"ASSET STORAGE ASSETS PATH : "+ assetsRootPath;
	}

	/**
	 * Copy the assets folder to new installed app
	 */
	public boolean copyFileToNewPackage(){
		// Only external storage is copied, and the method returns true even when nothing was
		// copied or the copy threw.
		if(isExternal) {
			String newFilePath = relativePath + "/" +Config.NEW_APK + INTERNAL_ASSETS_FOLDER;

			FileHandle newFileHandle = Gdx.files.external(newFilePath);
			FileHandle fileHandle = Gdx.files.external(fileHandlePath);
			if(fileHandle.exists()) {
				try {
					copyFolder(fileHandle, newFileHandle);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}

		return true;
	}

	/**
	 * Recursive copy directory; zip files are skipped
	 */
	public void copyFolder(FileHandle src, FileHandle dest) throws Exception{
		if(src.isDirectory()){
			//if directory not exists, create it
			if(dest.exists() == false){
				dest.mkdirs();
			}

			//list all the directory contents
			FileHandle files[] = src.list();

			for (FileHandle file : files) {
				//construct the src and dest file structure
				FileHandle destFile = Gdx.files.external(dest+"/"+file.name());
				copyFolder(file,destFile);
			}
		} else {
			// Existing destination files are kept, not overwritten.
			if(dest.exists() == false) {
				if(dest.extension().equalsIgnoreCase("zip") == false) {
					src.copyTo(dest);
				}

			}
		}
	}
}
