package de.melteza.mobilesecurity.activities.help;

import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import de.melteza.mobilesecurity.util.BasePreferences;
import de.melteza.mobilesecurity.util.MyUtil;
import de.melteza.mobilesecurity.util.TypeFaces;
import de.melteza.mobilesecurity2g.R;

/**
 * Launch the Help Activity with an extra string value.
 * <p/>
 * The type of extra string is identified by the name.
 * <br/>
 * We read this value and add it to webview.
 */
public class HelpFragment extends Fragment {

    private static MenuItem menuItem = null;
    private String helpBody;
    private String helpTitle;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // getExtras returns null when the intent has no extras, so both extras are required here.
        Bundle b = getActivity().getIntent().getExtras();
        helpBody = b.getString("helpBody");
        // The WebView object is retrieved using its identifier
        WebView view = (WebView) getView().findViewById(R.id.help_body);
        // The body is treated as HTML text, not as a URL.
        view.loadData(helpBody, "text/html; charset=UTF-8", "UTF-8");
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.help_fragment, container, false);
        BasePreferences b = new BasePreferences(getActivity());
        Typeface tf = TypeFaces.getTypeFace(getActivity().getApplicationContext(), b.getApplicationFont());
        MyUtil.setAppFont(v, tf);

        // Only the title is read here. The body is set once the view exists.
        Bundle extras = getActivity().getIntent().getExtras();
        helpTitle = extras.getString("helpTitle");
        final TextView title = (TextView) v.findViewById(R.id.antitheft_help_title);
        title.setText(helpTitle);
        return v;
    }
}
