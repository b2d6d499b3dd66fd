/*
 * Full-screen image pager that shows a list of image URIs, one page each, and either saves the
 * shown image or removes it from the list. ImagePagerAdapter.instantiateItem builds each page.
 * Existing local GIF files and remote URIs whose matching name ends in .gif are shown in a
 * GifImageView. Every other URI goes through RegionImages with the shared DisplayImageOptions, and
 * region results are decoded on a Decode thread, then posted back as a Display task. mPosition
 * tracks the selected page and indexes both imageUris and imageNames for saving and deleting.
 * Deleted URIs collect in two lists that resultFinish returns both as the activity result and as a
 * local broadcast.
 */
package com.belnevia.msc.activities.imagebrowser;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.MimeTypeMap;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.nostra13.universalimageloader.core.RegionImages;
import com.nostra13.universalimageloader.core.listener.RegionImageLoadingListener;
import com.belnevia.msc.MscApplication;
import com.belnevia.msc.R;
import com.belnevia.msc.activities.BaseActivity;
import com.belnevia.msc.views.TitleBar;
import com.belnevia.widget.dialog.MenuDialog;
import com.belnevia.widget.utils.BitmapUtils;
import com.belnevia.widget.utils.DialogUtil;
import com.belnevia.widget.utils.EnviromentUtils;
import com.belnevia.widget.utils.IOUtils;
import com.belnevia.widget.utils.ToastUtils;
import com.belnevia.widget.views.gallery.HackyViewPager;
import com.belnevia.widget.views.gallery.PhotoView;
import com.belnevia.widget.views.gallery.PhotoViewAttacher;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;

import org.apache.http.Header;

import pl.droidsonroids.gif.GifDrawable;
import pl.droidsonroids.gif.GifImageView;

public class GalleryActivity extends BaseActivity implements ViewPager.OnPageChangeListener, MenuDialog.OnMenuClick {

	/**
	 * These views are assigned by the subclass in onViewChanged once the layout is set, and stay
	 * null until then.
	 */
	TextView tv_back;
	HackyViewPager viewPager;
	TextView tv_page_indicator;
	TextView tv_action;
	RelativeLayout tool_bar;

	/**
	 * Defaults to SERVER unless the launch intent carries an imageProperty extra. LOCAL turns the
	 * action into delete and shows the tool bar.
	 */
	ImageProperty imageProperty = ImageProperty.SERVER;
	/**
	 * Names that line up with imageUris by position, used to detect GIFs and to name the cached
	 * and saved GIF files. This list may be null.
	 */
	ArrayList<String> imageNames;
	ArrayList<String> imageUris;
	/**
	 * Holds a single-image extra. When it is non-empty, onCreate replaces imageUris with a
	 * one-element list holding it.
	 */
	String imageUri;
	int index;

	String text_save;
	String load_pic_fail;

    LayoutInflater layoutInflater;

	MscApplication app;
	/**
	 * Kept in step by onPageSelected and deleteCurrentImage. Saving and deleting act on the entry
	 * at this position.
	 */
	int mPosition;

	private ImageLoader mImageLoader = ImageLoader.getInstance();
	private DisplayImageOptions mOptions;

	/**
	 * Path parts of the deleted URIs. A non-empty list makes back navigation report the deletions.
	 */
	private ArrayList<String> toBeRemoveImageList = new ArrayList<String>();
	/**
	 * Raw URI strings of the same deletions, in the same order.
	 */
	private ArrayList<String> toBeRemoveImageListOri = new ArrayList<String>();

	private  ImagePagerAdapter adapter;
	public enum ImageProperty {
		LOCAL,
		SERVER;
	}

	/**
	 * Only the first menu entry is handled, and it saves the current page's image.
	 */
	@Override
	public void onMenuClickChanged(MenuDialog dialog, int index) {
		if (index == 0) {
			saveCurrentImage();
		}
	}

	void tv_back() {
		onBackPressed();
	}

