/*
 * Maps one row of the device table, with a few in-memory values marked @Transient such as signal,
 * temperature and version. status is an int that holds either one of the open, closed or offline
 * codes or, for a six-way outlet, a bitmask built from WAYS. getStatusOutlet6 and the two-argument
 * setStatus read and change one bit of that mask at a time. getPicBitmap turns the Base64 picture
 * into a round icon by chaining toGrayscale, resizeImage and resizeBitmap. The getters for name,
 * ip, no and custom_info replace a null field with "" and store it, so later reads see the same
 * empty string.
 */
package com.garteno.GreenSmartDamao.db.table;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.Base64;

import com.android.pc.ioc.db.annotation.Table;
import com.android.pc.ioc.db.annotation.Transient;
import com.garteno.GreenSmartDamao.APP;
import com.garteno.GreenSmartDamao.util.ScreenUtils;

@Table(name = "device")
public class DeviceItem {
	public static final int DEVICE_FAVOURITE_NO = 0;
	public static final int DEVICE_FAVOURITE_YES = 1;

	public static final int SENSOR_BELL_NO = 0;
	public static final int SENSOR_BELL_YES = 1;

	public static final int SENSOR_NOTIFY_NO = 0;
	public static final int SENSOR_NOTIFY_YES = 1;


	public static final int DEVICE_STATUS_CLOSE = 0x02;
	public static final int DEVICE_STATUS_OPEN = 0x01;
	public static final int DEVICE_STATUS_OFFLINE = 0x03;

	//六路开关状态
	public static final int WAY_1 = 0x01;
	public static final int WAY_2 = 0x02;
	public static final int WAY_3 = 0x04;
	public static final int WAY_4 = 0x08;
	public static final int WAY_5 = 0x10;
	public static final int WAY_6 = 0x20;
	
	/**
	 * The bit for way n sits at index n-1 and matches WAY_1 to WAY_6: index 0 holds 1 and index 5
	 * holds 32.
	 */
	public static final int WAYS[] = {1,2,4,8,16,32};
	

	int id;
	int favourite = 1;
	// 主机ID
	int host_id;
	// 传感器是否响铃
	int sensor_bell;
	// 安防是否已经推送告警
	int sensor_notify;

	// 设备版本
	@Transient
	String version;
	// 设备子ID
	int chuan_id;

	// 设备名称
	String name;
	// 设备IP地址
	String ip;
	// 设备编号
	String no;
	// 设备图片
	String pic;
	// 自定义图标
	String custom_bg;
	// 自定义描述
	String custom_info;

	// wifi 信号强度 临时
	@Transient
	String signal;

	// 温度 临时
	@Transient
	String temp;

	// UID
	@Transient
	String uid;
	// 是否在WiFi中
	@Transient
	String isNear;

	// 在该面板中的排序号
	int sort_num;
	// 所在面板
	int panel_id;
	// 所在房间，-1=未指定
	int room_id = -1;

	// 状态 1=开 2=关 3=离线；多路插座时为各路开关位
	int status = 2;

	public DeviceItem() {
	}

	/**
	 * Fills only the identity and placement fields, so status keeps its default of 2 and favourite
	 * its default of 1.
	 */
	public DeviceItem(int id, int chuan_id, int host_id, String name,
			int panel_id, int sort_num, int room_id) {
		this.id = id;
		this.chuan_id = chuan_id;
		this.host_id = host_id;
		this.name = name;
		this.panel_id = panel_id;
		this.sort_num = sort_num;
		this.room_id = room_id;
	}

	public int getChuan_id() {
		return chuan_id;
	}

	public String getCustom_bg() {
		return custom_bg;
	}

	public String getCustom_info() {
		if (custom_info == null) {
			custom_info = "";
		}
		return custom_info;
	}

	public int getFavourite() {
		return favourite;
	}

	public int getHost_id() {
		return host_id;
	}

	public int getId() {
		return id;
	}

	public String getIp() {
		if (ip == null) {
			ip = "";
		}
		return ip;
	}

	public String getIsNear() {
		return isNear;
	}

	public String getName() {
		if (name == null) {
			name = "";
		}
		return name;
	}

	public String getNo() {
		if (no == null) {
			no = "";
		}
		return no;
	}
	
	/**
	 * Decodes no as Base64, so bytes stored through setNo(byte[]) come back unchanged.
	 */
	public byte [] getNoByte(){
		return Base64.decode(no, Base64.DEFAULT);
	}

