/*
 * Global Context wrapping INSTANCE; touching it before App.onCreate throws.
 */
package io.github.melbenia.business

import android.content.ContextWrapper

object AppContext : ContextWrapper(INSTANCE)
