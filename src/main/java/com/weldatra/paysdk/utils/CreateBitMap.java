/*
 * Draws an account name and password onto a background drawable and writes the image as a PNG in a
 * "qiangwan" folder on external storage. It then inserts the PNG into the media gallery and
 * deletes it. createBitmap drives the chain drawNewBitmap → saveMyBitmap → savePicture →
 * deleteFile. saveMyBitmap hands the path to savePicture through the static filePath and fileName
 * fields, so savePicture always works on the file from the latest save.
 */
package com.weldatra.paysdk.utils;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.widget.ImageView;
import android.widget.Toast;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

public class CreateBitMap {

	/**
	 * These fields are set by saveMyBitmap and read by savePicture; they hold the most recently
	 * saved file.
	 */
	private static String filePath;
	private static String fileName;
	public static void createBitmap(Context context,String name,String password) {
		// The ImageView only receives the drawn bitmap through setImageBitmap and is not returned
		// to the caller.
		ImageView image = new ImageView(context);
		drawNewBitmap(context,image,name,password);
	}
	private static void drawNewBitmap(Context context,ImageView imageView,String name,String password) {
		Bitmap photo = BitmapFactory.decodeResource(context.getResources(), MCHInflaterUtils.getDrawable(context,"qw_txz_bg"));
		int width = photo.getWidth();
		int height = photo.getHeight();

		// The new bitmap has the background's exact size, so src and dst below are equal and the
		// background is copied unscaled.
		Bitmap icon = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);

		Canvas canvas = new Canvas(icon);
		Paint photoPaint = new Paint(); //建立画笔
		photoPaint.setDither(true); //获取跟清晰的图像采样
		photoPaint.setFilterBitmap(true);//过滤一些

		Rect src = new Rect(0, 0, photo.getWidth(), photo.getHeight());// 创建一个指定的新矩形的坐标
		Rect dst = new Rect(0, 0, width, height);// 创建一个指定的新矩形的坐标
		canvas.drawBitmap(photo, src, dst, photoPaint);// 将photo 缩放或则扩大到 dst使用的填充区photoPaint
		Paint textpaint = new Paint(Paint.ANTI_ALIAS_FLAG
				| Paint.DEV_KERN_TEXT_FLAG);// 新建paint

		textpaint.setTextSize(40);// 字体大小
		textpaint.setTypeface(Typeface.DEFAULT_BOLD);// 粗体
		textpaint.setTextAlign(Paint.Align.LEFT);// 左对齐
		textpaint.setColor(Color.GRAY);
		// Labels start at x=90 with baselines 20 and 90 pixels below the vertical middle. For
		// example, on a 600-pixel-high background they sit at y=320 and y=390.
		canvas.drawText("account:", 90, height / 2 + 20, textpaint);// 绘制上去字，开始未知x,y采用那只笔绘制
		canvas.drawText("password:", 90, height / 2 + 90, textpaint);// 绘制上去字，开始未知

		// The values are centred on width/2 and share the baselines of their labels.
		textpaint.setTextAlign(Paint.Align.CENTER);// 居中对齐
		textpaint.setTypeface(Typeface.DEFAULT);// 默认字体
		textpaint.setColor(Color.BLUE);
		canvas.drawText(name, width / 2, height / 2 + 20, textpaint);// 绘制上去字，开始未知x,y采用那只笔绘制
		textpaint.setColor(Color.RED);
		// The trailing spaces widen the centred string, which moves the visible password left of
		// centre.
		canvas.drawText(password + "          ", width / 2, height / 2 + 90,
				textpaint);// 绘制上去字，开始未知
		
		canvas.save(Canvas.ALL_SAVE_FLAG);// 保存
		canvas.restore();
		imageView.setImageBitmap(icon);
		saveMyBitmap(context,icon,name);

	}

	public static void saveMyBitmap(Context context,Bitmap bitmap,String name) {
		String sdPath = Environment.getExternalStorageDirectory().getPath();
		File tempFile = new File(sdPath + File.separator + "qiangwan");
		if (!tempFile.exists())
			tempFile.mkdirs();
		// The file name is the account name, so saving the same name again overwrites the earlier
		// PNG.
		fileName = name + ".png";
		filePath = sdPath + File.separator + "qiangwan" + File.separator
				+ fileName;
		File f = new File(sdPath + File.separator + "qiangwan" + File.separator + name + ".png");
		// A failure of createNewFile is only printed, and the FileOutputStream below still tries
		// to open the path.
		if (!f.exists()) {
			try {
				f.createNewFile();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		try {
			FileOutputStream fOut = new FileOutputStream(f);
			// PNG is lossless, so the quality value of 100 has no effect.
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, fOut);
			fOut.flush();
			fOut.close();
			// The gallery insert runs only after the stream is flushed and closed, so the media
			// store reads a complete file. Any write exception skips the insert entirely.
			savePicture(context);
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
	/**
	 * 图片添加至本地相册
	 */
	private static void savePicture(Context context) {
		try {
			// insertImage copies the file into the media store and returns null on failure, and a
			// null result shows a toast.
			String saveImg = MediaStore.Images.Media.insertImage(context.getContentResolver(), filePath, fileName, null);
			if (saveImg == null) {
				Toast toast = Toast.makeText(context, "未能截取到图片信息", Toast.LENGTH_SHORT);
				toast.show();
			}
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		}
		// The scan broadcast names a path that is deleted on the next line, so only the copy made
		// by insertImage remains.
		context.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(new File(filePath))));
		deleteFile(filePath);
	}

	public static boolean deleteFile(String path) {
		File file = new File(path);
		// Returns false for a missing path or a directory; otherwise it returns the result of
		// delete.
		if (file.isFile() && file.exists()) {
			return file.delete();
		}
		return false;
	}
}