	public int getPanel_id() {
		return panel_id;
	}

	/**
	 * 获取图片
	 */
	public String getPic() {
		// Values shorter than ten characters count as no picture. The "1" that setPic stores for
		// null therefore makes this return null.
		if (pic != null && pic.length() < 10) {
			return null;
		}
		return pic;
	}

	/**
	 * 获取图片 Bitmap
	 * @return
	 */
	public Bitmap getPicBitmap() {
		// Reads the raw pic field, not getPic. The image stays in colour only when status equals
		// DEVICE_STATUS_OPEN, so a six-way bitmask such as 3 is drawn gray. resizeBitmap then
		// clips the image to a round icon.
		byte[] pBytes = Base64.decode(pic, Base64.DEFAULT);
		Bitmap bit = BitmapFactory.decodeByteArray(pBytes, 0, pBytes.length);
		bit = resizeBitmap(getStatus() == 1 ? bit : toGrayscale(bit));
		return bit;
	}

	public int getRoom_id() {
		return room_id;
	}
	
	
	public int getSensor_bell() {
		return sensor_bell;
	}

	public int getSensor_notify() {
		return sensor_notify;
	}

	public String getSignal() {
		return signal;
	}

	public int getSort_num() {
		return sort_num;
	}

	public int getStatus() {
		return status;
	}
	//key 1-6 
	public int getStatusOutlet6(int key) {
		
		// Keys outside 1..6 report DEVICE_STATUS_OFFLINE without reading any bit.
		if(key>=1 && key<=6){
			// Example: status 5 has ways 1 and 3 on. Key 3 masks 5 & 4 = 4, so the result is
			// DEVICE_STATUS_OPEN; key 2 gives 5 & 2 = 0, so DEVICE_STATUS_CLOSE.
			if((this.getStatus() & WAYS[key-1])>0){
				System.out.println("11");
				return DEVICE_STATUS_OPEN;
			}else{
				System.out.println("00");
				return DEVICE_STATUS_CLOSE;
			}
		}else{
			return DEVICE_STATUS_OFFLINE;
		}
		
	}

	public String getTemp() {
		return temp;
	}

	public String getUid() {
		return uid;
	}

	public String getVersion() {
		return version;
	}

	public void setChuan_id(int chuan_id) {
		this.chuan_id = chuan_id;
	}

	public void setCustom_bg(String custom_bg) {
		this.custom_bg = custom_bg;
	}

	public void setCustom_info(String custom_info) {
		if (custom_info == null) {
			custom_info = "";
		}
		this.custom_info = custom_info;
	}

	public void setFavourite(int favourite) {
		this.favourite = favourite;
	}

