package de.melteza.mobilesecurity.activities.panicbutton;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.Loader;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import de.melteza.mobilesecurity.util.MyUtil;
import de.melteza.mobilesecurity2g.R;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The panic button entry of the main menu: the list of panic profiles, each with its colour and an
 * edit button, and a button for a new profile.
 */
public class PanicProfilesFragment extends Fragment implements LoaderManager.LoaderCallbacks<List<PanicProfile>> {

	/**
	 * Colour swatches drawn for the list, by colour index. PanicProfileLoader empties it before each
	 * reload.
	 */
	static final Map<Integer, Bitmap> profileCache = new HashMap<Integer, Bitmap>();

	private PanicProfileAdapter adapter;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.panic_profiles_fragment, container, false);
		adapter = new PanicProfileAdapter(this);
		((ListView) view.findViewById(R.id.panic_profiles_list)).setAdapter(adapter);
		view.findViewById(R.id.panic_profiles_add).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(getActivity(), WidgetConfigActivity.class);
				intent.putExtra("widgetId", 0);
				startActivity(intent);
			}
		});
		getLoaderManager().initLoader(0, null, this);
		return view;
	}

	@Override
	public void onResume() {
		super.onResume();
		// A profile may have been changed in WidgetConfigActivity.
		getLoaderManager().getLoader(0).onContentChanged();
	}

	@Override
	public Loader<List<PanicProfile>> onCreateLoader(int id, Bundle args) {
		return new PanicProfileLoader(getActivity());
	}

	@Override
	public void onLoadFinished(Loader<List<PanicProfile>> loader, List<PanicProfile> profiles) {
		adapter.clear();
		for (PanicProfile profile : profiles) {
			adapter.add(profile);
		}
	}

	@Override
	public void onLoaderReset(Loader<List<PanicProfile>> loader) {
		adapter.clear();
	}

	static class PanicProfileAdapter extends ArrayAdapter<PanicProfile> {
		final PanicProfilesFragment fragment;

		PanicProfileAdapter(PanicProfilesFragment fragment) {
			super(fragment.getActivity(), R.layout.panic_profile_row);
			this.fragment = fragment;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			View view = convertView != null ? convertView
					: LayoutInflater.from(getContext()).inflate(R.layout.panic_profile_row, parent, false);
			PanicProfile profile = getItem(position);
			((TextView) view.findViewById(R.id.panic_profile_title)).setText(profile.getTitle());
			((ImageView) view.findViewById(R.id.panic_profile_color)).setImageBitmap(swatch(getContext(), profile.getColor()));
			view.findViewById(R.id.panic_profile_edit).setOnClickListener(new PanicProfileEditListener(this, profile));
			return view;
		}

		private static Bitmap swatch(Context context, int color) {
			Bitmap bitmap = profileCache.get(color);
			if (bitmap == null) {
				GradientDrawable circle = new GradientDrawable();
				circle.setShape(GradientDrawable.OVAL);
				circle.setColor(context.getResources().getColor(PanicButtonProvider.COLORS[color % PanicButtonProvider.COLORS.length]));
				bitmap = MyUtil.drawableToMediumBitmap(context, circle, 4);
				profileCache.put(color, bitmap);
			}
			return bitmap;
		}
	}
}
