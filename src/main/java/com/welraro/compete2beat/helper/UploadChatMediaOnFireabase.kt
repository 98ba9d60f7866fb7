/*
 * Uploads a chat image's thumbnail and original to the Firebase Storage bucket held by
 * AppController. Each bitmap is first written as a PNG to the shared Pictures collection, and that
 * file's Uri is what gets uploaded. Each upload is chained to a download-URL request. On success
 * the URL goes into a field and callInterface reports both URLs, the original's size and the
 * bitmaps to UploadMediaInterface. On failure, onImageUploadFailure receives the message and
 * position. uploadThumbImage clears both URL fields, so it has to start before
 * uploadOriginalImage, and each success triggers its own callback.
 */
package com.welraro.compete2beat.helper

import android.content.ContentValues
import android.content.Context
import android.graphics.Bitmap
import android.media.MediaScannerConnection
import android.net.Uri
import android.os.Build
import android.os.Environment
import android.provider.MediaStore
import android.util.Log
import androidx.core.content.FileProvider
import com.google.android.gms.tasks.OnCompleteListener
import com.welraro.compete2beat.application.AppController
import com.welraro.compete2beat.dialog.UploadDialogCustom
import com.welraro.compete2beat.interfaces.UploadMediaInterface
import java.io.ByteArrayOutputStream
import java.io.File
import java.io.FileOutputStream
import java.io.OutputStream
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import java.util.UUID

class UploadChatMediaOnFireabase(private val uploadMediaInterface: UploadMediaInterface,var context: Context) {

    /**
     * Set only after the original's download URL arrives, and stays empty until then.
     */
    private var originalUrl: String=""
    private var thumbUrl: String=""
    /**
     * Has one-second resolution and is used only to build saved file names.
     */
    private val dateFormatter= SimpleDateFormat("yyyy.MM.dd 'at' HH:mm:ss z",Locale.getDefault())


    fun uploadThumbImage(imageNamePath: String, thumbBitmap: Bitmap, origianlBitmap: Bitmap, currentMiliseconds: Long,position:Int) {
        // Resetting both URLs means a callback from this upload can report an empty originalUrl if
        // the original has not finished yet.
        originalUrl = ""
        thumbUrl = ""

        // Throws a NullPointerException if the bucket reference in AppController has not been set.
        val thumbRef = AppController.storageBucketRef!!.child("$imageNamePath.jpg")

        // Android 10 and later save through MediaStore, and older versions write a file directly.
        val uploadTask = thumbRef.putFile(if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {saveImageInQ(thumbBitmap)}else{legacySave(thumbBitmap)})
        // Rethrowing the failure skips the URL request and passes the upload's exception to the
        // completion listener.
        uploadTask.continueWithTask {
            if (!it.isSuccessful) {
                assert(it.exception != null)
                throw it.exception!!
            }
            return@continueWithTask thumbRef.downloadUrl
        }.addOnCompleteListener(OnCompleteListener<Uri> {
            if (it.isSuccessful) {
                thumbUrl = "${it.result}"
                callInterface(currentMiliseconds, thumbBitmap, origianlBitmap,position)
            } else {
                assert(it.exception != null)
                Log.e("sss", "Exception in UploadImageOnFireabaseStorage - - - ${it.exception!!.message}")
                uploadMediaInterface.onImageUploadFailure(it.exception!!.message,position)
            }
        })
    }


