// Stand-in for the unserved library BGABanner-Android (cn.bingoogolapple.bgabanner), written from the project's call sites.
package cn.bingoogolapple.bgabanner;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.widget.ImageView;

public class BGABannerUtil {
    private BGABannerUtil() {
    }

    /**
     * An ImageView showing the drawable, decoded no larger than needed for the size bounds
     * (sampled down by powers of two), with the given scale type.
     */
    public static ImageView getItemImageView(Context context, int drawableResId,
                                             BGALocalImageSize localImageSize, ImageView.ScaleType scaleType) {
        ImageView imageView = new ImageView(context);
        Bitmap bitmap = null;
        try {
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inJustDecodeBounds = true;
            BitmapFactory.decodeResource(context.getResources(), drawableResId, options);
            int sample = 1;
            if (localImageSize != null && options.outWidth > 0 && options.outHeight > 0) {
                int maxW = Math.max(localImageSize.getMaxWidth(), (int) localImageSize.getMinWidth());
                int maxH = Math.max(localImageSize.getMaxHeight(), (int) localImageSize.getMinHeight());
                while (maxW > 0 && maxH > 0
                        && (options.outWidth / (sample * 2) >= maxW || options.outHeight / (sample * 2) >= maxH)) {
                    sample *= 2;
                }
            }
            options.inJustDecodeBounds = false;
            options.inSampleSize = sample;
            bitmap = BitmapFactory.decodeResource(context.getResources(), drawableResId, options);
        } catch (RuntimeException e) {
            bitmap = null;
        }
        if (bitmap != null) {
            imageView.setImageBitmap(bitmap);
        } else {
            imageView.setImageResource(drawableResId);
        }
        imageView.setClickable(true);
        imageView.setScaleType(scaleType);
        return imageView;
    }
}
