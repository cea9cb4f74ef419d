/*
 * Saves a loaded image to external storage. It re-encodes the bitmap as PNG, builds a timestamped
 * file path in an export folder and passes the bytes to ImageViewFragment.saveImage, then shows
 * the folder path or an error in a toast. Nothing happens when the image is null or storage is not
 * mounted.
 */
package com.chat.fragments;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Environment;

import com.norvinor.R;
import com.norvinor.database.LoadTarget;
import com.norvinor.helpers.ImageUtil;
import com.norvinor.util.Logger;

import java.io.ByteArrayOutputStream;
import java.util.Date;

class SaveImageCallback extends LoadTarget
{
	final SaveImageClickListener clickListener;

	SaveImageCallback(SaveImageClickListener l) {
		clickListener = l;
	}

	@Override
	public void onLoaded(Object imgObject) {
		if(imgObject == null)
			return;

		if(Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
			// Save the image
			byte[] pngBytes = null;
			Bitmap bm = ((BitmapDrawable)imgObject).getBitmap();
			ByteArrayOutputStream bo = new ByteArrayOutputStream();
			// PNG is lossless, so the quality value of 100 is ignored.
			bm.compress(Bitmap.CompressFormat.PNG, 100, bo);
			pngBytes = bo.toByteArray();

            StringBuffer imageFilePath = new StringBuffer();
            imageFilePath.append(Environment.getExternalStorageDirectory());
            imageFilePath.append("/DIALOGExport/");
            // folderPath is captured before the file name is appended, so the toast shows only the
            // folder.
            String folderPath = imageFilePath.toString();
            imageFilePath.append("dialogexport");
            // The millisecond timestamp gives each save its own file name.
            imageFilePath.append(new Date().getTime());
            String imgext = ImageUtil.detectFileType(pngBytes);
            // The extension comes from inspecting the bytes; if detection returns null, no file is
            // written and no message is shown.
            if(imgext != null) {
	            imageFilePath.append('.');
	            imageFilePath.append(imgext);
	            Logger.error("ImageViewFragment", imageFilePath.toString());
				if(clickListener.fragment.saveImage(imageFilePath.toString(), pngBytes)) {
					// The success string is a format pattern that takes the folder path.
					clickListener.fragment.activity.showToastText(String.format(clickListener.fragment.activity.getResources().getText(R.string.ImageSaveSuccess).toString(), folderPath));
		        }
		        else {
		            clickListener.fragment.activity.showToast(R.string.AnErrorOccurred);
		        }
            }
		}
	}
}