	public void setHost_id(int host_id) {
		this.host_id = host_id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public void setIp(String ip) {
		this.ip = ip;
	}

	public void setIsNear(String isNear) {
		this.isNear = isNear;
	}

	public void setName(String name) {
		this.name = name;
	}

	public void setNo(String no) {
		this.no = no;
	}
	
	public void setNo(byte[] no){
		// Base64.DEFAULT wraps lines and adds a trailing newline, and getNoByte decodes that form
		// back to the same bytes.
		this.no = Base64.encodeToString(no, Base64.DEFAULT);
	}

	public void setPanel_id(int panel_id) {
		this.panel_id = panel_id;
	}

	/**
	 * 设置图片
	 */
	public void setPic(String pic) {
		if (pic == null) {
			pic = "1";
		}
		this.pic = pic;
	}

	public void setRoom_id(int room_id) {
		this.room_id = room_id;
	}

	public void setSensor_bell(int sensor_bell) {
		this.sensor_bell = sensor_bell;
	}

	public void setSensor_notify(int sensor_notify) {
		this.sensor_notify = sensor_notify;
	}

	public void setSignal(String signal) {
		this.signal = signal;
	}

	public void setSort_num(int sort_num) {
		this.sort_num = sort_num;
	}

	public void setStatus(int status) {
		this.status = status;
	}
	/**
	 * Changes only the bit for one way and leaves the other bits as they are. Keys outside 1..6,
	 * and any sta other than open or close, leave status untouched.
	 */
	public void setStatus(int key,int sta) {
		if(key>=1 && key<=6){
			switch(sta){
			case DEVICE_STATUS_CLOSE:
				// Clears the bit: status 7 with key 2 gives 7 & ~2 = 5.
				this.setStatus(this.getStatus() & (~(WAYS[key-1])));
				break;
			case DEVICE_STATUS_OPEN:
				// Sets the bit: status 5 with key 2 gives 5 | 2 = 7.
				this.setStatus(this.getStatus() | (WAYS[key-1]));
				
				break;
			}
		}
	}

	public void setTemp(String temp) {
		this.temp = temp;
	}

	public void setUid(String uid) {
		this.uid = uid;
	}

	public void setVersion(String version) {
		this.version = version;
	}
	
	
	
	   /**
	    * Scales the image to a square 50 dp on each side, then masks it to a circle. A rounded
	    * rectangle whose corner radius is half its height has corners that meet, which makes the
	    * circle.
	    */
	   public static Bitmap resizeBitmap(Bitmap bitmap) {

	    	int width = ScreenUtils.dip2px(APP.app, 50);
	        int height = ScreenUtils.dip2px(APP.app, 50);
	        Bitmap bitmap2 = ((BitmapDrawable) resizeImage(bitmap, width,height)).getBitmap();

	        // 生成圆角图片
	        Bitmap output = Bitmap.createBitmap(bitmap2.getWidth(),
	        		bitmap2.getHeight(), Bitmap.Config.ARGB_8888);
	        Canvas canvas = new Canvas(output);

	        final int color = 0xff424242;
	        final Paint paint = new Paint();
	        final Rect rect = new Rect(0, 0, bitmap2.getWidth(),
	        		bitmap2.getHeight());
	        final RectF rectF = new RectF(rect);
	        // The integer division runs before the value becomes a float, so a height of 101 gives
	        // a radius of 50.
	        final float roundPx = bitmap2.getHeight()/2;

	        paint.setAntiAlias(true);
	        // Clears the canvas to fully transparent, so pixels outside the shape stay
	        // transparent.
	        canvas.drawARGB(0, 0, 0, 0);
	        paint.setColor(color);
	        // Only the alpha of this opaque shape matters here, because it becomes the mask for
	        // the next draw.
	        canvas.drawRoundRect(rectF, roundPx, roundPx, paint);

	        // SRC_IN keeps the bitmap only where the canvas already holds the shape, which trims
	        // away the corners.
	        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
	        canvas.drawBitmap(bitmap2, rect, rect, paint);
	        
	        return output;
	    	
	    }

	    /**
	     * Stretches the bitmap to exactly w by h without keeping its aspect ratio. For example, a
	     * 200x100 bitmap scaled to 100x100 uses the factors 0.5 and 1.0.
	     */
	    public static Drawable resizeImage(Bitmap bitmap, int w, int h) {

	        int width = bitmap.getWidth();
	        int height = bitmap.getHeight();

	        Matrix matrix = new Matrix();
	        float scaleWidth = ((float) w / width);
	        float scaleHeight = ((float) h / height);
	        matrix.postScale(scaleWidth, scaleHeight);

	        // Applies the matrix to the whole source with filtering on, so the new bitmap has the
	        // scaled size.
	        Bitmap newbmp = Bitmap.createBitmap(bitmap, 0, 0, width, height,
	                matrix, true);
	        return new BitmapDrawable(newbmp);

	    }
	    
	    
	    /**
	     * 该方法将传入的原始位图绘制成黑白
	     * @param originalBmp ：原始位图
	     * @return ：返回绘制好的黑白位图
	     */
	    public static Bitmap toGrayscale(Bitmap originalBmp) {  
	        int originaH = originalBmp.getHeight();    //得到原始位图的高;
	        int originaW = originalBmp.getWidth();    //得到原始位图的宽;
	        //新建一个位图，使用RGB_565,因为不需要透明;
	        Bitmap garyBmp = Bitmap.createBitmap(originaW, originaH, Bitmap.Config.RGB_565);
	        Canvas canvas = new Canvas(garyBmp);
	        Paint paint = new Paint();
	        ColorMatrix cm = new ColorMatrix();
	        // Saturation 0 removes all colour and leaves only each pixel's brightness.
	        cm.setSaturation(0);
	        ColorMatrixColorFilter f = new ColorMatrixColorFilter(cm);
	        paint.setColorFilter(f);
	        //绘制图片（原始位图，左上角x坐标,左上角y坐标,画笔）
	        canvas.drawBitmap(originalBmp, 0, 0, paint);  
	        return garyBmp;
	    }  

}
