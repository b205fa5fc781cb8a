/*
 * A Gallery that adds no behaviour of its own and keeps only the constructor used when a layout
 * inflates it.
 */
package cq.magic.jmj.gallery3D;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Gallery;

/**
 * The home screen's project gallery.
 */
@SuppressWarnings("deprecation")
public class DetialGallery extends Gallery {

	public DetialGallery(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
