/*
 * Plain package-private holder of a row's views, with no logic; its fields are set and read
 * directly.
 */
package com.quavoto;

import android.widget.ImageView;
import android.widget.TextView;

/**
 * The views of one saved-account row of the drop-down list: the account type's icon, the name and
 * the delete icon.
 */
class ViewHolder {
	ImageView imageType;
	TextView textView;
	ImageView imageView;
}
