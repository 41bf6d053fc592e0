package com.norleren.artexam.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.ImageSize;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.norleren.artexam.R;
import com.norleren.artexam.model.Contact;

import java.util.ArrayList;
import java.util.List;

/**
 * The main adapter that backs the photo grid.
 */
public class PhotoAdapter extends BaseAdapter {

	/**
	 * Grid of local photos. When showCamera is true, position 0 is a camera tile and photos are
	 * shifted by one.
	 */
	private static final int ITEM_TYPE_CAMERA = 0;
	private static final int ITEM_TYPE_IMAGE = 1;

	private int imageSize;
	private boolean showCheckmark = true;
	private boolean showCamera = true;

	private LayoutInflater inflater;
	private List<Contact> photos = new ArrayList<Contact>();
	private List<Contact> selectedPhotos = new ArrayList<Contact>();
	private AbsListView.LayoutParams itemLayoutParams;

	public PhotoAdapter(Context context, boolean needCamera) {
		inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		showCamera = needCamera;
		itemLayoutParams = new AbsListView.LayoutParams(
				AbsListView.LayoutParams.MATCH_PARENT, AbsListView.LayoutParams.MATCH_PARENT);
	}

	/**
	 * Should the view show a checkbox indicating that the photo has been
	 * selected or not?
	 */
	public void setShowCheckmark(boolean b) {
		// Does not notify; the change shows the next time rows are bound.
		showCheckmark = b;
	}

	/**
	 * Should the view show a camera preview option?
	 */
	public void setShowCamera(boolean b) {
		if (showCamera != b) {
			showCamera = b;
			notifyDataSetChanged();
		}
	}

	/**
	 * Are we showing a camera preview row?
	 */
	public boolean isShowCamera() {
		return showCamera;
	}

	/**
	 * The user toggled the clicked photo in the view.
	 */
	public void toggleSelection(Contact photo) {
		// contains and remove rely on Contact's equals.
		if (selectedPhotos.contains(photo)) {
			selectedPhotos.remove(photo);
		} else {
			selectedPhotos.add(photo);
		}
		notifyDataSetChanged();
	}

	/**
	 * Force the view to select the given photos.
	 */
	public void selectPaths(ArrayList<String> paths) {
		// Paths are matched case-insensitively, and paths not in photos are skipped. The view is
		// refreshed only if the selection is non-empty afterwards.
		for (String path : paths) {
			Contact photo = findPhoto(path);
			if (photo != null) {
				selectedPhotos.add(photo);
			}
		}
		if (selectedPhotos.size() > 0) {
			notifyDataSetChanged();
		}
	}

	/**
	 * @param path the absolute path of the photo to find
	 * @return the Photo with the provided path, if it exists in the current
	 * adapter
	 */
	private Contact findPhoto(String path) {
		// Returns null for an empty list.
		if (photos == null || photos.size() <= 0) {
			return null;
		}
		for (Contact photo : photos) {
			if (photo.path.equalsIgnoreCase(path)) {
				return photo;
			}
		}
		return null;
	}

	/**
	 * Set the data behind this adapter.  This list is expected to not include
	 * the camera option in the zero position (if enabled).
	 *
	 * @param photos The photos contained in the adapter to set.
	 */
	public void setPhotos(List<Contact> photos) {
		// The selection is always cleared, even when the same photos are set again. A non-empty
		// list is kept by reference. A null or empty list clears the currently held list in place.
		selectedPhotos.clear();
		if (photos == null || photos.size() <= 0) {
			this.photos.clear();
		} else {
			this.photos = photos;
		}
		notifyDataSetChanged();
	}

	/**
	 * Adjust the height and width of photo thumbnails in the grid.
	 */
	public void setImageSize(int size) {
		// The shared layout params are rebuilt only when the size changes, then every row is
		// refreshed.
		if (imageSize != size) {
			imageSize = size;
			itemLayoutParams = new AbsListView.LayoutParams(imageSize, imageSize);
			notifyDataSetChanged();
		}
	}

	@Override
	public int getViewTypeCount() {
		// two types of items: camera and image
		return 2;
	}

