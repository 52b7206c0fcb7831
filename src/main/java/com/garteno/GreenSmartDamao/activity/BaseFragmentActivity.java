/*
 * Abstract base activity that gives its subclasses status-bar styling, a shared title bar, date
 * and time pickers, and a multi-step picture capture flow. onCreate styles the status bar and
 * registers with ActivityStack, onStart calls the subclass's changeLang, and initTitlebar wires
 * the bar's buttons to the abstract leftClick and rightClick. A picture request stores its key and
 * target ImageView in curPicView and launches the gallery or camera. onActivityResult then chains
 * into a crop that writes a file named from the key, decodes and compresses it, and records the
 * result in picImageViewMap for getPicBase64 and getPicByteArray. Each request overwrites
 * curPicKey and curPicView, so only one picture request is tracked at a time.
 */
package com.garteno.GreenSmartDamao.activity;

import android.annotation.TargetApi;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.TimePickerDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v7.app.AppCompatActivity;
import android.util.Base64;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.TimePicker;

import com.blankj.utilcode.utils.ImageUtils;
import com.garteno.GreenSmartDamao.APP;
import com.garteno.GreenSmartDamao.ActivityStack;
import com.garteno.GreenSmartDamao.LangRes;
import com.garteno.GreenSmartDamao.R;
import com.garteno.GreenSmartDamao.SkinRes;
import com.garteno.GreenSmartDamao.util.BitmapFillet;
import com.garteno.GreenSmartDamao.util.ScreenUtils;
import com.garteno.GreenSmartDamao.util.SystemBarTintManager;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Calendar;
import java.util.HashMap;

/**
 * Subclasses must supply leftClick, rightClick and changeLang; getPicFinish is an empty hook they
 * may override to react once a cropped picture is stored.
 */
