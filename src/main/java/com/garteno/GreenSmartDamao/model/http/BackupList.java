/*
 * Carries the parsed backup-list reply: rows of Item, each a backup's id, file path, size and
 * creation time, all kept as strings.
 */
package com.garteno.GreenSmartDamao.model.http;

import java.util.List;

/**
 * 备份列表 (reply of get_backup_if.do).
 */
public class BackupList {

	/**
	 * Has no initializer or setter, so getRows returns null unless the field is filled in another
	 * way.
	 */
	private List<Item> rows;

	public List<Item> getRows() {
		return rows;
	}

	public static class Item {

		private String id;
		private String filePath;
		private String filesize;
		private String createtime;

		public String getCreatetime() {
			return createtime;
		}

		public String getFilePath() {
			return filePath;
		}

		public String getFilesize() {
			return filesize;
		}

		public String getId() {
			return id;
		}

	}

}