	/**
	 * Handles the tool bar action: LOCAL images are deleted and any other property saves.
	 */
	void tv_action() {
		if (imageProperty == ImageProperty.LOCAL) {
			deleteCurrentImage();
		} else {
			saveCurrentImage();
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		adapter = new ImagePagerAdapter();
		// Uses a grey placeholder for empty URIs and failures, clears the view before loading,
		// caches in memory and on disc, scales exactly, and decodes as RGB_565 with a 300 ms
		// fade-in.
		mOptions = new DisplayImageOptions.Builder().showImageForEmptyUri(R.drawable.bg_grey_photo).showImageOnFail(R.drawable.bg_grey_photo).resetViewBeforeLoading(true).cacheOnDisc(true).cacheInMemory(true).imageScaleType(ImageScaleType.EXACTLY).bitmapConfig(Bitmap.Config.RGB_565).displayer(new FadeInBitmapDisplayer(300)).build();
		Log.v("ddd", "imageUri:" + imageUri);
		// The subclass injects extras before calling this, so imageUri comes from the intent, and
		// a non-empty value overrides any imageUris list.
		if (!TextUtils.isEmpty(imageUri)) {
            imageUris = new ArrayList<>();
			imageUris.add(imageUri);
		}
	}

	@Override
	protected void initTitleBar(TitleBar titleBar) {
		super.initTitleBar(titleBar);
		// The layout supplies its own back and action controls, so the shared title bar is hidden.
		titleBar.setVisibility(View.GONE);
	}

	/**
	 * Called after the views are bound, and imageUris must be non-null. The indicator is 1-based,
	 * so index 0 of 5 images shows page 1 of 5 through index_page.
	 */
	void afterViews() {
		viewPager.setAdapter(adapter);
		viewPager.setOnPageChangeListener(this);
		viewPager.setCurrentItem(index);
		mPosition = index;
		tv_page_indicator.setText(getResources().getString(R.string.index_page, (index + 1), imageUris.size()));
		if (imageProperty == ImageProperty.LOCAL) {
			tv_action.setText(R.string.text_delete);
			tool_bar.setVisibility(View.VISIBLE);
		} else if (imageProperty == ImageProperty.SERVER) {
			tv_action.setText(R.string.text_save);
			tool_bar.setVisibility(View.GONE);
		}
	}

	/**
	 * A page is matched to its object by identity, and each non-GIF page view is tagged with its
	 * URI so that getItemPosition can locate it after deletions.
	 */
	private class ImagePagerAdapter extends PagerAdapter {

		/**
		 * Created while the activity builds the adapter in onCreate, so Display tasks posted by
		 * Decode threads run on that thread.
		 */
		private Handler handler = new Handler();
		private View.OnClickListener finishListener = new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				finish();
			}
		};
		@Override
		public int getCount() {
			return imageUris.size();
		}

