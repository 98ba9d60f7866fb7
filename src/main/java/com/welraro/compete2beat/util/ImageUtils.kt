package com.welraro.compete2beat.util

import android.app.Activity
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Matrix
import android.media.ExifInterface
import android.net.Uri
import android.provider.MediaStore
import androidx.core.content.FileProvider
import com.welraro.compete2beat.constant.AppConstants
import com.welraro.compete2beat.dialog.DilogChooseImage
import java.io.File
import java.io.FileOutputStream
import java.io.IOException

/**
 * Image picking and image files. ImageSelect.Builder(...).start() shows DilogChooseImage, which
 * starts the gallery or the camera by intent; the host activity passes its onActivityResult to
 * [onActivityResult], which hands the picked file's path to the callback. Also: downscaling,
 * EXIF rotation and writing a bitmap to a file for upload.
 */
object ImageUtils {

    private const val TAG = "ImageUtils"
    private const val MAX_SIDE = 1024

    private var pending: ImageSelect.Builder? = null
    private var cameraFile: File? = null

    interface ImageSelectCallback {
        fun onImageSelected(imagePath: String?, resultCode: Int)
    }

    class ImageSelect {
        /** requestCode comes back to the callback with the path. crop() only sets a flag: there is no crop screen. */
        class Builder(val activity: Activity, val callback: ImageSelectCallback, val requestCode: Int) {
            var crop = false

            fun crop(): Builder {
                crop = true
                return this
            }

            fun start() {
                pending = this
                DilogChooseImage(activity).show()
            }
        }
    }

    fun selectGalleryImage() {
        val activity = pending?.activity ?: return
        val intent = Intent(Intent.ACTION_GET_CONTENT).setType("image/*")
        activity.startActivityForResult(intent, AppConstants.GALLERY_REQ)
    }

    fun captureCameraImage() {
        val activity = pending?.activity ?: return
        val file = newImageFile(activity, "camera")
        cameraFile = file
        val uri = FileProvider.getUriForFile(activity, activity.packageName + ".provider", file)
        val intent = Intent(MediaStore.ACTION_IMAGE_CAPTURE)
            .putExtra(MediaStore.EXTRA_OUTPUT, uri)
            .addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION)
        activity.startActivityForResult(intent, AppConstants.CAMERA_REQ)
    }

    /**
     * To be called from the host activity's onActivityResult. Returns true when the result was a
     * gallery or camera pick of this class (then handled), false otherwise.
     */
    fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?): Boolean {
        if (requestCode != AppConstants.GALLERY_REQ && requestCode != AppConstants.CAMERA_REQ) return false
        val select = pending ?: return true
        if (resultCode != Activity.RESULT_OK) return true
        val path = if (requestCode == AppConstants.CAMERA_REQ) cameraFile?.path
        else data?.data?.let { copyToFile(select.activity, it) }
        if (path == null) return true
        pending = null
        select.callback.onImageSelected(path, select.requestCode)
        return true
    }

    /** A gallery pick is read through the content resolver into a cache file, so callers get a path. */
    private fun copyToFile(activity: Activity, uri: Uri): String? {
        if (uri.scheme == "file") return uri.path
        val file = newImageFile(activity, "gallery")
        return try {
            activity.contentResolver.openInputStream(uri)!!.use { input ->
                FileOutputStream(file).use { input.copyTo(it) }
            }
            file.path
        } catch (e: Exception) {
            LogManager.e(TAG, "copyToFile - $e")
            null
        }
    }

    private fun newImageFile(activity: Activity, prefix: String): File {
        val dir = File(activity.cacheDir, "images")
        dir.mkdirs()
        return File(dir, prefix + "_" + System.currentTimeMillis() + ".jpg")
    }

    /** Decodes the image halved until its longer side is at most MAX_SIDE pixels, turned upright. */
    fun imageCompress(imagePath: String): Bitmap? {
        val bounds = BitmapFactory.Options()
        bounds.inJustDecodeBounds = true
        BitmapFactory.decodeFile(imagePath, bounds)
        var sample = 1
        while (Math.max(bounds.outWidth, bounds.outHeight) / sample > MAX_SIDE) {
            sample *= 2
        }
        val options = BitmapFactory.Options()
        options.inSampleSize = sample
        val bitmap = BitmapFactory.decodeFile(imagePath, options) ?: return null
        return callExif(bitmap, imagePath)
    }

    /** Writes the bitmap as a JPEG into the app's cache; null if writing fails. */
    fun bitmapToFile(bitmap: Bitmap, activity: Activity): File? {
        val file = newImageFile(activity, "upload")
        return try {
            FileOutputStream(file).use { bitmap.compress(Bitmap.CompressFormat.JPEG, 90, it) }
            file
        } catch (e: IOException) {
            LogManager.e(TAG, "bitmapToFile - $e")
            null
        }
    }

    /** Rotates the bitmap as the EXIF orientation of the file at path says. */
    fun callExif(bitmap: Bitmap, path: String): Bitmap {
        val degrees = when (ExifInterface(path).getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL)) {
            ExifInterface.ORIENTATION_ROTATE_90 -> 90f
            ExifInterface.ORIENTATION_ROTATE_180 -> 180f
            ExifInterface.ORIENTATION_ROTATE_270 -> 270f
            else -> return bitmap
        }
        val matrix = Matrix()
        matrix.postRotate(degrees)
        return Bitmap.createBitmap(bitmap, 0, 0, bitmap.width, bitmap.height, matrix, true)
    }
}
