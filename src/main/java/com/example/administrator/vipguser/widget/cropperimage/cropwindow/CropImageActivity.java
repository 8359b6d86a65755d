/*
 * Shows an image file in a CropImageView so the user can crop it with a fixed aspect ratio, and
 * hands the result back to the caller. The source path arrives as the TagCropBitmap intent extra.
 * initBitmap decodes that file, either scaled to screen width or, when EXIF says the photo is
 * rotated, decoded at half size and turned upright with rotate. The rotate button turns the view
 * 90 degrees per click. The crop button turns the cropped bitmap into a File through ImageUtil and
 * returns its absolute path under the same TagCropBitmap key with RESULT_OK. onCreate must store
 * the static context before initBitmap runs, because getOptionsScaleBitmap reads it.
 */
package com.example.administrator.vipguser.widget.cropperimage.cropwindow;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.graphics.Typeface;
import android.media.ExifInterface;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.SeekBar;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.ab.util.AbImageUtil;
import com.ab.util.AbLogUtil;
import com.example.administrator.vipguser.R;
import com.example.administrator.vipguser.activity.GBaseActivity;
import com.example.administrator.vipguser.app.AppConfig;
import com.example.administrator.vipguser.util.ImageUtil;
import com.example.administrator.vipguser.widget.cropperimage.CropImageView;
import com.gc.materialdesign.views.ButtonRectangle;

import java.io.File;
import java.io.IOException;

/**
 * The crop Activity.<br/>
 */
public class CropImageActivity extends GBaseActivity {


	/**
	 * One key serves both directions: initBitmap reads the source path from the launching intent
	 * under it, and the crop button puts the cropped file's path into the result intent under it.
	 */
	public static final String TagCropBitmap = "TagCropBitmap";
	public static final String isAspectRatioXSeekTag = "isAspectRatioXSeekTag";
	public static final int TagFromClipActivity = 99;
	/**
	 * Static, so it is shared by every instance. It holds the width-to-height ratio from the
	 * intent extras, for example 4 and 3 give about 1.333, and the crop button resets it to 0.
	 */
	public static float diyScale = 0;
	Bitmap croppedImage;

	/**
	 * Static and set in onCreate to the application context, so it does not keep a finished crop
	 * screen. The static getOptionsScaleBitmap reads it, so it is null until an instance has been
	 * created.
	 */
	private static Context context;

	// Static final constants
	private static final int DEFAULT_ASPECT_RATIO_VALUES = 10;
	private static final int ON_TOUCH = 1;
	private static final int ROTATE_NINETY_DEGREES = 90;
	/**
	 * These keys are read as intent extras in onCreate and also used as the keys for the
	 * saved-instance Bundle.
	 */
	public static final String ASPECT_RATIO_X = "ASPECT_RATIO_X";
	public static final String ASPECT_RATIO_Y = "ASPECT_RATIO_Y";

	// Instance variables
	private int mAspectRatioX = DEFAULT_ASPECT_RATIO_VALUES;
	private int mAspectRatioY = DEFAULT_ASPECT_RATIO_VALUES;
	private boolean isAspectRatioXSeek = true;

	// Saves the state upon rotating the screen/restarting the activity
	@Override
	protected void onSaveInstanceState(Bundle bundle) {
		super.onSaveInstanceState(bundle);
		bundle.putInt(ASPECT_RATIO_X, mAspectRatioX);
		bundle.putInt(ASPECT_RATIO_Y, mAspectRatioY);
	}

	// Restores the state upon rotating the screen/restarting the activity
	@Override
	protected void onRestoreInstanceState(Bundle bundle) {
		super.onRestoreInstanceState(bundle);
		// getInt returns 0 for an absent key. This runs after onCreate, so restored values replace
		// the 4 and 9 set there.
		mAspectRatioX = bundle.getInt(ASPECT_RATIO_X);
		mAspectRatioY = bundle.getInt(ASPECT_RATIO_Y);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.cropper_activity);

		// This must run before initBitmap at the end of onCreate, because getOptionsScaleBitmap
		// uses this static field.
		context = getApplicationContext();

		final ViewGroup mylayout = (ViewGroup) findViewById(R.id.mylayout);

		mAspectRatioX = 4;
		mAspectRatioY = 9;

		setTopTitle("图片裁剪");

		getTopBar().setVisibility(View.GONE);

