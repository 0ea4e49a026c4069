/*
 * Shows a bitmap handed over through an intent binder in a zoomable image view, and saves it as a
 * PNG to the shared pictures on request. onCreate inflates the layout, then initData must read the
 * bitmap before initView gives it to the view. The save button runs saveBitmap in an IO coroutine
 * that shows the loading dialog on the main thread and writes through MediaStore on Android 10 and
 * later, or to a file under DCIM before that. It then hides the dialog.
 */
package io.github.melbenia.business.view

import android.content.ContentValues
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Color
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.os.Environment
import android.provider.MediaStore
import android.util.Log
import android.view.View
import android.widget.Toast
import androidx.appcompat.app.AppCompatActivity
import androidx.core.content.FileProvider
import androidx.lifecycle.lifecycleScope
import com.davemorrissey.labs.subscaleview.ImageSource
import com.qmuiteam.qmui.widget.dialog.QMUITipDialog
import io.github.melbenia.business.R
import io.github.melbenia.business.databinding.ActivityScreenShotBinding
import io.github.melbenia.business.ext.IntentBinder
import io.github.melbenia.business.utils.ColorUtils
import java.io.File
import java.io.FileNotFoundException
import java.io.FileOutputStream
import java.io.IOException
import java.io.OutputStream
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class ScreenShotActivity : AppCompatActivity() {
    private lateinit var binding: ActivityScreenShotBinding
    lateinit var tipDialog: QMUITipDialog
    /**
     * Stays null when the extras hold no binder under "myBinder"; set once in initData.
     */
    private var bitmap: Bitmap? = null
    /**
     * Set only after a save: a MediaStore content URI from Android 10, a FileProvider URI before.
     */
    private var imageUri: Uri? = null
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityScreenShotBinding.inflate(layoutInflater)
        setContentView(binding.root)

        initData()
        initView()
    }

    private fun initData() {
        // Missing extras or a missing key give null through the nullable cast, but a binder of
        // another class throws ClassCastException.
        val binder = intent.extras?.getBinder("myBinder") as IntentBinder?
        bitmap = binder?.imageBmp
    }

    private fun initView() {
        val topColor = "2C4E9A"
        val topColorInt = Color.parseColor("#$topColor")
        // Dark status bar icons are requested only when ColorUtils reports the color as light, and
        // only from API 23, where the flag exists.
        if (ColorUtils.isLight(topColor)) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                window.decorView.systemUiVisibility = View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR
            }
        } else {
            // Assigning systemUiVisibility replaces all flags, so this clears a light-status-bar
            // flag left from before.
            window.decorView.systemUiVisibility = View.SYSTEM_UI_FLAG_VISIBLE
        }
        window.statusBarColor = topColorInt

        // Created here, so saveBitmap can only run after initView; it is reached only from the
        // save button.
        tipDialog = QMUITipDialog.Builder(this)
            .setIconType(QMUITipDialog.Builder.ICON_TYPE_LOADING)
            .create()
        binding.topbar.setTitle("图片预览")
        binding.topbar.addLeftImageButton(R.drawable.ic_back_white, R.id.topbar_back).setOnClickListener {
            finish()
        }
        binding.topbar.addRightImageButton(R.drawable.ic_baseline_save, R.id.topbar_share).setOnClickListener {
            saveBitmap()
        }
        // Requires initData to have found a bitmap, since the !! throws on null.
        binding.imageView.setImage(ImageSource.bitmap(bitmap!!))
    }

    private fun saveBitmap() {
        // With no bitmap nothing happens, not even the dialog.
        if (bitmap != null) {
            lifecycleScope.launch(Dispatchers.IO) {
                // The coroutine runs on IO, so UI work such as the dialog and toasts must switch
                // to Main.
                withContext(Dispatchers.Main) {
                    tipDialog.show()
                }

                // The name is a 14-digit timestamp at second precision plus ".png", so two saves
                // within the same second get the same name.
                val fileName = SimpleDateFormat("yyyyMMddHHmmss", Locale.getDefault()).format(Date()) + ".png"
                val dirPublicPath: String

                // Before Android 10 this is an absolute path under the public DCIM folder. From 10
                // on it is the relative path "Pictures/business", used only as RELATIVE_PATH
                // below.
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.Q) {
                    dirPublicPath = File(
                        Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM),
                        "business"
                    ).path
                } else {
                    dirPublicPath = "${Environment.DIRECTORY_PICTURES}/business"
                }

                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) { //Android 10以及更高
                    val contentValues = ContentValues()
                    contentValues.put(MediaStore.Images.ImageColumns.DISPLAY_NAME, fileName)
                    contentValues.put(MediaStore.Images.ImageColumns.DESCRIPTION, "ScreenShot")
                    contentValues.put(MediaStore.Images.ImageColumns.MIME_TYPE, "image/png")
                    contentValues.put(MediaStore.MediaColumns.RELATIVE_PATH, dirPublicPath)

                    // insert or openOutputStream may return null; that fails like an I/O error.
                    val uri = this@ScreenShotActivity.contentResolver.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, contentValues)
                    // Declared outside the try so the finally block can close whatever stream was
                    // opened.
                    var out: OutputStream? = null
                    try {
                        out = uri?.let {
                            this@ScreenShotActivity.contentResolver.openOutputStream(
                                it
                            )
                        } ?: throw IOException("no output stream for $uri")
                        // PNG is lossless, so the quality value 100 has no effect on the output.
                        bitmap!!.compress(Bitmap.CompressFormat.PNG, 100, out)
                        imageUri = uri

                        withContext(Dispatchers.Main) {
                            Toast.makeText(
                                this@ScreenShotActivity,
                                "已存储到本地相册",
                                Toast.LENGTH_SHORT
                            ).show()
                        }
                    } catch (e: IOException) {
                        Log.d("business", "创建失败：${e.message}")
                        withContext(Dispatchers.Main) {
                            Toast.makeText(this@ScreenShotActivity, "保存失败", Toast.LENGTH_SHORT).show()
                        }
                    } finally {
                        // Runs after both success and failure; out is still null if no stream was
                        // opened.
                        out?.close()
                    }

                } else { //Android 10以下
                    try {
                        val dirFile = File(dirPublicPath)
                        // Creates the missing DCIM/business parents before the file is opened.
                        if (!dirFile.exists()) { //如果不存在，那就建立这个文件夹
                            dirFile.mkdirs()
                        }

                        val file = File(dirPublicPath, fileName)
                        val fileOutputStream = FileOutputStream(file)
                        //把位图的压缩信息写入到FileOutputStream中
                        bitmap!!.compress(Bitmap.CompressFormat.PNG, 100, fileOutputStream)

                        fileOutputStream.flush()
                        fileOutputStream.close()
                        // getUriForFile throws IllegalArgumentException when no provider with this
                        // authority covers the file, and that escapes both catch blocks below.
                        val authority = "${this@ScreenShotActivity.packageName}.fileprovider"
                        imageUri = FileProvider.getUriForFile(
                            this@ScreenShotActivity,
                            authority,
                            file
                        )
                        // Registers the saved file with the media store, and the broadcast asks
                        // the media scanner to index it so galleries show it.
                        MediaStore.Images.Media.insertImage(this@ScreenShotActivity.contentResolver, file.absolutePath, fileName, null)
                        val intent = Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(file))
                        this@ScreenShotActivity.sendBroadcast(intent)

                        withContext(Dispatchers.Main) {
                            Toast.makeText(
                                this@ScreenShotActivity,
                                "已存储到本地相册",
                                Toast.LENGTH_SHORT
                            ).show()
                        }
                    } catch (e: FileNotFoundException) {
                        e.printStackTrace()
                        Log.d("business", "FileNotFoundException")
                    } catch (e: IOException) {
                        e.printStackTrace()
                        Log.d("business", "IOException")
                    }
                }
                // Reached after both branches, including caught errors, so the dialog closes
                // unless an uncaught exception ends the coroutine first.
                withContext(Dispatchers.Main) {
                    tipDialog.dismiss()
                }
            }
        }
    }
}