public abstract class BaseFragmentActivity extends AppCompatActivity {
	/**
	 * Routes each returned activity by request code: gallery and camera results feed a crop, the
	 * crop result becomes the displayed and stored picture, and a resource-image pick shows a
	 * bundled drawable. Any other combination of codes, including a cancel, leaves the ImageView
	 * unchanged.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent intent) {

		Log.e("99b", "onActivityResult: ");
		// Computed for every result; with curPicKey 3 this is gsphotocut3.jpg in external storage,
		// the file the crop writes and the crop branch reads back.
		final Uri picUri = getPicUri(curPicKey);
		if (requestCode == REQUEST_CODE_PHOTO
				&& resultCode == RESULT_OK
				) {
			// The gallery returns a content Uri in the intent data, which is cropped into picUri
			// at the size set by the request.
			cropImageUri(intent.getData(), picUri, curPicView.width,
					curPicView.height);
		} else if (requestCode == REQUEST_CODE_CAMERA
				&& resultCode == RESULT_OK) {
			// The camera returns no data Uri because openAc told it to write to this file; the "a"
			// suffix keeps the raw photo (gsphotocut3a.jpg for key 3) apart from the cropped
			// output, so the crop does not read and write the same file.
			final Uri picPreviewUri = Uri.fromFile(new File(Environment
					.getExternalStorageDirectory(), PIC_NAME + curPicKey
					+ "a" + PIC_NAME_EXT));
			cropImageUri(picPreviewUri, picUri, curPicView.width,
					curPicView.height);
		} else if (requestCode == REQUEST_CODE_CROP
				&& resultCode == RESULT_OK) {
			// The crop was told not to return data, so the result is read back from the file;
			// compressByQuality uses the quality stored by the request, which is 80 when the
			// request came from getPicture.
			Bitmap bitmap = decodeUriAsBitmap(picUri);
			bitmapUri = ImageUtils.compressByQuality(bitmap, curPicView.quality, true);
			curPicView.iv.setImageBitmap(bitmapUri);
			// The finished picture is kept under its key for getPicBase64 and getPicByteArray.
			if (picImageViewMap == null) {
				picImageViewMap = new HashMap<Integer, PicView>();
			}
			PicView pic = new PicView();
			pic.status = PIC_REQUEST_FINISH;
			pic.bmp = bitmapUri;
			picImageViewMap.put(curPicKey, pic);
			getPicFinish();
		} else if (requestCode == REQUEST_CODE_RESIMAGE
				&& resultCode == RESULT_CODE_RESIMAGE) {
			// A bundled image replaces any picked photo, so the last compressed bitmap is dropped.
			bitmapUri = null;
			pic_res_id = intent.getIntExtra("pic_res_id", -1); // -1 no equal to
																// any resimage
																// id
			System.out.println("BaseFragment pic_res_id:" + pic_res_id);
			// getPic_Res returns null for indexes outside 0 to 21, including the -1 default, which
			// clears the ImageView.
			curPicView.iv.setImageBitmap(getPic_Res(pic_res_id));
		}
	}

	/**
	 * mContext and window must be set first because the dialogs and setSystemBar use them.
	 * HomeActivity only gets a translucent status bar and is not pushed onto ActivityStack; every
	 * other subclass is pushed and gets the tinted bar.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mContext = this;
		window = getWindow();
		if (this instanceof HomeActivity) {
			setSystemBar();
		} else {
			ActivityStack.getInstance().push(this);
			initSystemBar();
		}
	}

	@Override
	protected void onDestroy() {
		ActivityStack.getInstance().removeActivity(this);
		super.onDestroy();
	}

	@Override
	protected void onStart() {
		// changeLang runs on each start, so text is refreshed whenever the activity becomes
		// visible again, not only on creation.
		super.onStart();
		changeLang();
	}

	/**
	 * Opens a date picker seeded with today and writes the choice into the view with viewId as
	 * yyyy/MM/dd; the picker's month is zero-based, so month index 2 and day 5 are shown as
	 * /03/05.
	 */
	public void pickDateDialog(final int viewId) {
		Calendar cd = Calendar.getInstance();
		DatePickerDialog datePickerDialog = new DatePickerDialog(mContext,
				new DatePickerDialog.OnDateSetListener() {
					@Override
					public void onDateSet(DatePicker arg0, int year,
							int monthOfYear, int dayOfMonth) {

						View view = BaseFragmentActivity.this
								.findViewById(viewId);
						if (view instanceof TextView) {
							((TextView) view).setText(String.format(
									"%04d/%02d/%02d", year, monthOfYear + 1,
									dayOfMonth));
						} else if (view instanceof EditText) {
							((EditText) view).setText(String.format(
									"%04d/%02d/%02d", year, monthOfYear + 1,
									dayOfMonth));
						}
					}

				}, cd.get(Calendar.YEAR), cd.get(Calendar.MONTH),
				cd.get(Calendar.DAY_OF_MONTH));
		datePickerDialog.show();
	}

	/**
	 * Chains a date picker into a time picker and writes the combined yyyy/MM/dd HH:mm text into
	 * the view. The text reaches the view only through the callbacks; the method itself returns an
	 * empty string at once because the dialogs do not block.
	 */
	public String pickDateTime(final int viewId) {
		final Calendar cd = Calendar.getInstance();
		final StringBuffer datetimeText = new StringBuffer();
		new DatePickerDialog(mContext, new DatePickerDialog.OnDateSetListener() {
			// Lets only the first onDateSet callback of this dialog open the time picker.
			boolean dateSetOnce = true;

			@Override
			public void onDateSet(DatePicker arg0, int year, int monthOfYear,
								  int dayOfMonth) {
				if (dateSetOnce) {
					dateSetOnce = false;
					// show() does not block, so the date appended just below is in the buffer
					// before the user can set a time, which puts the date before the time in the
					// final text.
					new TimePickerDialog(BaseFragmentActivity.this,
							new TimePickerDialog.OnTimeSetListener() {
								boolean timeSetOnce = true;

								@Override
								public void onTimeSet(TimePicker timePicker,
													  int hourOfDay, int minute) {
									if (timeSetOnce) {
										// The same one-shot guard keeps a second onTimeSet from
										// appending the time twice.
										timeSetOnce = false;
										View view = BaseFragmentActivity.this
												.findViewById(viewId);
										datetimeText.append(String.format(
												"%02d:%02d", hourOfDay, minute));
										if (view instanceof TextView) {
											((TextView) view)
													.setText(datetimeText
															.toString());
										} else if (view instanceof EditText) {
											((EditText) view)
													.setText(datetimeText
															.toString());
										}
									}
								}
							}, cd.get(Calendar.HOUR_OF_DAY), cd
							.get(Calendar.MINUTE), true).show();
					datetimeText.append(String.format("%04d/%02d/%02d ", year,
							monthOfYear + 1, dayOfMonth));
				}
			}
		}, cd.get(Calendar.YEAR), cd.get(Calendar.MONTH),
				cd.get(Calendar.DAY_OF_MONTH)).show();
		return "";
	}
	/**
	 * Works like pickDateDialog but with a 24-hour time picker writing HH:mm, so hour 9 and minute
	 * 5 become 09:05.
	 */
	public void pickTimeDialog(final int viewId) {
		final Calendar ca = Calendar.getInstance();
		TimePickerDialog timePickerDialog = new TimePickerDialog(this,
				new TimePickerDialog.OnTimeSetListener() {
					@Override
					public void onTimeSet(TimePicker arg0, int hourOfDay,
										  int minute) {
						String time = String.format("%02d:%02d", hourOfDay,
								minute);
						View view = BaseFragmentActivity.this
								.findViewById(viewId);
						if (view instanceof TextView) {
							((TextView) view).setText(time.toString());
						} else if (view instanceof EditText) {
							((EditText) view).setText(time.toString());
						}
					}
				}, ca.get(Calendar.HOUR_OF_DAY), ca.get(Calendar.MINUTE), true);
		timePickerDialog.show();
	}

