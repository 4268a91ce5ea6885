/*
 * Builds one viewer page from its arguments Bundle and loads the photo through an ImageLoader. A
 * cached drawable is shown at once; otherwise the view is left tagged with its path for
 * ImageTarget to fill later. newInstance stores the path, title, caption and caption visibility in
 * the arguments so they survive recreation, but the loader is only a field and is lost then.
 * setCaptionVisible can be called before or after the view exists: it always updates the arguments
 * and touches the caption only while captionView is set.
 */
package com.ixlerel.dev613753.app812731;

import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.widget.ImageView;
import android.widget.TextView;

/**
 * One page of the viewer: the photo, its title and its caption. The photo is registered for the
 * context menu, which the activity fills and handles.
 */
public class PhotoViewerFragment extends Fragment {

	/**
	 * These are the Bundle keys; renaming one would break pages restored from arguments saved
	 * under the old key.
	 */
	private static final String ARG_PATH = "assetPath";
	private static final String ARG_TITLE = "title";
	private static final String ARG_CAPTION = "caption";
	private static final String ARG_CAPTION_VISIBLE = "captionVisible";

	private ImageLoader imageLoader;
	private TextView captionView;

	public static PhotoViewerFragment newInstance(String assetPath, String title, String caption,
			boolean captionVisible, ImageLoader loader) {
		PhotoViewerFragment fragment = new PhotoViewerFragment();
		Bundle args = new Bundle();
		args.putString(ARG_PATH, assetPath);
		args.putString(ARG_TITLE, title);
		args.putString(ARG_CAPTION, caption);
		args.putBoolean(ARG_CAPTION_VISIBLE, captionVisible);
		fragment.setArguments(args);
		// Held only in this field, so it is gone when the system recreates the fragment from its
		// arguments.
		fragment.imageLoader = loader;
		return fragment;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		Bundle args = getArguments();
		View view = inflater.inflate(R.layout.photo_viewer_page, container, false);
		((TextView) view.findViewById(R.id.title)).setText(args.getString(ARG_TITLE));
		captionView = view.findViewById(R.id.caption);
		captionView.setText(args.getString(ARG_CAPTION));
		// The saved state is applied without animation, so a freshly built page does not fade its
		// caption in.
		setCaptionVisible(args.getBoolean(ARG_CAPTION_VISIBLE), false);

		ImageView photo = view.findViewById(R.id.photo);
		// Registered each time the view is built, so the activity's context-menu callbacks receive
		// this ImageView as their view.
		registerForContextMenu(photo);
		// A page restored by the pager was made without newInstance, so it has no loader yet.
		if (imageLoader == null) {
			imageLoader = ImageLoader.create(getActivity());
		}
		String path = args.getString(ARG_PATH);
		// The tag is set before load is called, so ImageTarget's check finds the path whenever the
		// callback arrives.
		photo.setTag(path);
		BitmapDrawable drawable = imageLoader.load(path, new ImageTarget(photo, path));
		// A non-null return is a cache hit: the photo is shown at once and the tag is cleared, so
		// any later callback for this path finds no match.
		if (drawable != null) {
			photo.setImageDrawable(drawable);
			photo.setTag(null);
		}
		return view;
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		// Dropped so that setCaptionVisible stops touching a detached view and does not keep the
		// old view alive.
		captionView = null;
	}

	/**
	 * Kept in the arguments, so a page made or restored later starts in this state.
	 */
	public void setCaptionVisible(boolean visible, boolean animate) {
		getArguments().putBoolean(ARG_CAPTION_VISIBLE, visible);
		// Copied to a local so that the null check and the uses below all see the same reference.
		TextView caption = captionView;
		if (caption == null) {
			return;
		}
		// INVISIBLE rather than GONE: a view with a running animation is still drawn, so it fades.
		caption.setVisibility(visible ? View.VISIBLE : View.INVISIBLE);
		if (animate) {
			// Fades from 0 to 1 when showing and from 1 to 0 when hiding.
			AlphaAnimation fade = new AlphaAnimation(visible ? 0f : 1f, visible ? 1f : 0f);
			fade.setDuration(getResources().getInteger(android.R.integer.config_shortAnimTime));
			// Deferred through the caption's message queue; the starter is handed both the view
			// and the animation.
			caption.post(new ViewAnimationStarter(caption, fade));
		}
	}
}