		/**
		 * Picks one of three paths for each URI. An existing local file with a gif extension is
		 * shown directly as a GifDrawable. An http URI whose imageNames entry ends in .gif goes
		 * through loadGifByUrl. Anything else, including non-GIF local files, falls through to
		 * RegionImages. Each path adds the page at child index 0 before returning it.
		 */
		@Override
		public Object instantiateItem(final ViewGroup container, final int position) {
			final View pagerView = layoutInflater.inflate(R.layout.view_gallery, container, false);
			final PhotoView photoView = (PhotoView) pagerView.findViewById(R.id.photo);
			final GifImageView gifView = (GifImageView) pagerView.findViewById(R.id.photo_gif);
			photoView.setOnPhotoTapListener(new PhotoViewAttacher.OnPhotoTapListener() {
				@Override
				public void onPhotoTap(View view, float x, float y) {
					finish();
				}
			});

			photoView.setOnLongClickListener(new View.OnLongClickListener() {
				@Override
				public boolean onLongClick(View v) {
					// The save menu is offered only for server images. Returning false lets the
					// long press continue to other handlers.
					if (imageProperty == ImageProperty.SERVER)
						DialogUtil.showMenuDialog(GalleryActivity.this, R.array.txbb_save, GalleryActivity.this);
					return false;
				}
			});
			gifView.setOnClickListener(finishListener);
			final ProgressBar spinner = (ProgressBar) pagerView.findViewById(R.id.loading);

			// The URI's path part is checked on disk first, and the http prefix is tested only
			// when no such file exists.
			File f = new File(Uri.parse(imageUris.get(position)).getPath());
			if(f.exists()) {
				if(MimeTypeMap.getFileExtensionFromUrl(imageUris.get(position)).equalsIgnoreCase("gif")) {
					gifView.setVisibility(View.VISIBLE);
					photoView.setVisibility(View.GONE);
					spinner.setVisibility(View.GONE);
					try {
						gifView.setImageDrawable(new GifDrawable(f.getAbsolutePath()));
					} catch (IOException e) {
						e.printStackTrace();
						ToastUtils.show(MscApplication.getInstance(), load_pic_fail);
					}
					// GIF pages are never tagged with a URI, so getItemPosition returns
					// POSITION_NONE for them.
					container.addView(pagerView, 0);
					return pagerView;
				}

			} else if (imageUris.get(position).startsWith("http") || imageUris.get(position).startsWith("https")) {
				// Depends on imageNames lining up with imageUris. The spinner stays visible until
				// loadGifByUrl swaps in the GIF or reports failure.
				if(imageNames != null && isGif(imageNames.get(position))) {
					spinner.setVisibility(View.VISIBLE);
					photoView.setVisibility(View.GONE);
					gifView.setVisibility(View.GONE);
					container.addView(pagerView, 0);
					loadGifByUrl(container, pagerView, gifView, photoView, spinner, imageUris.get(position), imageNames.get(position));
					return pagerView;
				}
			}

			// the loading listener finds the spinner through the photo view's tag
			photoView.setTag(spinner);
			RegionImages.decoderImage(mImageLoader, imageUris.get(position), photoView, mOptions, new RegionImageLoadingListener() {
				@Override
				public void onLoadingStarted(String imageUri, View view) {
					// The photo view is hidden while its spinner shows.
					ProgressBar pb = (ProgressBar) view.getTag();
					pb.setVisibility(View.VISIBLE);
					view.setVisibility(View.GONE);
				}

				@Override
				public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
					ToastUtils.show(MscApplication.getInstance(), load_pic_fail);
					PhotoView pv = (PhotoView) view;
					ProgressBar pb = (ProgressBar) pv.getTag();
					pb.setVisibility(View.GONE);
					view.setVisibility(View.VISIBLE);

				}

				@Override
				public void onLoadingCancelled(String imageUri, View view) {
					if(view.getTag() != null) {
						ProgressBar pb = (ProgressBar) view.getTag();
						pb.setVisibility(View.GONE);
						view.setVisibility(View.VISIBLE);
					}
				}

				@Override
				public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
					PhotoView pv = (PhotoView) view;
					ProgressBar pb = (ProgressBar) pv.getTag();
					pb.setVisibility(View.GONE);
					view.setVisibility(View.VISIBLE);
				}

				@Override
				public void onLoadingRegionComplete(String imageUri, View view, Object object) {
					// Each region result starts its own Decode thread, and the adapter's handler
					// brings the decoded bitmaps back for display.
					new Decode(view, object, handler).start();
				}
			});

			container.addView(pagerView, 0);
			// This tag is what getItemPosition compares against imageUris.
			pagerView.setTag(imageUris.get(position));
			return pagerView;
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			return view == object;
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			container.removeView((View) object);
		}

		// pages whose uri was removed are dropped so that notifyDataSetChanged rebuilds them
		@Override
		public int getItemPosition(Object object) {
			// For example, after the middle URI of a, b, c is deleted, the page tagged c returns
			// 1. The page tagged b returns POSITION_NONE and is destroyed.
			View v = (View) object;
			int index = imageUris.indexOf(v.getTag());
			return index != -1 ? index : POSITION_NONE;
		}
	}

    /**
     * Compares canonical paths, so a name with .. or a link that resolves outside the folder is
     * rejected. The added separator keeps photos2 from matching photos. Any IOException counts as
     * outside.
     */
    private static boolean isInFolder(File folder, File file) {
        try {
            String base = folder.getCanonicalPath();
            if (!base.endsWith(File.separator)) {
                base = base + File.separator;
            }
            return file.getCanonicalPath().startsWith(base);
        } catch (IOException e) {
            return false;
        }
    }

    /**
     * Takes the text after the last dot and compares it case-insensitively. So a.b.GIF is a GIF, a
     * name without a dot is not, a trailing dot yields an empty suffix, and null gives false.
     */
    private boolean isGif(String url) {
        boolean isGif = false;
        if (url != null && -1 != url.lastIndexOf(".")) {
            int lastPoint = url.lastIndexOf(".") + 1;
            isGif = "gif".equalsIgnoreCase(url.substring(lastPoint));
        }
        return isGif;
    }

    /**
     * Caches a remote GIF in the internal photo folder under the given name. A name resolving
     * outside that folder is refused with the failure toast. A file already cached is shown at
     * once. Otherwise the whole body is fetched with AsyncHttpClient, written to the file, then
     * decoded from it.
     */
    void loadGifByUrl(final ViewGroup container, final View pagerView, final GifImageView gifView, final PhotoView photoView, final ProgressBar spinner, String uri, String name) {
        File folder = new File(EnviromentUtils.getInternalPhotoSavedPath(getPackageName()));
        final File gifFile = new File(folder, name);
        if (!isInFolder(folder, gifFile)) {
            ToastUtils.show(MscApplication.getInstance(), load_pic_fail);
            gifView.setVisibility(View.VISIBLE);
            spinner.setVisibility(View.GONE);
            photoView.setVisibility(View.GONE);
            return;
        }
        if(gifFile.exists()) {
            gifView.setVisibility(View.VISIBLE);
            photoView.setVisibility(View.GONE);
            spinner.setVisibility(View.GONE);
            try {
                gifView.setImageDrawable(new GifDrawable(gifFile.getAbsolutePath()));
            } catch (IOException e) {
                ToastUtils.show(MscApplication.getInstance(), load_pic_fail);
            }
        } else {
            AsyncHttpClient httpClient = new AsyncHttpClient();
            httpClient.get(uri, new AsyncHttpResponseHandler() {
                // Shared by the write errors and the HTTP failure: it shows a toast and reveals
                // the empty GIF view in place of the spinner.
                private void loadingGifFailed() {
                    ToastUtils.show(MscApplication.getInstance(), load_pic_fail);
                    gifView.setVisibility(View.VISIBLE);
                    spinner.setVisibility(View.GONE);
                    photoView.setVisibility(View.GONE);
                }

                @Override
                public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                    BufferedOutputStream outputStream = null;
                    try {
                        outputStream = new BufferedOutputStream(new FileOutputStream(gifFile));
                        outputStream.write(responseBody);
                        outputStream.flush();
                        outputStream.close();
                        gifView.setVisibility(View.VISIBLE);
                        photoView.setVisibility(View.GONE);
                        spinner.setVisibility(View.GONE);
                        // An IOException from decoding here also lands in the IOException catch,
                        // which deletes the cached file.
                        gifView.setImageDrawable(new GifDrawable(gifFile.getAbsolutePath()));
                    } catch (FileNotFoundException e) {
                        // Removing the partial file stops the exists check in a later call from
                        // showing a broken cache entry and skipping the download.
                        gifFile.delete();
                        loadingGifFailed();
                    } catch (IOException e) {
                        if (outputStream != null) {
                            try {
                                outputStream.close();
                            } catch (IOException ignored) {
                            }
                        }
                        gifFile.delete();
                        loadingGifFailed();
                    }
                }

                @Override
                public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                    loadingGifFailed();
                }
            });
        }
    }

	@Override
	public void onPageScrollStateChanged(int state) {

	}

	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

	}

	@Override
	public void onPageSelected(int position) {
		// Keeps the save and delete target and the indicator in step with swipes.
		mPosition = position;
		tv_page_indicator.setText(getResources().getString(R.string.index_page, (mPosition + 1), imageUris.size()));
	}

	/**
	 * The subclass runs this on a background thread, so it reports only through saveSuccess and
	 * saveFailed. GIF entries are copied by name from the internal cache to the external folder,
	 * and an existing target counts as success without copying. Other images are copied from the
	 * loader's disc cache to a timestamped .jpg file.
	 */
	void saveCurrentImage() {
		if(imageNames != null && !imageNames.isEmpty()) {
			String gifUrl = imageNames.get(mPosition);
			if(isGif(gifUrl)) {
				File saveFolder = new File(EnviromentUtils.getExternalPhotoSavePath("txbb"));
				File saveFile = new File(saveFolder, gifUrl);
				File fromFolder = new File(EnviromentUtils.getInternalPhotoSavedPath(getPackageName()));
				File fromFile = new File(fromFolder, gifUrl);
				// Both the source and the target must resolve inside their folders before any
				// copy.
				if (!isInFolder(saveFolder, saveFile) || !isInFolder(fromFolder, fromFile)) {
					saveFailed();
					return;
				}
				if(saveFile.exists()) {
					saveSuccess(saveFile.getAbsolutePath());
					return;
				}
				try {
					IOUtils.copyFile(fromFile, saveFile);
					saveSuccess(saveFile.getAbsolutePath());
				} catch (IOException e) {
					saveFailed();
				}
				return;
			}
		}
		// For non-GIF images, the source is the disc-cache file the image loader keeps for this
		// URI.
		File bitmapFile = mImageLoader.getDiscCache().get(imageUris.get(mPosition));
		String toSavePath = EnviromentUtils.getExternalPhotoSavePath("txbb");
		String filename = getFileName();
		File saveFile = new File(toSavePath + File.separator + filename);
		try {
			IOUtils.copyFile(bitmapFile, saveFile);
			Uri localUri = Uri.fromFile(saveFile);
			// Asks the media scanner to index the new file so that other media apps list it.
			Intent localIntent = new Intent("android.intent.action.MEDIA_SCANNER_SCAN_FILE", localUri);
			sendBroadcast(localIntent);
			saveSuccess(saveFile.getAbsolutePath());
		} catch (IOException e) {
			saveFailed();
		}
	}

	void saveSuccess(String path) {
		ToastUtils.show(app, getResources().getString(R.string.save_pic_success, path));
	}

	void saveFailed() {
		ToastUtils.show(app, R.string.save_pic_failed);
	}

	private String getFileName() {
		// Names the file with the current time in milliseconds plus .jpg, whatever the source
		// format.
		String fileName = System.currentTimeMillis() + ".jpg";
		return fileName;
	}

	/**
	 * Removes the selected URI and records it in both removal lists. For example, deleting
	 * position 2 of three pages leaves size 2, so mPosition moves to 1 and the indicator shows 2
	 * of 2. When the list empties, resultFinish ends the activity.
	 */
	private void deleteCurrentImage() {
		String uri = imageUris.get(mPosition);
		toBeRemoveImageList.add(Uri.parse(uri).getPath());
		toBeRemoveImageListOri.add(uri);
		imageUris.remove(mPosition);
		if (imageUris.size() == 0) {
			resultFinish();
		}
		if (mPosition == imageUris.size()) {
			mPosition--;
		}
		adapter.notifyDataSetChanged();
		viewPager.setCurrentItem(mPosition);
		tv_page_indicator.setText(getResources().getString(R.string.index_page, (mPosition + 1), imageUris.size()));
	}

	private void resultFinish() {
		// The same intent serves as the activity result and as a local broadcast, carrying both
		// removal lists.
		Intent intent = new Intent("com.belnevia.msc.deleteImage");
		intent.putStringArrayListExtra("ToBeRemove", toBeRemoveImageList);
		intent.putStringArrayListExtra("ToBeRemoveOri", toBeRemoveImageListOri);
		setResult(Activity.RESULT_OK, intent);
		LocalBroadcastManager.getInstance(getApplicationContext()).sendBroadcast(intent);
		finish();
	}

	@Override
	public void onBackPressed() {
		// Without deletions the activity closes normally and sets no result. With deletions, it
		// reports them first.
		if (toBeRemoveImageList.isEmpty()) {
			super.onBackPressed();
		} else {
			resultFinish();
		}
	}

	// decodes a large image into split bitmaps off the UI thread
	static class Decode extends Thread {
		private View view;
		private Object object;
		private Handler handler;

		public Decode(View view, Object object, Handler handler) {
			this.view = view;
			this.object = object;
			this.handler = handler;
		}

		@Override
		public void run() {
			// Builds ARGB_8888 options, samples them against the region object, decodes all pieces
			// on this worker thread, and then posts them for display.
			BitmapFactory.Options opts = new BitmapFactory.Options();
			BitmapUtils.configOptions(opts, Bitmap.Config.ARGB_8888);
			BitmapUtils.sampleOptions(opts, object);
			Bitmap[] b = BitmapUtils.decodeBitmaps(object, opts);
			handler.post(new Display(view, b));
		}
	}

	/**
	 * Runs on the handler's thread. It hands the split bitmaps to the PhotoView and swaps the
	 * spinner kept in the view's tag for the photo.
	 */
	static class Display implements Runnable {
		private View view;
		private Bitmap[] bitmaps;

		public Display(View view, Bitmap[] bitmaps) {
			this.view = view;
			this.bitmaps = bitmaps;
		}

		@Override
		public void run() {
			PhotoView pv = (PhotoView) this.view;
			ProgressBar pb = (ProgressBar) pv.getTag();
			pv.setSplitedBitmaps(bitmaps);
			pb.setVisibility(View.GONE);
			this.view.setVisibility(View.VISIBLE);
		}
	}
}
