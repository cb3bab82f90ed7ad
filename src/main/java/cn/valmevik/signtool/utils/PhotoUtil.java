package cn.valmevik.signtool.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Environment;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

public class PhotoUtil {

	/** 本地存储路径根目录 **/
	public static final String storageRoot = Environment
			.getExternalStorageState().equalsIgnoreCase(
					Environment.MEDIA_MOUNTED) ? Environment
			.getExternalStorageDirectory().getAbsolutePath() : "/mnt/sdcard";

	/** 图片存储路径目录 **/
	public static final String pictureDir = storageRoot
			+ "/SignTool/picture";

	/**
	 * 保存图片到本地
	 * 
	 * @param filePath 文件保存的目录
	 * @param fileName 文件名称
	 * @param bitmap 图片内容
	 * @param reset 是否重置文件
	 */
	public static void saveBitmap(String filePath, String fileName,
			Bitmap bitmap, boolean reset) {
		File dir = new File(filePath);
		if (!dir.exists()) {
			dir.mkdirs();
		}
		File file = new File(filePath, fileName);
		// With reset false, an existing file is still overwritten, because a non-append
		// FileOutputStream truncates it. Reset only decides whether it is deleted first.
		if (reset && file.exists()) {
			file.delete();
		}
		if (!file.exists()) {
			try {
				file.createNewFile();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		FileOutputStream fos = null;
		try {
			fos = new FileOutputStream(file);
			// Quality is fixed at 40. Errors are only printed, and the caller gets no result
			// either way.
			if (bitmap.compress(Bitmap.CompressFormat.JPEG, 40, fos)) {
				fos.flush();
			}
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			if (fos != null) {
				try {
					fos.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
	}

	/**
	 * 将图片压缩至100Kb内
	 * 
	 * @param bitmap 原图片
	 * @return 压缩后的图片
	 */
	public static Bitmap compressBitmap(Bitmap bitmap) {
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		bitmap.compress(Bitmap.CompressFormat.JPEG, 100, baos);
		int quality = 90;
		// Because of integer division, the loop stops once the size is under 101 KB (103,424
		// bytes). The quality steps are 100, then 90, then 80, and so on down to 0, which is kept
		// even when the picture is still larger.
		while (baos.toByteArray().length / 1024 > 100 && quality >= 0) {
			baos.reset();
			bitmap.compress(Bitmap.CompressFormat.JPEG, quality, baos);
			quality -= 10;
		}
		ByteArrayInputStream bais = new ByteArrayInputStream(baos.toByteArray());
		// The result is a new bitmap decoded from the JPEG bytes, so it carries the quality loss.
		// The input bitmap is left untouched.
		return BitmapFactory.decodeStream(bais, null, null);
	}

    /**
     * 将图片压缩至指定大小
     */
    public static Bitmap scaleBitmap(Bitmap bitmap) {
        ByteArrayOutputStream baos = new ByteArrayOutputStream();// 初始化一个流对象
        bitmap.compress(Bitmap.CompressFormat.JPEG, 100, baos);// 把bitmap放到流中
        // 超过1M时以较低质量重新压缩
        if (baos.toByteArray().length / 1024 > 1024) {
            baos.reset();
            bitmap.compress(Bitmap.CompressFormat.JPEG, 80, baos);
        }
        ByteArrayInputStream bais = new ByteArrayInputStream(baos.toByteArray());
        BitmapFactory.Options options = new BitmapFactory.Options();
        // This bounds-only pass reads the dimensions without allocating pixels. It consumes the
        // stream, which is why a new stream is made for the real decode.
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeStream(bais, null, options);
        options.inJustDecodeBounds = false;
        float mBitmapWidth = 480f;
        float mBitmapHeight = 800f;
        // 按较长边与480 * 800的比例计算采样率
        int sampleSize;
        // For example, 1920x1080 gives 1920/480 = 4, and 1080x1920 gives (int) 2.4 = 2. A square
        // image goes by its width: 1920x1920 gives 4. The decoder may round the sample size down
        // to a power of two.
        if (options.outWidth >= options.outHeight && options.outWidth > mBitmapWidth) {
            sampleSize = (int) (options.outWidth / mBitmapWidth);
        } else if (options.outWidth < options.outHeight && options.outHeight > mBitmapHeight) {
            sampleSize = (int) (options.outHeight / mBitmapHeight);
        } else {
            sampleSize = 1;
        }
        options.inSampleSize = sampleSize > 0 ? sampleSize : 1; // 防止其值小于或等于0
        bais = new ByteArrayInputStream(baos.toByteArray());
        Bitmap photoBitmap = BitmapFactory.decodeStream(bais, null, options);
        // The scaled bitmap still goes through the 100 KB quality loop.
        return compressBitmap(photoBitmap);
    }

}
