/*
 * Downloads a PDF from the "url" extra into app-private storage under the "filename" extra, then
 * displays it. loadPDF shows a loading tip and calls downloadPDF, which enqueues an OkHttp
 * request. The response body is streamed into a file in filesDir on OkHttp's thread. Success and
 * failure are both posted back to the UI thread, where the tip is dismissed and either the file's
 * Uri is loaded into the PDF view or a toast is shown.
 */
package io.github.melbenia.business.view

import android.net.Uri
import android.os.Bundle
import android.widget.Toast
import androidx.appcompat.app.AppCompatActivity
import com.qmuiteam.qmui.widget.dialog.QMUITipDialog
import io.github.melbenia.business.R
import io.github.melbenia.business.databinding.ActivityPdfReaderBinding
import java.io.File
import java.io.FileOutputStream
import java.io.IOException
import java.io.InputStream
import okhttp3.Call
import okhttp3.Callback
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.Response

class PdfReaderActivity : AppCompatActivity() {

    private lateinit var binding: ActivityPdfReaderBinding
    private lateinit var tipDialog: QMUITipDialog
    /**
     * Both are filled from the intent in onCreate before initView reads them in loadPDF.
     */
    private var url: String? = ""
    private var filename: String? = ""
    /**
     * This is assigned on the network thread only after the file has been completely written.
     */
    private lateinit var file: File

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityPdfReaderBinding.inflate(layoutInflater)
        setContentView(binding.root)

        url = intent.getStringExtra("url")
        filename = intent.getStringExtra("filename")
        initView()
    }

    private fun initView() {
        // It must exist before loadPDF, which shows it straight away.
        tipDialog = QMUITipDialog.Builder(this)
            .setIconType(QMUITipDialog.Builder.ICON_TYPE_LOADING)
            .create()
        initTopBar()
        loadPDF()
    }

    private fun initTopBar() {
        binding.topbar.setTitle("PDF预览")
        binding.topbar.addLeftImageButton(R.drawable.ic_back, R.id.topbar_back)
            .setOnClickListener {
                finish()
            }
    }

    /**
     * Both callbacks run on the main thread; onSuccess defaults to doing nothing.
     */
    private fun downloadPDF(
        url: String,
        fileName: String,
        onSuccess: (Uri) -> Unit = {},
        onFail: () -> Unit
    ) {
        val request: Request = Request.Builder().url(url).build()
        val client = OkHttpClient()

        // enqueue returns immediately, and the Callback methods run on an OkHttp worker thread.
        client.newCall(request).enqueue(object: Callback  {
            override fun onFailure(call: Call, e: IOException) {
                e.printStackTrace()
                runOnUiThread {
                    onFail()
                }
            }

            override fun onResponse(call: Call, response: Response) {
                // These are declared outside try so that finally can close whichever stream was
                // opened.
                var inputStream: InputStream? = null
                var fos: FileOutputStream? =null
                try {
                    // An error page (404, 500, ...) is not the PDF, so it fails like a lost connection.
                    if (!response.isSuccessful) throw IOException("HTTP ${response.code}")
                    // A 5000-byte body is copied as 2048, 2048 and then 904 bytes, and the next
                    // read returns -1.
                    val buf = ByteArray(2048)
                    var len: Int

                    inputStream = response.body?.byteStream()
                    val file = File(filesDir, fileName)
                    // The canonical path must stay inside filesDir. A name such as "../x.pdf"
                    // resolves to filesDir's parent, so it is rejected here.
                    if (!file.canonicalPath.startsWith(filesDir.canonicalPath + File.separator)) {
                        throw IOException("Invalid file name: $fileName")
                    }
                    if (file.exists()) file.delete()
                    fos = FileOutputStream(file)

                    // Each pass writes only the len bytes actually read, not the whole buffer.
                    while (inputStream?.read(buf).also { len = it ?: 0 } != -1) {
                        fos.write(buf, 0, len)
                    }
                    fos.flush()
                    // The activity qualifier is needed because the local file shadows the field.
                    this@PdfReaderActivity.file = file
                    runOnUiThread {
                        onSuccess(Uri.fromFile(file))
                    }
                } catch (e: Exception) {
                    e.printStackTrace()
                    runOnUiThread {
                        onFail()
                    }
                } finally {
                    // The streams are closed on both the success and failure paths.
                    inputStream?.close()
                    fos?.close()
                }
            }
        })
    }

    private fun loadPDF() {
        tipDialog.show()
        // On success the tip closes and the PDF view reads the downloaded local file.
        downloadPDF(url!!, filename!!,{
            tipDialog.dismiss()
            binding.pdfView.fromUri(it).load()
        }) {
            tipDialog.dismiss()
            Toast.makeText(this, "加载失败", Toast.LENGTH_SHORT).show()
        }
    }
}
