/*
 * Plain holder whose single field is set and read directly.
 */
package com.quavoto;

import android.widget.TextView;

/**
 * The view of the "other account" row at the end of the drop-down list.
 */
class ViewHolderOtherAccount {
	TextView textview;
}