    fun uploadOriginalImage(imageNamePath: String, thumbBitmap: Bitmap, originalBitmap: Bitmap, uploadDialog: UploadDialogCustom?, currentMiliseconds: Long,position:Int) {
        // This is the decoded bitmap's memory size, not the uploaded file size, so a 1000x1000
        // ARGB_8888 bitmap gives 4,000,000.
        fileLength = originalBitmap.byteCount.toLong()
        val originalRef = AppController.storageBucketRef!!.child("$imageNamePath.jpg")
        val uploadTask = originalRef.putFile(if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {saveImageInQ(originalBitmap)}else{legacySave(originalBitmap)})

        uploadTask.continueWithTask {
            if (!it.isSuccessful) {
                assert(it.exception != null)
                throw it.exception!!
            }
            return@continueWithTask originalRef.downloadUrl
        }.addOnCompleteListener(OnCompleteListener<Uri> {
            if (it.isSuccessful) {
                originalUrl = "${it.result}"
                callInterface(currentMiliseconds, thumbBitmap, originalBitmap,position)
            } else {
                assert(it.exception != null)
                Log.e("sss", "Exception in UploadImageOnFireabaseStorage - - - ${it.exception!!.message}")
                uploadMediaInterface.onImageUploadFailure(it.exception!!.message,position)
            }
        })}


    /**
     * Written only by uploadOriginalImage, so a thumbnail callback reports whatever value was last
     * stored.
     */
    private var fileLength:Long=0
    private fun callInterface(currentMiliseconds: Long, thumbBitmap: Bitmap, originalBitmap: Bitmap,position:Int) {
        uploadMediaInterface.onOriginalImageUploaded(thumbUrl, originalUrl, fileLength, thumbBitmap, originalBitmap, currentMiliseconds,position)
    }


    /**
     * Inserts the bitmap into the MediaStore images collection titled "Title" and parses the
     * returned string into a Uri.
     */
    fun getImageUri(inContext: Context, inImage: Bitmap): Uri {
        val bytes = ByteArrayOutputStream()
        inImage.compress(Bitmap.CompressFormat.JPEG, 100, bytes)
        val path = MediaStore.Images.Media.insertImage(inContext.contentResolver, inImage, "Title", null)
        return Uri.parse(path)
    }

    private fun saveImageInQ(bitmap: Bitmap):Uri
    {
        // Two saves in the same second get the same display name here, because no random suffix is
        // added.
        val fileName = "title_of_${dateFormatter.format(Date())}.png"
        val imageUri:Uri?
        var fos:OutputStream?
        val contentValues=ContentValues()
        contentValues.apply {
            put(MediaStore.MediaColumns.DISPLAY_NAME, fileName)
            put(MediaStore.MediaColumns.MIME_TYPE,"image/png")
            put(MediaStore.MediaColumns.RELATIVE_PATH,
                Environment.DIRECTORY_PICTURES)
            // A pending item stays hidden from other apps until IS_PENDING is set back to 0 below.
            put(MediaStore.MediaColumns.IS_PENDING, 1)
        }
        val resolver=context.contentResolver
        imageUri= resolver.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,contentValues)
        fos=imageUri?.let {
            resolver.openOutputStream(it)
        }
        fos?.use {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, it)
        }

        fos?.flush()
        fos?.close()

        contentValues.clear()
        contentValues.put(MediaStore.MediaColumns.IS_PENDING, 0)
        imageUri?.let {
            resolver.update(it,contentValues,null,null)
        }
        // Throws if the MediaStore insert returned no Uri.
        return imageUri!!
    }

    private fun legacySave(bitmap: Bitmap):Uri
    {
        val taskContext: Context = context
        // The timestamp has one-second resolution, so a random suffix keeps saves within the same
        // second in separate files.
        val fileName = "title_of_${dateFormatter.format(Date())}_${UUID.randomUUID()}.png"
        // Writes straight into the public Pictures directory, which needs storage permission on
        // the versions that take this path.
        val imagePath = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES)
        val image = File(imagePath, fileName)
        val fos: OutputStream?
        fos = FileOutputStream(image)
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, fos)
        fos.flush()
        fos.close()
        // Scanning makes the new file visible to gallery apps, and the uploaded Uri does not
        // depend on it.
        MediaScannerConnection.scanFile(taskContext, arrayOf(image.absolutePath), null, null)
        // The authority must match a FileProvider declared for this package with the ".provider"
        // suffix, or getUriForFile throws.
        return FileProvider.getUriForFile(taskContext, taskContext.packageName + ".provider", image)


    }

}
