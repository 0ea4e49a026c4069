/*
 * Declares a ViewModel with no state, fields or methods.
 */
package io.github.melbenia.business.viewmodel

import androidx.lifecycle.ViewModel

class HomeViewModel() : ViewModel() {

}
