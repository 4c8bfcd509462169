/*
 * Shows an order form for a purchase tied to a request-data object passed in as a fragment
 * argument. newInstance stores the data, onCreate restores it and at once shows a dialog with its
 * query text, and onCreateView builds the form and prefills it from the same data. The buy button
 * runs OCL_buy, which either hands the form to a TaskBuy background task or reports status -4.
 * Every result arrives in onServerStatus, which forwards it to ServerDialog's error dialog.
 */
package de.melteza.mobilesecurity.fragments;

import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v7.app.ActionBarActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import de.melteza.mobilesecurity.updateserver.TaskBuy;
import de.melteza.mobilesecurity.updateserver.dialog.ServerDialog;
import de.melteza.mobilesecurity.updateserver.response.ServerStatusListener;
import de.melteza.mobilesecurity.updateserver.util.RequestExtensionData;
import de.melteza.mobilesecurity.util.BasePreferences;
import de.melteza.mobilesecurity.util.MyUtil;
import de.melteza.mobilesecurity2g.R;

public class AccountManagementRedFragment extends Fragment implements ServerStatusListener {

    /**
     * Request data read from the "RED" argument in onCreate. It stays null if the fragment was
     * built without arguments; then the dialog shows an empty message and the form is not
     * prefilled.
     */
    private RequestExtensionData requestData;

    /**
     * Receives every result, including the -4 raised locally by OCL_buy, and hands the status code
     * unchanged to the shared error dialog with this fragment as its owner.
     */
    @Override
    public void onServerStatus(final int aStatus, Bundle aResponseData) {
        ServerDialog.showErrorDialog(getActivity(), AccountManagementRedFragment.this,aStatus);
    }