		final CropImageView cropImageView = (CropImageView) findViewById(R.id.CropImageView);

		final SeekBar aspectRatioXSeek = (SeekBar) findViewById(R.id.aspectRatioXSeek);
		final SeekBar aspectRatioYSeek = (SeekBar) findViewById(R.id.aspectRatioYSeek);
		final ToggleButton fixedAspectRatioToggle = (ToggleButton) findViewById(R.id.fixedAspectRatioToggle);
		final Spinner showGuidelinesSpin = (Spinner) findViewById(R.id.showGuidelinesSpin);



		// Initialize components of the app
		aspectRatioXSeek.setEnabled(false);
		aspectRatioYSeek.setEnabled(false);
		showGuidelinesSpin.setSelection(1);


		final ButtonRectangle button_rotate = (ButtonRectangle) findViewById(R.id.Button_rotate);
		button_rotate.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				cropImageView.rotateImage(ROTATE_NINETY_DEGREES);
				// post queues the call on the UI thread, so onActionDown runs after the click
				// handler and rotateImage have returned, receiving the screen size from AppConfig.
				cropImageView.post(new Runnable() {
					@Override
					public void run() {
						cropImageView.onActionDown(
								AppConfig.getInstance().screenWidth,
								AppConfig.getInstance().screenHeight);
					}
				});
			}
		});

		aspectRatioXSeek.setEnabled(false);
		aspectRatioYSeek.setEnabled(false);
		cropImageView.setFixedAspectRatio(true);

		// ---启动界面就开的裁剪框比例---//
		if (getIntent() != null) {

			// Both extras default to 10 when absent, which gives a ratio of 1.0. They are widened
			// to float so the division below is floating point: 16 and 9 give about 1.78 rather
			// than the integer 1.
			float aspectRatioX = getIntent().getIntExtra(ASPECT_RATIO_X,
					DEFAULT_ASPECT_RATIO_VALUES);
			float aspectRatioY = getIntent().getIntExtra(ASPECT_RATIO_Y,
					DEFAULT_ASPECT_RATIO_VALUES);

			aspectRatioXSeek.setEnabled(false);
			aspectRatioYSeek.setEnabled(false);
			cropImageView.setFixedAspectRatio(true);
			diyScale = aspectRatioX / aspectRatioY;

		}

		final ButtonRectangle btn_crop = (ButtonRectangle) findViewById(R.id.Button_crop);
		btn_crop.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// Cleared before cropping, so diyScale is 0 whichever branch runs next.
				diyScale = 0;
				croppedImage = cropImageView.getCroppedImage();
				// On a null crop the activity finishes without setResult, so the caller receives
				// the default RESULT_CANCELED.
				if (croppedImage == null) {

					AppConfig.showToast(getActivity(), "图片保存出错");
					finish();

				} else {
					try {
						AbLogUtil.e(
								"onActivityResult-showBitmap-white-height",
								croppedImage.getWidth() + "--"
										+ croppedImage.getHeight());

						File newCropFile = ImageUtil
								.BitmapToFileNoSave(croppedImage);
						Intent returnIntent = new Intent();
						returnIntent.putExtra(TagCropBitmap,
								newCropFile.getAbsolutePath());
						setResult(RESULT_OK, returnIntent);
						finish();
					} catch (Exception e) {
						AppConfig.showToast(getActivity(), "图片保存出错");
						e.printStackTrace();
					}

				}

			}
		});

		initBitmap(cropImageView);
	}

	/**
	 * 改变字体格式
	 * 
	 * @param viewGroup
	 * @param typeface
	 */
	public void setFont(ViewGroup viewGroup, Typeface typeface) {

		int count = viewGroup.getChildCount();

		View childView;
		for (int i = 0; i < count; i++) {
			childView = viewGroup.getChildAt(i);

			// Recursion is depth-first. EditText and Button both extend TextView, so the single
			// cast is valid for all three checks.
			if (childView instanceof TextView || childView instanceof EditText
					|| childView instanceof Button) {

				// ---设置控件字体---//
				((TextView) childView).setTypeface(typeface);

			} else if (childView instanceof ViewGroup) {
				setFont((ViewGroup) childView, typeface);
			}
		}

	}


	private void taskLoadShopImage(File bitmapFile) {

	}

	/**
	 * Loads the file named by the TagCropBitmap extra into the crop view. Photos with no EXIF
	 * rotation are scaled to screen width. Rotated ones are decoded with sampling and turned by
	 * their EXIF angle.
	 */
	public void initBitmap(CropImageView cropImageView) {

		String newCropFilename = getIntent().getStringExtra(TagCropBitmap);
		File newCropFile = new File(newCropFilename);
		Bitmap cbitmap = null;

		// A missing file finishes the activity without a result, so the caller receives
		// RESULT_CANCELED.
		if (!newCropFile.exists()) {

			finish();

		} else {

			Bitmap bitmap = null;

			int shopImageRotateNum = readPictureDegree(newCropFilename);
			if (shopImageRotateNum == 0) {
				bitmap = getOptionsScaleBitmap(newCropFile,
						AppConfig.getInstance().screenWidth, true);

				cropImageView.setImageBitmap(bitmap);

			} else {
				BitmapFactory.Options opts = new BitmapFactory.Options();
				// For example, a 4000x3000 photo decodes as 2000x1500, a quarter of the pixels.
				opts.inSampleSize = 2;

				// 将图片按比例缩小到原来的1/2
				cbitmap = BitmapFactory.decodeFile(newCropFile.getAbsolutePath(),
						opts);
				cbitmap = rotate(cbitmap, readPictureDegree(newCropFilename));

			  cropImageView.setImageBitmap(cbitmap);
			}

		}

	}



	/**
	 * Maps the EXIF orientation tag to 90, 180 or 270. Any other value, including flipped
	 * orientations, a missing tag or an IOException, yields 0.
	 */
	public static int readPictureDegree(String path) {
		int degree = 0;
		try {
			ExifInterface exifInterface = new ExifInterface(path);
			int orientation = exifInterface.getAttributeInt(
					ExifInterface.TAG_ORIENTATION,
					ExifInterface.ORIENTATION_NORMAL);
			switch (orientation) {
			case ExifInterface.ORIENTATION_ROTATE_90:
				degree = 90;
				break;
			case ExifInterface.ORIENTATION_ROTATE_180:
				degree = 180;
				break;
			case ExifInterface.ORIENTATION_ROTATE_270:
				degree = 270;
				break;
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
		return degree;
	}

	/**
	 * Returns the input unchanged when degrees is 0 or the bitmap is null. When a new bitmap is
	 * created, the original is recycled, so callers must use only the returned bitmap. If
	 * OutOfMemoryError is thrown, the unrotated original comes back.
	 */
	public static Bitmap rotate(Bitmap b, int degrees) {
		if ((degrees != 0) && (degrees != 0) && (b != null)) {
			Matrix m = new Matrix();
			m.setRotate(degrees, b.getWidth(), b.getHeight());
			try {
				Bitmap b2 = Bitmap.createBitmap(b, 0, 0, b.getWidth(),
						b.getHeight(), m, true);
				if (b != b2) {
					b.recycle();
					b = b2;
				}
			} catch (java.lang.OutOfMemoryError e) {
			}
		}
		return b;
	}

	public static Bitmap getOptionsScaleBitmap(File file, int sWidth,
			boolean isFullWidth) {
		// 产生缩略图

		Bitmap bitmap = null;
		BitmapFactory.Options options = new BitmapFactory.Options();
		// The first decode only fills outWidth and outHeight and allocates no pixels. The flag is
		// cleared afterwards for the real load.
		options.inJustDecodeBounds = true;
		// 获取这个图片的宽和高
		bitmap = BitmapFactory.decodeFile(file.getPath(), options); // 此时返回bm为空
		options.inJustDecodeBounds = false;
		// 计算缩放比例
		int width = options.outWidth;
		int height = options.outHeight;
		int dWidth;
		int dHeight;

		// Integer math truncates. With isFullWidth a 3000x4000 file and sWidth 1080 give
		// 1080x1440. Without it, portrait files fit the height instead: 1080 high and
		// 1080*3000/4000 = 810 wide.
		if (isFullWidth) {
			dWidth = sWidth;
			dHeight = sWidth * height / width;

		} else if (width > height) {
			dWidth = sWidth;
			dHeight = sWidth * height / width;

		} else {
			dHeight = sWidth;
			dWidth = sWidth * width / height;

		}
		// Uses the static context stored in onCreate, so an instance must have been created first.
		return AbImageUtil.getScaleBitmap_new(context, file, dWidth, dHeight);
	}
}
