/*
 * Gives fragments a shared base that keeps the attaching Activity as mContext. It offers helpers
 * for dp-to-pixel conversion, for decoding a drawable resource into a Bitmap, and for applying
 * skin colours or drawables looked up through SkinRes. mContext is set only in onAttach, so dip2px
 * works only after the fragment is attached.
 */
package com.garteno.GreenSmartDamao.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.support.v4.app.Fragment;
import android.view.View;

import com.garteno.GreenSmartDamao.SkinRes;

/**
 * Fragment的基类
 *
 */
public abstract class BaseFragment extends Fragment {
	
	public Context mContext = null;
	
	/**
	 * dip转px
	 * @param dpValue
	 * @return
	 */
	public int dip2px(float dpValue) {
		final float scale = mContext.getResources().getDisplayMetrics().density;
		// Adding 0.5 before the int cast rounds positive results to the nearest pixel. For
		// example, 10dp at density 1.75 gives 17.5, plus 0.5 is 18.0, which casts to 18.
		return (int) (dpValue * scale + 0.5f);
	}

	
	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		
		mContext = activity;
	}
	

	@Override
	public void onDestroy() {
	
		super.onDestroy();
	}
	
	
	/**
	 * 从图片资源转化成Bitmap实例
	 * @param rs Resources
	 * @param resId 图片资源id
	 * @return Bitmap
	 */
	public Bitmap readBitmapFromResource(Resources rs,int resId){
		Bitmap inputBitmap  = null; 
		inputBitmap = BitmapFactory.decodeResource(rs,  
				resId,  
				new BitmapFactory.Options());  
		return inputBitmap;
	} 
	
	/**
	 * 设置View背景色
	 * @param View
	 * @param 背景色的ID
	 */
	public void setSkinBackgroundColor(View view,int backgroundColorID){
		// Color.parseColor throws IllegalArgumentException if the string returned by SkinRes is
		// not a colour it accepts, such as #RRGGBB.
		view.setBackgroundColor(Color.parseColor(SkinRes.getColorString(backgroundColorID)));
	}
	
	/**
	 * 设置View背景图
	 * @param View
	 * @param 背景色或背景图的ID
	 */
	public void setSkinBackgroundDrawable(View view,int backgroundDrawableID){
		view.setBackgroundResource(SkinRes.getDrawableID(backgroundDrawableID));
	}
}
