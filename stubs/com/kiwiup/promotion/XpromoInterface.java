// Stands in for the cross-promotion library's XpromoInterface, which the host activity implements.
package com.kiwiup.promotion;

public interface XpromoInterface {
	void downloadXpromoImage(String gameStoragePath, int downloadId, String url, String relativePath, String subFolder, String finalFileName);
}