	@Override
	public int getItemViewType(int position) {
		// The camera type applies only to position 0 and only while showCamera is true.
		return (showCamera && position == 0) ? ITEM_TYPE_CAMERA : ITEM_TYPE_IMAGE;
	}

	@Override
	public int getCount() {
		// For example, 10 photos with the camera shown give 11 cells.
		return showCamera ? photos.size() + 1 : photos.size();
	}

	/**
	 * @param i The index of the photo you want.
	 * @return A Photo object.  Returns null if the showCamera flag is set to true and
	 * camera preview is the first item in the list (default).
	 */
	public Contact getPhoto(int i) {
		// With the camera shown, i = 3 maps to photos[2], and i = 0 returns null.
		if (showCamera) {
			return (i == 0) ? null : photos.get(i - 1);
		}
		return photos.get(i);
	}

	@Override
	public Object getItem(int i) {
		return getPhoto(i);
	}

	@Override
	public long getItemId(int i) {
		return i;
	}

	@Override
	public View getView(int i, View view, ViewGroup viewGroup) {
		int type = getItemViewType(i);

		// camera view
		if (type == ITEM_TYPE_CAMERA) {
			// The camera tile is inflated anew every time. Its null tag tells the image branch
			// that a recycled view has no holder.
			view = inflater.inflate(R.layout.list_item_camera, viewGroup, false);
			view.setTag(null);

			// image view
		} else if (type == ITEM_TYPE_IMAGE) {
			PhotoViewHolder holder = null;
			if (view == null) {
				view = inflater.inflate(R.layout.list_item_image, viewGroup, false);
				holder = new PhotoViewHolder(view);
			} else {
				holder = (PhotoViewHolder) view.getTag();

				// a recycled camera view carries no holder
				if (holder == null) {
					view = inflater.inflate(R.layout.list_item_image, viewGroup, false);
					holder = new PhotoViewHolder(view);
				}
			}
			if (holder != null) {
				holder.bind(getPhoto(i));
			}
		}

		// Check to see if the imageSize has changed
		AbsListView.LayoutParams layoutParams = (AbsListView.LayoutParams) view.getLayoutParams();
		if (layoutParams.height != imageSize) {
			view.setLayoutParams(itemLayoutParams);
		}

		return view;
	}

	/**
	 * The view holding the photo and its selection views.
	 */
	class PhotoViewHolder {

		View maskView;
		ImageView checkmarkView;
		ImageView imageView;

		PhotoViewHolder(View view) {
			imageView = (ImageView) view.findViewById(R.id.image);
			checkmarkView = (ImageView) view.findViewById(R.id.checkmark);
			maskView = view.findViewById(R.id.mask);

			view.setTag(this);
		}


		void bind(final Contact photo) {
			// A null photo binds nothing and leaves the recycled content in place.
			if (photo != null) {
				if (showCheckmark) {
					checkmarkView.setVisibility(View.VISIBLE);

					// show the checkmark
					if (selectedPhotos.contains(photo)) {
						this.checkmarkView.setImageResource(R.drawable.btn_selected);
						this.maskView.setVisibility(View.VISIBLE);
					} else {
						this.checkmarkView.setImageResource(R.drawable.btn_unselected);
						this.maskView.setVisibility(View.GONE);
					}

				} else {
					// hide the checkmark
					checkmarkView.setVisibility(View.GONE);
				}

				// Images load only once imageSize is positive, as a square of imageSize on each
				// side. The bitmap is set only in the callback that receives it, and only while the
				// cell still shows this photo; the other callbacks do nothing.
				if (imageSize > 0) {
					final ImageSize targetSize = new ImageSize(imageSize, imageSize);
					imageView.setTag(photo);
					ImageLoader.getInstance().loadImage("file://" + photo.path, targetSize, new ImageLoadingListener() {
						@Override
						public void onLoadingStarted(String s, View view) {
						}

						@Override
						public void onLoadingFailed(String s, View view, FailReason failReason) {
						}

						@Override
						public void onLoadingComplete(String s, View view, Bitmap bitmap) {
							if (imageView.getTag() == photo) {
								imageView.setImageBitmap(bitmap);
							}
						}

						@Override
						public void onLoadingCancelled(String s, View view) {
						}
					});
				}
			}
		}
	}
}
