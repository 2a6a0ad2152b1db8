/*
 * Shows an image, an SVG rendered to a bitmap, or an HTML page full-screen inside a
 * caller-supplied FrameLayout, with fade and zoom animations. Calls must go show() and then
 * display(). show builds ImageData, which decodes the file at once, and stores the container and
 * callback; display picks the view and adds it to the container; hide fades the container out and
 * empties it. The visible flag links display and hide, so hide acts only after a display. A
 * non-null callback is cast to ContentViewerFragment.FullImageCallback to notify its fragment on
 * display and after the fade-out ends.
 */
package app.textbook.view;

import android.app.Application;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Picture;
import android.graphics.PointF;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.PictureDrawable;
import android.opengl.GLES10;
import android.text.Html;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.TextView;

import app.book.content.ContentViewerFragment;
import app.session.init.AppComponentHolder;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;

import ru.talrilix.school.R;
import ru.talrilix.school.library.widget.TouchImageView;

public class FullImageDialog implements TouchImageView.CloseAction {

	public final Context context;

	public final View globalView;

	public final TouchImageView imageView;

	/**
	 * Set true only at the end of display and back to false by hide.
	 */
	public boolean visible = false;

	public ImageData imageData;

	public FrameLayout container;

	public CloseCallback closeCallback;

	public FullImageDialog(LayoutInflater inflater, ViewGroup root, Context context) {
		this.context = context;
		// The layout is inflated without a parent, and its root is reused for every non-HTML
		// display.
		globalView = inflater.inflate(R.layout.custom_fullimage_dialog, null);
		imageView = globalView.findViewById(R.id.fullimage);
		// Zoom runs from half size up to natural size, never beyond it.
		imageView.setMaxZoom(1);
		imageView.setMinZoom(.5f);
		imageView.setCloseAction(this);
		globalView.setOnClickListener(new DialogClickListener(this));
	}

	public void show(String path, String text, PointF screenDimensions, FrameLayout container, CloseCallback closeCallback) {
		// ImageData decodes or renders the file right here, on the calling thread; nothing appears
		// until display is called.
		imageData = new ImageData(path, text, screenDimensions);
		this.container = container;
		// Reset so a previous image's zoom does not carry over.
		imageView.currentZoom = 1;
		imageView.updateZoom();
		this.closeCallback = closeCallback;
	}

	public void hide() {
		// Does nothing before show or when nothing is displayed.
		if (container == null || !visible) {
			return;
		}
		final Animation fadeout = AnimationUtils.loadAnimation(context, R.anim.fade_out);
		fadeout.setAnimationListener(new Animation.AnimationListener() {
			@Override
			public void onAnimationStart(Animation animation) {}

			@Override
			public void onAnimationRepeat(Animation animation) {}

			@Override
			public void onAnimationEnd(Animation animation) {
				// The container is hidden and emptied only after the animation, so the content
				// stays visible while it fades.
				container.setVisibility(View.GONE);
				container.removeAllViews();
				if (closeCallback != null) {
					((ContentViewerFragment.FullImageCallback) closeCallback).outer.contentCallback.onNavigationUpdate();
				}
			}
		});
		container.startAnimation(fadeout);
		// Cleared before the animation ends, so a second hide during the fade starts no new
		// animation.
		visible = false;
	}

	public void display() {
		// Calling display before show only logs and returns.
		if (imageData == null) {
			kotlin.jvm.functions.Function0<? extends Application> applicationProvider = AppComponentHolder.appProvider;
			Log.d("JaneRoe", "НЕ проинициализированны данные об изображении");
			return;
		}
		View viewToShow;
		if (imageData.isHtml) {
			// Each HTML display creates a fresh WebView filling the container, with JavaScript on,
			// and loads the path as a file URL.
			viewToShow = new WebView(context);
			viewToShow.setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
			((WebView) viewToShow).getSettings().setJavaScriptEnabled(true);
			((WebView) viewToShow).loadUrl("file://" + imageData.path);
		}
		else {
			// The bitmap may be null when the SVG file did not exist.
			Bitmap imageToShow = imageData.bitmap;
			String text = imageData.text;
			imageView.setImageBitmap(imageToShow);
			TextView textView = globalView.findViewById(R.id.imageText);
			// A null caption hides the caption wrapper; otherwise the text is trimmed and rendered
			// from HTML markup.
			if (text == null) {
				globalView.findViewById(R.id.ll_wrapper).setVisibility(View.GONE);
			}
			else {
				globalView.findViewById(R.id.ll_wrapper).setVisibility(View.VISIBLE);
				textView.setText(Html.fromHtml(text.trim()));
			}
			viewToShow = globalView;
		}
		if (viewToShow == null) {
			return;
		}
		// The fragment is notified before the view is added to the container.
		if (closeCallback != null) {
			ContentViewerFragment.FullImageCallback callback = (ContentViewerFragment.FullImageCallback) closeCallback;
			callback.outer.contentCallback.onNavigationUpdate();
			callback.outer.onFullImageShown();
		}
		Animation zoomin = AnimationUtils.loadAnimation(context, R.anim.zoomin);
		Animation fadein = AnimationUtils.loadAnimation(context, R.anim.fade_in);
		// Clears the container so it holds exactly one view.
		container.removeAllViews();
		container.setBackgroundColor(Color.parseColor("#c0000000"));
		container.addView(viewToShow);
		container.setVisibility(View.VISIBLE);
		container.startAnimation(fadein);
		viewToShow.startAnimation(zoomin);
		container.bringToFront();
		visible = true;
	}

