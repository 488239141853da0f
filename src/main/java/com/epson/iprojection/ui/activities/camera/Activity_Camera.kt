/*
 * Opens the system camera to take one photo into an app-private file, then hands the file path to
 * Activity_Presen and closes itself. The path is chosen before the camera starts and kept in the
 * instance state, because the activity may be recreated while the camera is in front and
 * onActivityResult needs the path to find the photo.
 */
package com.epson.iprojection.ui.activities.camera

import android.content.Intent
import android.os.Bundle
import android.os.Environment
import android.provider.MediaStore
import androidx.appcompat.app.AppCompatActivity
import androidx.core.content.FileProvider
import com.epson.iprojection.common.Lg
import com.epson.iprojection.ui.activities.presen.Activity_Presen
import java.io.File
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

/**
 * カメラ起動Activity
 * システムのカメラで撮影した写真をプレゼン画面で開く。キャンセル時は終了する
 */
class Activity_Camera : AppCompatActivity() {

    /** 撮影した写真の保存先 */
    private var mPhotoPath: String? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // After recreation the saved path comes back and the camera is not launched again, so the
        // activity waits for the pending result instead of opening a second camera.
        mPhotoPath = savedInstanceState?.getString(KEY_PHOTO_PATH)
        if (savedInstanceState == null) {
            callCamera()
        }
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        outState.putString(KEY_PHOTO_PATH, mPhotoPath)
    }

    /**
     * システムのカメラを呼び出す。保存先はFileProvider経由で渡す
     */
    private fun callCamera() {
        try {
            // App-specific pictures folder, falling back to internal files when external storage
            // is unavailable.
            val dir = File(getExternalFilesDir(Environment.DIRECTORY_PICTURES)
                    ?: File(filesDir, Environment.DIRECTORY_PICTURES), CAMERA_DIR)
            // If the folder can't be made, the activity closes without launching the camera.
            if (!dir.isDirectory && !dir.mkdirs()) {
                finish()
                return
            }
            // Names look like IMG_yyyyMMdd_HHmmss.jpg; Locale.US keeps the digits ASCII on any
            // device locale.
            val name = SimpleDateFormat("yyyyMMdd_HHmmss", Locale.US).format(Date())
            val file = File(dir, "IMG_$name.jpg")
            // Stored before launching so onSaveInstanceState can keep it.
            mPhotoPath = file.absolutePath
            // AUTHORITY must match the app's declared FileProvider, or getUriForFile throws and
            // the catch below closes the activity.
            val uri = FileProvider.getUriForFile(this, AUTHORITY, file)
            val intent = Intent(MediaStore.ACTION_IMAGE_CAPTURE)
            intent.putExtra(MediaStore.EXTRA_OUTPUT, uri)
            // Lets the camera app write the photo through the content URI.
            intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION or Intent.FLAG_GRANT_READ_URI_PERMISSION)
            startActivityForResult(intent, REQUEST_CAMERA)
        } catch (e: Exception) {
            // カメラアプリが無い場合など
            Lg.e("カメラを起動できません: $e")
            finish()
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (requestCode != REQUEST_CAMERA) {
            return
        }
        val file = mPhotoPath?.let { File(it) }
        // The size check rejects an OK result that left the file empty.
        if (resultCode == RESULT_OK && file != null && file.length() > 0) {
            Lg.d("撮影した写真: " + file.absolutePath)
            val intent = Intent(applicationContext, Activity_Presen::class.java)
            intent.putExtra(Activity_Presen.INTENT_TAG_PATH, file.absolutePath)
            startActivity(intent)
        } else {
            // キャンセル(または保存されていない)場合は空のファイルを消して終了
            file?.delete()
        }
        // Every outcome finishes, so this activity never stays on screen.
        finish()
    }

    companion object {
        /** FileProviderのauthority */
        const val AUTHORITY = "com.epson.iprojection.fileprovider"
        private const val REQUEST_CAMERA = 1
        private const val CAMERA_DIR = "camera"
        private const val KEY_PHOTO_PATH = "photoPath"
    }
}