	/**
	 * Starts the default picture flow: a 480 by 480 crop at quality 80 for the key, then a chooser
	 * whose item index (0 gallery, 1 camera) is passed straight to openAc as its access type.
	 */
	public void getPicture(int curPicKey, ImageView iv) {
		this.curPicKey = curPicKey;
		curPicView.width = PIC_WIDTH;
		curPicView.height = PIC_HEIGHT;
		curPicView.iv = iv;
		curPicView.status = PIC_REQUEST_BEGIN;
		curPicView.quality = 80;

		// 设置对话框中的list内容
		CharSequence[] items = { getString(R.string.Gallery),
				getString(R.string.camera) };
		// 创建对话框对象，并设置相应参数
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle(getString(R.string.Choose_image_src));
		builder.setItems(items, new MyDialogClickListener(curPicKey));
		AlertDialog alertDialog = builder.create();
		alertDialog.show(); // 显示对话框
	}

	/**
	 * Carries the picture key into the dialog callback so openAc can name the camera file after
	 * it.
	 */
	private class MyDialogClickListener implements DialogInterface.OnClickListener {
		MyDialogClickListener(int picKey) {
			this.picKey = picKey;
		}
		private int picKey;
		public void onClick(DialogInterface dialog, int which) {
			openAc(which, picKey);
		}
	}

	/**
	 * @param picKey
	 * @param iv
	 * @param width
	 *            will be resize
	 * @param height
	 *            will be resize
	 * @param quality
	 *            for bitmap resize
	 */
	protected void getPictureFromCamera(int picKey, ImageView iv, int width,
			int height, int quality) {
		this.curPicKey = picKey;
		curPicView.width = width;
		curPicView.height = height;
		curPicView.iv = iv;
		curPicView.status = PIC_REQUEST_BEGIN;
		curPicView.quality = quality;
		// Access type 1 opens the camera directly, without the chooser dialog.
		openAc(1, picKey);
	}

	/**
	 * @param picKey
	 * @param iv
	 * @param width
	 *            will be resize
	 * @param height
	 *            will be resize
	 * @param quality
	 *            for bitmap resize
	 */
	protected void getPictureFromPhoto(int picKey, ImageView iv, int width,
			int height, int quality) {
		this.curPicKey = picKey;
		curPicView.width = width;
		curPicView.height = height;
		curPicView.iv = iv;
		curPicView.status = PIC_REQUEST_BEGIN;
		curPicView.quality = quality;
		// The gallery path ignores the key passed to openAc; the crop output is still named from
		// curPicKey set above.
		openAc(0, -1);
	}