	public interface CloseCallback {
	}

	/**
	 * Chooses the content kind by substring match on the path and prepares the bitmap for non-HTML
	 * content.
	 */
	public static class ImageData {

		public final String path;

		public final String text;

		public Bitmap bitmap;

		public boolean isHtml = false;

		public ImageData(String path, String text, PointF screenDimensions) {
			this.path = path;
			this.text = text;
			// The checks match anywhere in the path, not only at its end, and ".html" is tested
			// first, so a path containing both counts as HTML.
			if (path.contains(".html")) {
				isHtml = true;
			}
			else if (path.contains(".svg")) {
				String fileName = path;
				Bitmap image = null;
				if (fileName.contains(".svg")) {
					File source = new File(path);
					// A missing SVG file leaves bitmap null without an error.
					if (source.exists()) {
						FileInputStream inputStream = null;
						try {
							inputStream = new FileInputStream(path);
						}
						catch (FileNotFoundException e) {
							e.printStackTrace();
						}

						com.larvalabs.svgandroid.SVG svg;
						try {
							svg = new com.larvalabs.svgandroid.SVGBuilder().readFromInputStream(inputStream).build();
						}
						catch (com.larvalabs.svgandroid.SVGParseException e) {
							// A file that is not valid SVG fails the image as the parser's error did.
							throw new IllegalStateException(e);
						}
						finally {
							if (inputStream != null) {
								try {
									inputStream.close();
								}
								catch (IOException e) {
									e.printStackTrace();
								}
							}
						}
						// Renders at the picture size the SVG declares.
						Picture picture = svg.getPicture();
						Drawable pictureDrawable = new PictureDrawable(picture);
						// The canvas bounds equal the bitmap size, so the drawable fills the whole
						// bitmap.
						int w = (int) pictureDrawable.getIntrinsicWidth();
						int h = (int) pictureDrawable.getIntrinsicHeight();
						image = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
						Canvas canvas = new Canvas(image);
						Rect usebounds = new Rect(0, 0, canvas.getWidth(), canvas.getHeight());
						pictureDrawable.setBounds(usebounds);
						pictureDrawable.draw(canvas);
					}
				}
				bitmap = image;
			}
			else {
				BitmapFactory.Options options = new BitmapFactory.Options();
				options.inSampleSize = 1;
				// This first pass fills only outWidth and outHeight, without decoding pixels.
				options.inJustDecodeBounds = true;
				BitmapFactory.decodeFile(path, options);
				// Takes the larger side of the image.
				float consideredMaxSize = (float) options.outWidth;
				if (consideredMaxSize < (float) options.outHeight) {
					consideredMaxSize = (float) options.outHeight;
				}
				// the image is downscaled so that it fits into the maximum GL texture size
				int[] maxSizeV = new int[1];
				GLES10.glGetIntegerv(GLES10.GL_MAX_TEXTURE_SIZE, maxSizeV, 0);
				int maxSize = maxSizeV[0];
				float scale;
				// The array starts at zero, so if the query writes nothing the image is left
				// unscaled.
				if (maxSize <= 0) {
					scale = 1.0F;
				}
				else if (consideredMaxSize <= maxSize) {
					scale = 1.0F;
				}
				else {
					// The result is the larger of width/maxSize (at least 1) and height/maxSize.
					// For an 8000×2000 image with maxSize 4096, this is 1.953, which gives
					// 4096×1024.
					scale = (float) options.outWidth / (float) maxSize;
					float s2 = (float) options.outHeight / (float) maxSize;
					if (scale < 1.0F) {
						scale = 1.0F;
					}
					if (s2 >= scale) {
						scale = s2;
					}
				}
				// The full image is decoded first and then scaled down.
				bitmap = BitmapFactory.decodeFile(path);
				if (scale != 1.0F) {
					bitmap = Bitmap
							.createScaledBitmap(bitmap, (int) ((float) options.outWidth / scale), (int) ((float) options.outHeight / scale), true);
				}
			}
		}

	}

}
