/*
 * Row of the room table holding a room's name, picture, sort order and bound camera UID. The
 * picture is either Base64 text in pic or, when pic is empty, a built-in resource id. getPicBitmap
 * turns the text form into a Bitmap.
 */
package com.garteno.GreenSmartDamao.db.table;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Base64;

import com.android.pc.ioc.db.annotation.Table;

/**
 * 房间实体类
 */
@Table(name = "room")
public class RoomItem {

	int id;
	String name;
	// Base64 picture; empty means the built-in picture pic_res_id
	String pic;
	int pic_res_id;
	int sort_num;
	// UID of the IP camera bound to the room, empty for none
	String ipcamera;

	public int getId() {
		return id;
	}

	public String getIpcamera() {
		return ipcamera;
	}

	public String getName() {
		return name;
	}

	public String getPic() {
		return pic;
	}

	/**
	 * 将Base64编码的pic解码为Bitmap
	 */
	public Bitmap getPicBitmap() {
		// Only the Base64 branch gives a picture this way. Bytes that are not an image make
		// BitmapFactory return null rather than throw, so the built-in picture has to come from
		// pic_res_id instead.
		byte[] buffer = Base64.decode(pic, Base64.DEFAULT);
		return BitmapFactory.decodeByteArray(buffer, 0, buffer.length);
	}

	public int getPic_res_id() {
		return pic_res_id;
	}

	public int getSort_num() {
		return sort_num;
	}

	public void setId(int id) {
		this.id = id;
	}

	public void setIpcamera(String ipcamera) {
		this.ipcamera = ipcamera;
	}

	public void setName(String name) {
		this.name = name;
	}

	public void setPic(String pic) {
		this.pic = pic;
	}

	public void setPic_res_id(int pic_res_id) {
		this.pic_res_id = pic_res_id;
	}

	public void setSort_num(int sort_num) {
		this.sort_num = sort_num;
	}

}
