/*
 * Fragment showing a single drawable in a fit-end scaled image view. The drawable's resource id
 * travels in the arguments bundle under IMAGE_RES_ID, with a default wallpaper when no bundle was
 * set.
 */
package de.melteza.mobilesecurity.activities.kidsguard;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import de.melteza.mobilesecurity.util.FitEndScaledImageView;
import de.melteza.mobilesecurity.util.MobileSecurityPreferences;
import de.melteza.mobilesecurity2g.R;

@SuppressLint("ValidFragment")
public class WallpaperFragment extends Fragment {

  /**
   * Android re-creates fragments through this no-argument constructor and restores the saved
   * arguments, so the image id survives re-creation.
   */
  public WallpaperFragment() {
  }

  @SuppressLint("ValidFragment")
  public WallpaperFragment(int imageRessourceId) {
    Bundle args = new Bundle();
    args.putInt(IMAGE_RES_ID, imageRessourceId);
    setArguments(args);
  }

  public final static String IMAGE_RES_ID = "IMAGE_RES_ID";

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

    View v = inflater.inflate(R.layout.kidsguard_wallpaper, container, false);
    MobileSecurityPreferences preferences = new MobileSecurityPreferences(getActivity());
    Context context = getActivity().getApplicationContext();

    int imageRessourceId = R.drawable.wallpaper_boys_1;
    // Bundle.getInt returns 0 when the key is missing, so the default drawable applies only when
    // there is no bundle at all.
    if (getArguments() != null) imageRessourceId = getArguments().getInt(IMAGE_RES_ID);

    ((FitEndScaledImageView) v.findViewById(R.id.kidsguard_wallpaper_image)).setImageResource(imageRessourceId);
    return v;
  }

  @Override
  public void onActivityCreated(android.os.Bundle savedInstanceState) {
    super.onActivityCreated(savedInstanceState);
  }

}