	/**
	 * Get Picture from bundle of drawables.
	 *
	 * @param iv
	 */
	protected void getPictureFromRes(ImageView iv) {
		// Only the target view is recorded; the chosen index comes back through onActivityResult
		// with result code RESULT_CODE_RESIMAGE and the pic_res_id extra.
		curPicView.iv = iv;
		startActivityForResult(new Intent(this,
						ResImageSelectActivity.class),
				REQUEST_CODE_RESIMAGE);
	}

	/**
	 * Asks a crop activity for an image whose aspect ratio equals its output size, so 480 by 480
	 * gives a square. With return-data false the result is written as JPEG to uriOut instead of
	 * being returned in the intent, which is why onActivityResult reads the file.
	 */
	private void cropImageUri(Uri uriIn, Uri uriOut, int width, int height) {
		Intent intent = new Intent("com.android.camera.action.CROP");
		intent.setDataAndType(uriIn, "image/*");
		intent.putExtra("crop", "true");
		intent.putExtra("aspectX", width);
		intent.putExtra("aspectY", height);
		intent.putExtra("outputX", width);
		intent.putExtra("outputY", height);
		intent.putExtra("scale", true);
		intent.putExtra(MediaStore.EXTRA_OUTPUT, uriOut);
		intent.putExtra("return-data", false);
		intent.putExtra("outputFormat", Bitmap.CompressFormat.JPEG.toString());
		intent.putExtra("noFaceDetection", true); // no face detection
		startActivityForResult(intent, REQUEST_CODE_CROP);
	}

	/**
	 * Returns null when the Uri cannot be opened or the stream does not decode to an image; the
	 * finally block closes the stream even if decoding throws.
	 */
	private Bitmap decodeUriAsBitmap(Uri uri) {
		Bitmap bitmap = null;
		try {
			InputStream in = getContentResolver().openInputStream(uri);
			try {
				bitmap = BitmapFactory.decodeStream(in);
			} finally {
				in.close();
			}
		} catch (FileNotFoundException e) {
			e.printStackTrace();
			return null;
		} catch (IOException e) {
			e.printStackTrace();
		}
		return bitmap;
	}

