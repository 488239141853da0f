/*
 * Takes an image or PDF handed over by another app, copies its bytes into a private folder, opens
 * the copy in the presentation screen and finishes. The URI comes from EXTRA_STREAM for a send
 * action or from the Intent data for a view action; any other action gives null. copyToAppFile
 * empties the shared folder first, so only the latest handed-over file is kept. It names the copy
 * from the provider's display name or the URI's last segment, and adds an extension from the MIME
 * type when the name has none. Any failure is only logged before the activity finishes.
 */
package com.epson.iprojection.ui.activities.start

import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.provider.OpenableColumns
import android.webkit.MimeTypeMap
import androidx.appcompat.app.AppCompatActivity
import com.epson.iprojection.common.Lg
import com.epson.iprojection.ui.activities.presen.Activity_Presen
import java.io.File
import java.io.FileOutputStream

/**
 * 他アプリから共有(SEND)/表示(VIEW)された画像・PDFを開くActivity
 * 権限取得後に呼ばれ、内容をアプリのファイルへコピーしてプレゼン画面で開き、終了する
 */
class Activity_StartFromImplicitIntent : AppCompatActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val uri = getSharedUri()
        val file = if (uri != null) copyToAppFile(uri) else null
        if (file != null) {
            val intent = Intent(applicationContext, Activity_Presen::class.java)
            intent.putExtra(Activity_Presen.INTENT_TAG_PATH, file.absolutePath)
            startActivity(intent)
        } else {
            Lg.e("共有ファイルを開けません uri=$uri")
        }
        // finish runs in both branches, so this activity, which has no layout, never stays on the
        // back stack.
        finish()
    }

    /**
     * SENDはEXTRA_STREAM、VIEWはデータのURI
     */
    @Suppress("DEPRECATION")
    private fun getSharedUri(): Uri? = when (intent.action) {
        Intent.ACTION_SEND -> intent.getParcelableExtra<Uri>(Intent.EXTRA_STREAM)
        Intent.ACTION_VIEW -> intent.data
        else -> null
    }

    /**
     * 共有された内容をアプリのファイルへコピーする
     * @return コピー先。失敗時はnull
     */
    private fun copyToAppFile(uri: Uri): File? {
        // getExternalFilesDir can return null when external storage is unavailable, and then
        // internal storage is used instead.
        val dir = File(getExternalFilesDir(null) ?: filesDir, SHARED_DIR)
        // 前回共有されたファイルは削除する
        dir.listFiles()?.forEach { it.delete() }
        if (!dir.isDirectory && !dir.mkdirs()) {
            return null
        }
        // The name comes from the other app; getFileName replaces '/' with '_', so the copy is
        // created directly inside dir.
        val file = File(dir, getFileName(uri))
        return try {
            // If the resolver gives no stream, null is returned before any output file is created.
            val input = contentResolver.openInputStream(uri) ?: return null
            input.use { i -> FileOutputStream(file).use { o -> i.copyTo(o) } }
            Lg.d("共有ファイルをコピー: " + file.absolutePath)
            file
        } catch (e: Exception) {
            Lg.e("共有ファイルのコピーに失敗: $e")
            // Removes a partly written copy, so a failed transfer leaves no truncated file for a
            // later open.
            file.delete()
            null
        }
    }

    /**
     * ファイル名(表示名または末尾のパス)。拡張子が無ければMIMEタイプから付ける
     */
    private fun getFileName(uri: Uri): String {
        var name: String? = null
        // Only content URIs are asked for a display name; file and other schemes go straight to
        // the last path segment.
        if (uri.scheme == "content") {
            try {
                contentResolver.query(uri, arrayOf(OpenableColumns.DISPLAY_NAME), null, null, null)?.use {
                    if (it.moveToFirst()) {
                        name = it.getString(0)
                    }
                }
            } catch (e: Exception) {
                // A provider that fails or refuses the query only loses the display name; the name
                // then falls back to the URI.
                Lg.w("表示名を取得できません: $e")
            }
        }
        // Example: the display name 'a/b.pdf' becomes 'a_b.pdf'. With neither a display name nor a
        // path segment, the name is 'shared'.
        var fileName = (name ?: uri.lastPathSegment ?: DEFAULT_NAME).replace('/', '_')
        // Empty or dot-leading names get the prefix, so '.pdf' becomes 'shared.pdf' and '' becomes
        // 'shared'.
        if (fileName.isEmpty() || fileName.startsWith(".")) {
            fileName = DEFAULT_NAME + fileName
        }
        // Only names with no dot at all get an extension, so 'photo' with type image/png becomes
        // 'photo.png' while 'my.photo' is left alone.
        if (!fileName.contains('.')) {
            // The type declared in the Intent is preferred over the type the provider reports.
            val ext = getExtension(intent.type ?: contentResolver.getType(uri))
            if (ext != null) {
                fileName += ".$ext"
            }
        }
        return fileName
    }

    private fun getExtension(mimeType: String?): String? {
        if (mimeType == null) {
            return null
        }
        // The platform map is tried first; the branches below only cover types it returns nothing
        // for.
        MimeTypeMap.getSingleton().getExtensionFromMimeType(mimeType)?.let { return it }
        return when {
            mimeType == "application/pdf" -> "pdf"
            mimeType == "image/jpeg" -> "jpg"
            mimeType.startsWith("image/") && !mimeType.endsWith("*") -> mimeType.substringAfter('/')
            else -> null
        }
    }

    companion object {
        private const val SHARED_DIR = "shared"
        private const val DEFAULT_NAME = "shared"
    }
}