    /**
     * Stores the data under the "RED" key, the same key onCreate checks, so the data is restored
     * from the arguments bundle when the fragment is recreated.
     */
    public static AccountManagementRedFragment newInstance(RequestExtensionData aRequestData){
        AccountManagementRedFragment fragment = new AccountManagementRedFragment();
        Bundle args = new Bundle();
        args.putParcelable("RED",aRequestData);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ActionBarActivity activity = (ActionBarActivity)getActivity();
        activity.getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        final FragmentActivity fa = getActivity();

        if(getArguments()!=null && getArguments().containsKey("RED")){
            requestData = getArguments().getParcelable("RED");
        }
        FinishOnCancelListener dialogListener = new FinishOnCancelListener(this);

        FragmentManager fragmentManager = getActivity().getSupportFragmentManager();
        DismissDialogListener onCLFinish = new DismissDialogListener(AccountManagementRedFragment.this, null);
        // The message is the request's query text, or an empty string when no request data
        // arrived. The title is the dialog_title string with the app name substituted. Both
        // listeners are handed to GDDialogFragment, and the dialog is made cancelable.
        DialogFragment newFragment =
                GDDialogFragment.newInstance(fa,
                        MyUtil.getStringAppNameReplaced(fa, R.string.dialog_title),
                        requestData!=null ? requestData.getQuery() : "",
                        getActivity().getString(R.string.dialog_ok),
                        onCLFinish,dialogListener);
        newFragment.setCancelable(true);
        newFragment.show(fragmentManager, "DIALOG_TAG");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.accman_red, container, false);
        final Button buyButton = (Button) rootView.findViewById(R.id.accman_red_bt_buy);
        buyButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                OCL_buy();
            }
        });
        // The spinner and OCL_buy both read the R.array.country resource, so a selected position
        // maps back to the same string when the order is sent.
        Spinner sp = (Spinner) rootView.findViewById(R.id.accman_red_sp_country);
        ArrayAdapter<CharSequence> adapter = ArrayAdapter.createFromResource(getActivity(),
                R.array.country, android.R.layout.simple_spinner_item);
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        sp.setAdapter(adapter);

        // Prefills every field from the request data with surrounding whitespace trimmed; the
        // phone field is filled too, though OCL_buy does not require it.
        if(requestData!=null){
            ((TextView)rootView.findViewById(R.id.accman_red_txt_order)).setText(requestData.getMessage().trim());
            ((EditText)rootView.findViewById(R.id.accman_red_field_firstname)).setText(requestData.getFirstName().trim());
            ((EditText)rootView.findViewById(R.id.accman_red_field_surname)).setText(requestData.getSurname().trim());
            ((EditText)rootView.findViewById(R.id.accman_red_field_street)).setText(requestData.getStreet().trim());
            ((EditText)rootView.findViewById(R.id.accman_red_field_plz)).setText(requestData.getPlz().trim());
            ((EditText)rootView.findViewById(R.id.accman_red_field_city)).setText(requestData.getCity().trim());
            ((EditText)rootView.findViewById(R.id.accman_red_field_mail)).setText(requestData.getMail().trim());
            ((EditText)rootView.findViewById(R.id.accman_red_field_phone)).setText(requestData.getPhone().trim());
        }

        if (MyUtil.restrictButtonWidth(getActivity())) {
            MyUtil.setButtonWidth(rootView, R.id.accman_red_bt_buy, R.dimen.maxButtonWidth);
        }
        if (MyUtil.restrictDialogLayoutWidth(getActivity())) {
            MyUtil.setDialogLayoutWidth(rootView, R.id.accman_red_layout, R.dimen.maxDialogLayoutWidth);
        }
        return rootView;
    }

    /**
     * Reads all eight values straight from the current view, so onCreateView must have run. The
     * first six text fields must be non-blank after trimming.
     */
    public void OCL_buy() {

        String firstname = ((EditText) getView().findViewById(R.id.accman_red_field_firstname)).getText().toString();
        String surname = ((EditText) getView().findViewById(R.id.accman_red_field_surname)).getText().toString();
        String street = ((EditText) getView().findViewById(R.id.accman_red_field_street)).getText().toString();
        String plz = ((EditText) getView().findViewById(R.id.accman_red_field_plz)).getText().toString();
        String city = ((EditText) getView().findViewById(R.id.accman_red_field_city)).getText().toString();
        String mail = ((EditText) getView().findViewById(R.id.accman_red_field_mail)).getText().toString();
        String phone = ((EditText) getView().findViewById(R.id.accman_red_field_phone)).getText().toString();
        // Example: if the spinner shows the third entry, getSelectedItemPosition returns 2, and
        // index 2 of the same array becomes the country.
        String country = getResources().getStringArray(R.array.country)[((Spinner)getView().findViewById(R.id.accman_red_sp_country)).getSelectedItemPosition()];

        // Phone is left out of this check, so an order can be sent with an empty phone number.
        // Whitespace-only input such as "  " counts as empty here.
        if (!firstname.trim().equals("") &&
                !surname.trim().equals("") &&
                !street.trim().equals("") &&
                !plz.trim().equals("") &&
                !city.trim().equals("") &&
                !mail.trim().equals("")) {
            // The stored account username and password, as returned by BasePreferences' decrypt
            // getters, lead the argument array.
            BasePreferences prefs = new BasePreferences(getActivity());
            String cipherUserName = prefs.getDecryptedUsername();
            String cipherPwd = prefs.getDecryptedPassword();
            // Twelve strings in fixed order: username, password, the seven form values with
            // country between city and mail, the request's success value, and an empty final
            // element. requestData.getSuccess() is read here, so this path expects the fragment to
            // have been created through newInstance with data.
            new TaskBuy(getActivity(), this).execute(new String[] {cipherUserName, cipherPwd, firstname, surname, street, plz, city, country, mail, phone, requestData.getSuccess(), ""});
        } else {
            // Missing input is reported through the same path as a server result, using status -4.
            onServerStatus(-4, null);
        }
    }
}