	/**
	 * Draws the bitmap clipped to a circle of the given diameter.
	 */
	private Bitmap createCircleImage(Bitmap source, int min) {
		final Paint paint = new Paint();
		paint.setAntiAlias(true);
		// The circle is drawn first as a mask, and SRC_IN then keeps source pixels only where the
		// circle is opaque. The source is drawn at the origin without scaling, so it needs to be
		// at least min by min to fill the circle.
		Bitmap target = Bitmap.createBitmap(min, min, Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(target);
		canvas.drawCircle(min / 2, min / 2, min / 2, paint);
		paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
		canvas.drawBitmap(source, 0, 0, paint);
		return target;
	}

	/**
	 * Call after setContentView with a layout holding the title bar ids, or the lookups return
	 * null. Each side starts hidden, then shows its image if the drawable is not -1, otherwise its
	 * text if that is not null; both views on a side share one listener that calls leftClick or
	 * rightClick.
	 */
	public void initTitlebar(String middleText, boolean left,
			boolean right, int leftDrawable, int rightDrawable,
			String leftText, String rightText) {

		ImageView btnLeft = (ImageView) findViewById(R.id.btn_titlebar_left);
		TextView tvLeft = (TextView) findViewById(R.id.tv_titlebar_left);
		if (this instanceof WifiProductTimerListActivity) {
			// Only WifiProductTimerListActivity has the tvqk view looked up here.
			tvqk = (TextView) findViewById(R.id.tvqk);
		}
		btnLeft.setVisibility(View.GONE);
		tvLeft.setVisibility(View.GONE);
		View.OnClickListener leftClick = new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				leftClick();
			}
		};
		btnLeft.setOnClickListener(leftClick);
		tvLeft.setOnClickListener(leftClick);
		if (left) {
			if (leftDrawable != -1) {
				btnLeft.setImageResource(leftDrawable);
				btnLeft.setVisibility(View.VISIBLE);
			} else if (leftText != null) {
				tvLeft.setText(leftText);
				tvLeft.setVisibility(View.VISIBLE);
			}
		}
		ImageView btnRight = (ImageView) findViewById(R.id.btn_titlebar_right);
		TextView tvRight = (TextView) findViewById(R.id.tv_titlebar_right);
		btnRight.setVisibility(View.GONE);
		tvRight.setVisibility(View.GONE);
		View.OnClickListener rightClick = new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				rightClick();
			}
		};
		btnRight.setOnClickListener(rightClick);
		tvRight.setOnClickListener(rightClick);
		if (right) {
			if (rightDrawable != -1) {
				btnRight.setImageResource(rightDrawable);
				btnRight.setVisibility(View.VISIBLE);
			} else if (rightText != null) {
				tvRight.setText(rightText);
				tvRight.setVisibility(View.VISIBLE);
			}
		}
		TextView tvMiddle = (TextView) findViewById(R.id.tv_titlebar_name);
		ImageView ivMiddle = (ImageView) findViewById(R.id.btn_titlebar_logo);
		tvMiddle.setVisibility(View.GONE);
		ivMiddle.setVisibility(View.GONE);
		// A null middleText shows the logo image instead of the title text.
		if (middleText != null) {
			tvMiddle.setText(middleText);
			tvMiddle.setVisibility(View.VISIBLE);
		} else {
			ivMiddle.setVisibility(View.VISIBLE);
		}
		// Paints the title bar in the same color used for the status bar tint.
		skinShow();
	}

	public void hideKeyboard() {
		final InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		if (imm != null) {
			imm.hideSoftInputFromWindow(getWindow().getDecorView()
					.getWindowToken(), 0);
		}
	}

	/**
	 * Unlike hideKeyboard this toggles the soft keyboard, so calling it while the keyboard is
	 * hidden can bring it up.
	 */
	public void hideKeyboardDialog() {
		InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.toggleSoftInput(InputMethodManager.HIDE_NOT_ALWAYS, 0);
	}

	/**
	 * Downsamples the file to roughly width by height and overwrites it in place as JPEG quality
	 * 80. If decoding fails the original file is left as it is; once decoding succeeds the
	 * original is deleted before writing, and a write error is only printed, not reported to the
	 * caller.
	 */
	protected void resetPicSizeByOptions(String filename, int width, int height) {
		BitmapFactory.Options opts = new BitmapFactory.Options();
		opts.inSampleSize = calculateInSampleSize(filename, width, height);

		Bitmap bmp = BitmapFactory.decodeFile(filename, opts);
		if (bmp == null) {
			return;
		}

		File f = new File(filename);
		if (f.exists()) {
			f.delete();
		}

		try {
			FileOutputStream outputStream = new FileOutputStream(f);
			bmp.compress(Bitmap.CompressFormat.JPEG, 80, outputStream);
			outputStream.flush();
			outputStream.close();
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Reads only the image bounds, then takes the smaller of the rounded height and width ratios
	 * so that neither side falls far below the target. A 4000 by 3000 file with a 480 by 480
	 * target gives ratios 8 and 6 and returns 6; an image already within the target returns 1. The
	 * decoder may round the value down to a power of two.
	 */
	private static int calculateInSampleSize(String filename, int width,
			int height) {
		BitmapFactory.Options opts = new BitmapFactory.Options();
		opts.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(filename, opts);

		int iheight = opts.outHeight;
		int iwidth = opts.outWidth;

		int inSampleSize = 1;
		if (iheight > height || iwidth > width) {
			final int heightRatio = Math.round((float) iheight
					/ (float) height);
			final int widthRatio = Math.round((float) iwidth / (float) width);
			inSampleSize = heightRatio < widthRatio ? heightRatio : widthRatio;
		}

		return inSampleSize;
	}

	/**
	 * The string from SkinRes must be a format Color.parseColor accepts, or the call throws
	 * IllegalArgumentException.
	 */
	public void setSkinBackgroundColor(View v, int index) {
		v.setBackgroundColor(Color.parseColor(SkinRes.getColorString(index)));
	}

	public void setSkinBackgroundDrawable(View v, int index) {
		v.setBackgroundResource(SkinRes.getDrawableID(index));
	}

	/**
	 * Reads the DATA column of the first row of a MediaStore query; it expects a Uri the resolver
	 * can query that yields at least one row.
	 */
	protected String getPicPathFromUri(Uri uri) {
		String[] proj = { MediaStore.MediaColumns.DATA };
		Cursor cursor = getContentResolver().query(uri, proj, null, null, null);
		cursor.moveToFirst();
		String path = cursor.getString(cursor
				.getColumnIndex(proj[0]));
		cursor.close();
		return path;
	}

	protected void skinShow() {
		((RelativeLayout) findViewById(R.id.rl_titlebar)).setBackgroundColor(color);
	}

	/**
	 * getPicUri, getPicFile and getPicFilename all name the same cropped file, gsphotocut followed
	 * by the key and .jpg in external storage, as a Uri, a File and a path.
	 */
	public Uri getPicUri(int picKey) {
		return Uri.fromFile(new File(Environment.getExternalStorageDirectory(),
				PIC_NAME + picKey + PIC_NAME_EXT));
	}

	public File getPicFile(int picKey) {
		return new File(Environment.getExternalStorageDirectory(), PIC_NAME
				+ picKey + PIC_NAME_EXT);
	}

	/**
	 * Encodes the cropped file on disk, not the quality-compressed bitmap shown in the ImageView,
	 * and returns an empty string when no finished picture exists for the key or reading fails.
	 */
	protected String getPicBase64(int picKey) {
		if (picImageViewMap == null) {
			return "";
		}
		PicView pic = picImageViewMap.get(picKey);
		if (pic == null) {
			return "";
		} else {
			if (pic.status == PIC_REQUEST_BEGIN
					|| pic.status == PIC_REQUEST_NOT_BEGIN) {
				return "";
			}
			try {
				String path = getPicFilename(picKey);

				String base64 = encodeBase64File(path);
				if (base64 != null) {
					return base64;
				} else {
					return "";
				}
			} catch (Exception e) {
				System.out.println(e);
			}
			return "";
		}
	}

	/**
	 * Unlike getPicBase64 this encodes the in-memory bitmap stored after the crop, so the bytes
	 * reflect the quality compression; null means there is no finished picture for the key.
	 */
	protected byte[] getPicByteArray(int picKey) {
		if (picImageViewMap == null) {
			return null;
		}
		PicView pic = picImageViewMap.get(picKey);
		if (pic == null) {
			return null;
		} else {
			// PNG is lossless, so the quality 80 has no effect.
			if (pic.status == PIC_REQUEST_BEGIN || pic.status == PIC_REQUEST_NOT_BEGIN) {
				return null;
			}
			Bitmap bitmap = pic.bmp;
			ByteArrayOutputStream baos = new ByteArrayOutputStream();
			bitmap.compress(Bitmap.CompressFormat.PNG, 80, baos);
			return baos.toByteArray();
		}
	}

	protected String getPicFilename(int picKey) {
		return Environment.getExternalStorageDirectory() + "/" + PIC_NAME
				+ picKey + PIC_NAME_EXT;
	}

	/**
	 * Sizes the buffer to the file length and fills it with a single read, then encodes with
	 * Base64.DEFAULT, which breaks the output into lines.
	 */
	public static String encodeBase64File(String path) throws IOException {
		File file = new File(path);
		FileInputStream inputFile = new FileInputStream(file);
		byte[] buffer = new byte[(int) file.length()];
		inputFile.read(buffer);
		inputFile.close();
		return Base64.encodeToString(buffer, Base64.DEFAULT);
	}

	/**
	 * Empty hook called right after a crop result is stored in picImageViewMap; subclasses
	 * override it to use the new picture.
	 */
	public void getPicFinish() {
	}

	protected abstract void leftClick();

	protected abstract void rightClick();
	
	public abstract void changeLang();

	/**
	 * Access type 0 opens a gallery chooser and ignores picKey; 1 launches the camera with
	 * EXTRA_OUTPUT set to the key's "a" file, which onActivityResult rebuilds from curPicKey. Any
	 * other value starts nothing.
	 */
	private void openAc(int accessType, int picKey) {
		if (accessType == 0) {
			Intent intentSrc = new Intent(
					Intent.ACTION_PICK,
					android.provider.MediaStore.Images.Media.EXTERNAL_CONTENT_URI); // 调用android的图库,
			Intent intent = Intent.createChooser(intentSrc, getString(R.string.Choose_image));
			startActivityForResult(intent, REQUEST_CODE_PHOTO);
		} else if (accessType == 1) {
			Uri fileCameraUri = Uri.fromFile(new File(Environment
					.getExternalStorageDirectory(), PIC_NAME + picKey + "a"
					+ PIC_NAME_EXT)); // create a file to save the image
			Intent intent = new Intent(
					android.provider.MediaStore.ACTION_IMAGE_CAPTURE); // create
																			// Intent
																			// to
																			// take
																			// a
																			// picture
			intent.putExtra(android.provider.MediaStore.EXTRA_OUTPUT,
					fileCameraUri); // set the image file name
			startActivityForResult(intent, REQUEST_CODE_CAMERA);
		}
	}

	/**
	 * Request codes that onActivityResult uses to tell the returning activities apart.
	 */
	protected static final int REQUEST_CODE_CAMERA = 130;
	protected static final int REQUEST_CODE_PHOTO = 131;
	protected static final int REQUEST_CODE_CROP = 132;
	protected static final int REQUEST_CODE_IPCAMERA = 133;
	protected static final int REQUEST_CODE_RESIMAGE = 134;
	/**
	 * Result code the resource image picker must return for its choice to be applied.
	 */
	protected static final int RESULT_CODE_RESIMAGE = 135;

	/**
	 * The crop file is PIC_NAME plus the key plus PIC_NAME_EXT; the camera output adds "a" before
	 * the extension.
	 */
	protected static final String PIC_NAME = "gsphotocut";
	protected static final String PIC_NAME_EXT = ".jpg";
	protected static final int PIC_WIDTH = 480;
	protected static final int PIC_HEIGHT = 480;

	/**
	 * States of a picture request; getPicBase64 and getPicByteArray return no data for the first
	 * two.
	 */
	protected static final int PIC_REQUEST_NOT_BEGIN = -1;
	protected static final int PIC_REQUEST_BEGIN = 0;
	protected static final int PIC_REQUEST_FINISH = 1;

	protected Context mContext;
	protected int pic_res_id;
	private Window window;
	/**
	 * Fixed color shared by the status bar tint and the title bar background.
	 */
	private int color = Color.parseColor("#383635");
	/**
	 * curPicKey and curPicView describe the single request in flight; starting another request
	 * before the result arrives sends that result to the new key and view.
	 */
	private int curPicKey = 0;
	private PicView curPicView = new PicView();
	/**
	 * Finished pictures by key; created on the first finished crop and null until then.
	 */
	private HashMap<Integer, PicView> picImageViewMap;
	/**
	 * Last compressed picture, cleared when a bundled image is chosen instead.
	 */
	public Bitmap bitmapUri = null;

	public TextView tvqk;
	/**
	 * set status bar
	 */
	private void setSystemBar() {
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
			window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
		}
	}

	public String getLangString(String defaultLang) {
		return LangRes.getString(defaultLang);
	}

	/**
	 * set Theme
	 */
	protected void initSystemBar() {
		// On KitKat and later makes the status bar translucent and has SystemBarTintManager paint
		// it in color; older versions keep the default bar.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
			setTranslucentStatus(true);

			SystemBarTintManager tintManager = new SystemBarTintManager(this);
			tintManager.setStatusBarTintEnabled(true);
			tintManager.setStatusBarTintColor(color);
		}
	}

	/**
	 * Sets or clears only the translucent status bit, leaving every other window flag as it was.
	 */
	@TargetApi(19)
	private void setTranslucentStatus(boolean on) {
		Window win = getWindow();
		WindowManager.LayoutParams winParams = win.getAttributes();
		final int bits = WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS;
		if (on) {
			winParams.flags |= bits;
		} else {
			winParams.flags &= ~bits;
		}
		win.setAttributes(winParams);
	}

	/**
	 * Returns false when there is no active network as well as for any connection that is not
	 * Wi-Fi.
	 */
	public static boolean isWifi(Context mContext) {
		ConnectivityManager connectivityManager = (ConnectivityManager) mContext
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo activeNetInfo = connectivityManager.getActiveNetworkInfo();
		if (activeNetInfo != null
				&& activeNetInfo.getType() == ConnectivityManager.TYPE_WIFI) {
			return true;
		}
		return false;
	}

	/**
	 * Maps indexes 0 to 21 to the big room drawables; any other index, including -1, returns null
	 * without loading anything.
	 */
	public static Bitmap getPic_Res(int id) {
		int pic_res_id = -1;
		switch (id) {
		case 0:
			pic_res_id = R.drawable.room_log_big_0;
			break;
		case 1:
			pic_res_id = R.drawable.room_log_big_1;
			break;
		case 2:
			pic_res_id = R.drawable.room_log_big_2;
			break;
		case 3:
			pic_res_id = R.drawable.room_log_big_3;
			break;
		case 4:
			pic_res_id = R.drawable.room_log_big_4;
			break;
		case 5:
			pic_res_id = R.drawable.room_log_big_5;
			break;
		case 6:
			pic_res_id = R.drawable.room_log_big_6;
			break;
		case 7:
			pic_res_id = R.drawable.room_log_big_7;
			break;
		case 8:
			pic_res_id = R.drawable.room_log_big_8;
			break;
		case 9:
			pic_res_id = R.drawable.room_log_big_9;
			break;
		case 10:
			pic_res_id = R.drawable.room_log_big_10;
			break;
		case 11:
			pic_res_id = R.drawable.room_log_big_11;
			break;
		case 12:
			pic_res_id = R.drawable.room_log_big_12;
			break;
		case 13:
			pic_res_id = R.drawable.room_log_big_13;
			break;
		case 14:
			pic_res_id = R.drawable.room_log_big_14;
			break;
		case 15:
			pic_res_id = R.drawable.room_log_big_15;
			break;
		case 16:
			pic_res_id = R.drawable.room_log_big_16;
			break;
		case 17:
			pic_res_id = R.drawable.room_log_big_17;
			break;
		case 18:
			pic_res_id = R.drawable.room_log_big_18;
			break;
		case 19:
			pic_res_id = R.drawable.room_log_big_19;
			break;
		case 20:
			pic_res_id = R.drawable.room_log_big_20;
			break;
		case 21:
			pic_res_id = R.drawable.room_log_big_21;
			break;

		default:
			return null;
		}
		Bitmap bmp = BitmapFillet.readBitMap(APP.app.getApplicationContext(),
				pic_res_id);
		return bmp;

	}

	/**
	 * Scales the bitmap to 120 by 120 dp, stretching it if it is not square, then rounds its
	 * corners with the radius from getRoundPx.
	 */
	Bitmap getBitmapScene(Bitmap resbmp) {
		int x = ScreenUtils.dip2px(mContext, 120);
		int y = ScreenUtils.dip2px(mContext, 120);
		Bitmap bmp = resbmp;
		float scaleWidth = ((float) x) / bmp.getWidth();
		float scaleHeight = ((float) y) / bmp.getHeight();
		Matrix matrix = new Matrix();
		matrix.postScale(scaleWidth, scaleHeight);
		Bitmap bmpsize = Bitmap.createBitmap(bmp, 0, 0, bmp.getWidth(),
				bmp.getHeight(), matrix, true);
		Bitmap roundBmp = BitmapFillet.fillet(347120,
				bmpsize, getRoundPx());
		return roundBmp;
	}

	/**
	 * 10 dp converted to pixels for the current screen density.
	 */
	int getRoundPx() {
		return ScreenUtils.dip2px(mContext, 10);
	}

	/**
	 * width and height set both the crop aspect ratio and the output size, quality feeds
	 * compressByQuality, and bmp holds the finished picture in picImageViewMap entries.
	 */
	private class PicView {
		public ImageView iv;
		public Bitmap bmp = null;
		public int status;
		public int width = 0;
		public int height = 0;
		public int quality = 0;
	}

	/**
	 * Applies a freshly defaulted Configuration to the resources on every call before returning
	 * them, so any configuration values set on them are reset to defaults whenever resources are
	 * fetched.
	 */
	@Override
	public Resources getResources() {
		Resources res = super.getResources();
		Configuration config = new Configuration();
		config.setToDefaults();

		res.updateConfiguration(config, res.getDisplayMetrics());
		return res;
	}

}
