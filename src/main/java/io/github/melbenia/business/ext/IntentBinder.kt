/*
 * Binder subclass whose only payload is an optional Bitmap, null by default.
 */
package io.github.melbenia.business.ext

import android.graphics.Bitmap
import android.os.Binder

class IntentBinder(val imageBmp: Bitmap? = null): Binder() {
}
