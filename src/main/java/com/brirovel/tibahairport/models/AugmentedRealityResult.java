package com.brirovel.tibahairport.models;

/**
 * What the menu download said about the indoor-map building lists: whether the server's version
 * differs from the saved one, and that version.
 */
public class AugmentedRealityResult {

	/**
	 * False until set. versionCode holds the server's version whether or not it differs from the
	 * saved one.
	 */
	private boolean isNeedToDownloadAugmentedRealityFile;
	private int versionCode;

	public boolean getIsNeedToDownloadAugmentedRealityFile() {
		return isNeedToDownloadAugmentedRealityFile;
	}

	public int getVersionCode() {
		return versionCode;
	}

	public void setIsNeedToDownloadAugmentedRealityFile(boolean isNeedToDownloadAugmentedRealityFile) {
		this.isNeedToDownloadAugmentedRealityFile = isNeedToDownloadAugmentedRealityFile;
	}

	public void setVersionCode(int versionCode) {
		this.versionCode = versionCode;
	}
}
