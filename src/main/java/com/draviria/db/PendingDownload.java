/*
 * ORMLite row for one download, keyed by id.
 */
package com.draviria.db;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

/** An asset download asked for and not yet done; kept so it survives a restart. */
@DatabaseTable(tableName = "pending_downloads")
public class PendingDownload {
	/**
	 * The id is the primary key, so two downloads with the same id cannot both be stored.
	 */
	@DatabaseField(id = true, columnName = "id")
	public int id;
	@DatabaseField(columnName = "sub_folder")
	public String subFolder;
	@DatabaseField(columnName = "file_name")
	public String fileName;
	@DatabaseField(columnName = "url_tail")
	public String urlTail;
	@DatabaseField(columnName = "priority")
	public int priority;

	/**
	 * ORMLite needs the no-argument constructor to build rows it reads.
	 */
	public PendingDownload() {
	}

	public PendingDownload(int id, String subFolder, String fileName, String urlTail, int priority) {
		this.id = id;
		this.subFolder = subFolder;
		this.fileName = fileName;
		this.urlTail = urlTail;
		this.priority = priority;
	}
}
