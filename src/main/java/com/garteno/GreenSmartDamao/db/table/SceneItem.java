/*
 * Holds one scene row of the "scene" table with its name, ordering, favourite flag and picture.
 * pic carries Base64 image text, and short strings in pic mark the default picture. setPic stores
 * "1" for null, getPic returns null for any string shorter than 10 characters, and getPicBitmap
 * decodes pic into a Bitmap.
 */
package com.garteno.GreenSmartDamao.db.table;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Base64;

import com.android.pc.ioc.db.annotation.Table;

/**
 * 情景实体类
 */
@Table(name="scene")
public class SceneItem {
	//CONST
	public static final int FAVOURITE_NO=0;
	public static final int FAVOURITE_YES=1;
	
	//Attributes
	int id;
	String name;
	int sort_num;
	int pic_res_id;
	String pic;
	int favourite=FAVOURITE_NO;
	int fav_sort_num;
	
	public int getFav_sort_num() {
		return fav_sort_num;
	}
	public int getFavourite() {
		return favourite;
	}
	public int getId() {
		return id;
	}
	public String getName() {
		return name;
	}
	public String getPic() {
		//pic长度小于10时，为默认值
		if (pic!=null&&pic.length()<10) {
			// A setPic(null) is stored as "1" and therefore reads back as null here. A pic of 10
			// or more characters is returned as stored.
			return null;
		}
		return pic;
	}
	/**
	 * 将Base64编码的pic解码为Bitmap
	 * @return Bitmap
	 */
	public Bitmap getPicBitmap() {
		// Reads the raw field rather than getPic, so the short default markers are decoded too.
		// BitmapFactory returns null when the bytes are not an image.
		byte[] buffer = Base64.decode(pic, Base64.DEFAULT);  
		return BitmapFactory.decodeByteArray(buffer, 0, buffer.length);
	}
	
	public int getPic_res_id() {
		return pic_res_id;
	}
	public int getSort_num() {
		return sort_num;
	}
	public void setFav_sort_num(int fav_sort_num) {
		this.fav_sort_num = fav_sort_num;
	}
	public void setFavourite(int favourite) {
		this.favourite = favourite;
	}
	public void setId(int id) {
		this.id = id;
	}
	public void setName(String name) {
		this.name = name;
	}
	public void setPic(String pic) {
		if (pic==null) {//为null时存为默认值
			pic="1";
		}
		this.pic = pic;
	}
	public void setPic_res_id(int pic_res_id) {
		this.pic_res_id = pic_res_id;
	}
	public void setSort_num(int sort_num) {
		this.sort_num = sort_num;
	}
	

}
