/*
 * Builds the same about screen as Info, but inside a fragment and on its own inflated view instead
 * of the activity's content. It fills in the version text, swaps the OEM graphics using Info's
 * file-name constants, and applies the same OEM-dependent visibility rules. Unlike Info, it has no
 * splash timer and no configuration-change handling, so the host decides when the screen closes
 * and whether it is rebuilt.
 */
package de.melteza.mobilesecurity.activities.info;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import de.melteza.mobilesecurity.util.MobileSecurityPreferences;
import de.melteza.mobilesecurity.util.MyPackageManagerUtil;
import de.melteza.mobilesecurity.util.MyUtil;
import de.melteza.mobilesecurity2g.R;

public class InfoFragment extends Fragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.info, container, false);
        String appVersion = MyPackageManagerUtil.getI(getActivity()).getVersionName();
        // Every "MSAPGM_" is stripped, so "MSAPGM_abc" shows as "abc"; in debug mode the build
        // number is then appended, for example "abc (42)".
        appVersion = appVersion.replace("MSAPGM_", "");

        if (MyUtil.isDebugMode(getActivity())) {
            //adds build nr. to info page
            appVersion += " (" + Integer.valueOf(MyPackageManagerUtil.getI(getActivity()).getVersion()).toString() + ")";
        }

        final TextView tv = (TextView) v.findViewById(R.id.info_txt_versioninfo);
        // The version view is null-checked here, unlike in Info, so a layout variant without it
        // simply shows no version.
        if (tv != null) {
            tv.setText(appVersion);
        }

        MyUtil.replaceOemGraphic(getActivity(), (ImageView) v.findViewById(R.id.img_info_2), Info.OEM_FILE_NAME_INFO);
        MyUtil.replaceOemGraphic(getActivity(), (ImageView) v.findViewById(R.id.img_info_2_land), Info.OEM_FILE_NAME_INFO_LAND);

        if (new MobileSecurityPreferences(getActivity()).isOrangeOemVersion()) {
            final View claimLabelView = v.findViewById(R.id.claim_lbl);
            if (claimLabelView != null) {
                claimLabelView.setVisibility(View.VISIBLE);
            }
            final View infoTxtCopyrightView = v.findViewById(R.id.info_txt_copyright);
            if (infoTxtCopyrightView != null) {
                infoTxtCopyrightView.setVisibility(View.GONE);
            }
            final View infoTxtVersioninfoNameView = v.findViewById(R.id.info_txt_versioninfo_name);
            if (infoTxtVersioninfoNameView != null) {
                infoTxtVersioninfoNameView.setVisibility(View.GONE);
            }
            final View infoTxtVersioninfoView = v.findViewById(R.id.info_txt_versioninfo);
            if (infoTxtVersioninfoView != null) {
                infoTxtVersioninfoView.setVisibility(View.GONE);
            }
        } else {
            final View claimLabelView = v.findViewById(R.id.claim_lbl);
            if (claimLabelView != null) {
                claimLabelView.setVisibility(View.GONE);
            }
        }
        return v;
    }
}
