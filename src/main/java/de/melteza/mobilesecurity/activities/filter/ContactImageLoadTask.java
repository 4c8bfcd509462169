/*
 * Loads contact pictures for the list rows on screen in the background, then sets them on those
 * rows on the UI thread. Both passes walk positions firstPosition to lastPosition and read each
 * row's phone number from its list_msg text. They share fragment.bitmapCache, which is keyed by
 * that number. Each pass stops once fragment.imageLoadPosition no longer equals requestId, so a
 * newer request ends this one.
 */
package de.melteza.mobilesecurity.activities.filter;

import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import de.melteza.mobilesecurity2g.R;

class ContactImageLoadTask extends AsyncTask<Void, Void, Void> {
	final int firstPosition;
	final int lastPosition;
	final int requestId;

	final ContactSelectionFragment fragment;

	ContactImageLoadTask(ContactSelectionFragment fragment, int firstPosition,
			int lastPosition, int requestId) {
		this.fragment = fragment;
		this.firstPosition = firstPosition;
		this.lastPosition = lastPosition;
		this.requestId = requestId;
	}

	@Override
	protected Void doInBackground(Void... params) {
		return loadImages(params);
	}

	@Override
	protected void onPostExecute(Void result) {
		showImages(result);
	}

	protected Void loadImages(Void... params) {
		// Cleared first, so the cache holds only this range's pictures when showImages reads it.
		fragment.bitmapCache.clear();
		if (firstPosition <= lastPosition) {
			for (int i = firstPosition; i <= lastPosition; i++) {
				if (fragment.imageLoadPosition != requestId) {
					break;
				}
				try {
					// The child index is the offset from firstPosition: positions 10 to 14 map to
					// children 0 to 4.
					View row = fragment.getListView()
							.getChildAt(i - firstPosition);
					if (row != null) {
						Bitmap bitmap = null;

						String phoneNo = (String) ((TextView) row
								.findViewById(R.id.list_msg)).getText();
						bitmap = ContactSelectionFragment.loadImage(fragment.getView()
								.getContext(), phoneNo);

						fragment.bitmapCache.put(phoneNo, bitmap);
					}

				} catch (Exception e) {
					// Any exception ends the pass, for example a row without a list_msg view or a
					// fragment whose view is gone. Pictures already cached are kept.
					break;
				}
			}
		}

		return null;

	}

	protected void showImages(Void result) {
		// An empty or reversed range does nothing here, just as in loadImages.
		if (firstPosition <= lastPosition) {
			for (int i = firstPosition; i <= lastPosition; i++) {
				if (fragment.imageLoadPosition != requestId) {
					break;
				}
				try {
					View row = fragment.getListView()
							.getChildAt(i - firstPosition);
					if (row != null) {
						ImageView iv = (ImageView) row
								.findViewById(R.id.list_img);
						String phoneNo = (String) ((TextView) row
								.findViewById(R.id.list_msg)).getText();
						Bitmap bitmap = fragment.bitmapCache.get(phoneNo);
						// Rows whose number has no cached picture, or that lack an image view,
						// keep their current image.
						if (bitmap != null && iv != null) {
							iv.setImageBitmap(bitmap);
						}
					}

				} catch (Exception e) {
					break;
				}
			}
		}

	}

}
