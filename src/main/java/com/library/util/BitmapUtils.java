/*
 * Captures a view as a bitmap, writes a bitmap to external storage as PNG, and stamps a watermark
 * into one corner of an image. The three static methods are independent and share no state. Saving
 * returns an absolute path or null, and watermarking returns either the source bitmap or a new one
 * of the same size.
 */
package com.library.util;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Environment;
import android.view.View;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * 图片工具类
 */
public class BitmapUtils {

    /**
     * 对View 进行绘图并返回其图片
     *
     * @param view
     * @return
     */
    public static Bitmap getBitmapFromVisibleView(View view) {
        view.setDrawingCacheEnabled(true);
        Bitmap bMap = view.getDrawingCache();
        // Copies the cache because disabling the drawing cache on the next line releases the
        // cached bitmap. The copy outlives it.
        Bitmap bitmap = Bitmap.createBitmap(bMap);
        view.setDrawingCacheEnabled(false);
        return bitmap;
    }
    /** 保存Bitmap
     * @param bitmap
     * @return
     */
    public static String saveBitmap( Bitmap bitmap,String dir) {

        if (bitmap == null) { return null; }
        // Returns null for a null bitmap, and when a write error deleted the file.
        File file=Environment.getExternalStoragePublicDirectory(dir);
        try {
            // A failure here is only logged. Opening the stream is still attempted, and that
            // throws FileNotFoundException if the file cannot be created.
            file.createNewFile();
        } catch (IOException e) {
           LogUtils.e("在保存图片时出错："+e.toString());
        }
        FileOutputStream fos = null;
        try {
            fos = new FileOutputStream(file);
            // PNG is lossless, so the quality value of 100 has no effect on the output.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, fos);
            try {
                fos.flush();
            } catch (IOException e) {
                // Any write or close failure deletes the partial file, which makes the final
                // existence check return null.
                file.delete();
                e.printStackTrace();
            }
            try {
                fos.close();
            } catch (IOException e) {
                file.delete();
                e.printStackTrace();
            }
        } catch (FileNotFoundException e) {
            e.printStackTrace();
            file.delete();

        }catch (OutOfMemoryError we){
            file.delete();
        } catch (Exception e) {
            file.delete();
        } finally {
            // Closes again in case an exception skipped the close above. A second close after
            // success is ignored.
            try {
                if (fos != null) fos.close();
            } catch (IOException e) {
            }
        }
        // The result depends only on whether the file exists now. A file left behind when a delete
        // failed still returns its path.
        return file.exists() ? file.getAbsolutePath() : null;
    }

    /**
     * 在图片上添加标签
     *
     * @param src                  原图
     * @param isSource             是否在原图上绘制 true:在原图上绘制; false:生成新图绘制
     * @param watermark                  添加的水印Bitmap
     * @param cornerType           需要画的角位置 0:左上 1:右上 2:右下 3:左下
     * @param cornerPaddingVertical    上下方向的间距
     * @param cornerPaddingHorizontal  左右方向的间距
     * @return
     */
    public static Bitmap drawWatermark(
            Bitmap src,
            boolean isSource,
            Bitmap watermark,
            int cornerType,
            int cornerPaddingVertical,
            int cornerPaddingHorizontal
            ) {
        //原图宽度，长度
        int srcW = src.getWidth();
        int srcH = src.getHeight();
        //水印宽度，长度
        int watermarkW = watermark.getWidth();
        int watermarkH = watermark.getHeight();
        LogUtils.e(srcW + "/" + srcH + "/"+ watermarkW + "/" + watermarkH);

        // With isSource true the watermark is drawn into src itself, so src must be mutable.
        // Otherwise a new ARGB_4444 bitmap of the same size receives a copy of src.
        Bitmap output = isSource ? src : Bitmap.createBitmap(srcW, srcH, Bitmap.Config.ARGB_4444);
        Canvas canvas = new Canvas(output);

        // 背景图,画布大小为原图大小,(0,0)点开始填充
        canvas.drawBitmap(src, 0, 0, null);

        // 按角位置绘制水印
        switch (cornerType) {
            // The corners are worked out from the right and bottom edges. For example, a 720x1280
            // source, a 100x40 watermark and paddings of 10 vertical and 20 horizontal give case 2
            // at x 600, y 1230. Any cornerType outside 0 to 3 draws no watermark.
            case 0:
                canvas.drawBitmap(watermark, cornerPaddingHorizontal, cornerPaddingVertical, null);
                break;
            case 1:
                canvas.drawBitmap(watermark, srcW - watermarkW - cornerPaddingHorizontal,  cornerPaddingVertical, null);
                break;
            case 2:
                canvas.drawBitmap(watermark, srcW - watermarkW - cornerPaddingHorizontal, srcH - watermarkH - cornerPaddingVertical, null);
                break;
            case 3:
                canvas.drawBitmap(watermark, cornerPaddingHorizontal, srcH - watermarkH  - cornerPaddingVertical, null);
                break;
        }
        // Saving and then restoring at once leaves the canvas state unchanged.
        canvas.save(Canvas.ALL_SAVE_FLAG);
        canvas.restore();
        return output;
    }


}
