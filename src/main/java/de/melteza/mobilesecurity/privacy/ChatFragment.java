/*
 * Shows the SMS conversation for the conversation id taken from the "uri" argument and lets the
 * user send a reply. Views are bound in onCreateView, and the adapter, conversation id and send
 * button are set up in onActivityCreated. Each onResume hides the list and starts a
 * ContactInfoLoader on a new thread. The cursor loader queries messages whose address is one of
 * the entries in numbers, oldest first; when it finishes, the spinner is refilled from numbers,
 * sending is enabled and the list is shown. sendSms takes the spinner selection as the destination
 * and registers an SmsSentReceiver for the sent result.
 */
package de.melteza.mobilesecurity.privacy;

import android.app.PendingIntent;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.ListFragment;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.CursorLoader;
import android.support.v4.content.Loader;
import android.support.v7.app.ActionBarActivity;
import android.telephony.SmsManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import de.melteza.mobilesecurity.privacy.provider.PrivacyContentProvider;
import de.melteza.mobilesecurity.receiver.TaskIcon;
import de.melteza.mobilesecurity.util.BasePreferences;
import de.melteza.mobilesecurity.util.MyUtil;
import de.melteza.mobilesecurity.util.TypeFaces;
import de.melteza.mobilesecurity2g.R;

import java.util.ArrayList;
import java.util.List;

public class ChatFragment extends ListFragment implements LoaderManager.LoaderCallbacks<Cursor> {
    Spinner numberSpinner;
    ImageButton sendButton;
    private View chatHistory;
    EditText smsText;
    /**
     * Addresses of the conversation partner, set to an empty array in onActivityCreated; used both
     * as the loader's selection arguments and as the source that refills the number spinner.
     */
    String[] numbers;
    SmsCursorAdapter adapter;
    Uri uri;
    private ArrayAdapter<String> spinnerAdapter;
    TextView smsCounter;
    private boolean listShown;
    private View progressContainer;
    Drawable bubbleDrawable;
    /**
     * Static, so an unsent draft outlives this fragment instance; DetailsActivity resets it to an
     * empty string when it is created.
     */
    public static String savedText = "";
    Drawable contactPicture;
    String displayName;
    /**
     * Parsed from the second-to-last path segment of the uri and passed to
     * PrivacyContentProvider.getSMSUri when the loader is created.
     */
    int conversationId;
    Drawable roundDrawable;
    Drawable roundLightGreyDrawable;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.privacy_chat, container, false);

        BasePreferences mSecPrefs = new BasePreferences(getActivity());
        MyUtil.setAppFont(view, TypeFaces.getTypeFace(getActivity().getApplicationContext(), mSecPrefs.getApplicationFont()));

        progressContainer = view.findViewById(R.id.privacy_progress_container);
        chatHistory = view.findViewById(R.id.chat_history);
        sendButton = (ImageButton) view.findViewById(R.id.chat_sms_send);
        smsText = (EditText) view.findViewById(R.id.chat_sms_text);

        new TaskIcon(getActivity()).removeAllCustomNotifications();

        smsText.addTextChangedListener(new SmsTextWatcher(this));
        smsCounter = (TextView) view.findViewById(R.id.chat_sms_counter);
        // Only a non-empty saved draft replaces the static draft, so an empty saved state does not
        // wipe text already kept in savedText.
        if (savedInstanceState != null) {
            String txt = savedInstanceState.getString("m_smsText");
            if (smsText != null && !txt.equals("")) {
                savedText = txt;
            }
        }
        smsText.setText(savedText);

        numberSpinner = (Spinner) view.findViewById(R.id.sms_select_number);
        // The spinner stays hidden, but sendSms still reads the destination number from its
        // current selection.
        numberSpinner.setVisibility(View.GONE);

        if (contactPicture == null)
            contactPicture = getResources().getDrawable(R.drawable.ic_contact_picture);

        roundDrawable = getResources().getDrawable(R.drawable.round_shape);
        roundLightGreyDrawable = getResources().getDrawable(R.drawable.round_shape_light_grey);
        return view;
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        outState.putString("m_smsText", smsText.getText().toString());
        super.onSaveInstanceState(outState);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        uri = (Uri) getArguments().get("uri");
        adapter = new SmsCursorAdapter(ChatFragment.this, getActivity(), null);

        List<String> segments = uri.getPathSegments();
        // For path segments [a, 12, b] this takes index size-2 = 1 and parses "12"; a non-numeric
        // segment makes parseInt throw NumberFormatException.
        conversationId = Integer.parseInt(segments.get(segments.size() - 2));

        final FragmentActivity context = getActivity();
        if (context != null) {
            numbers = new String[]{};
            spinnerAdapter = new ArrayAdapter<String>(context, android.R.layout.simple_spinner_dropdown_item);
            numberSpinner.setAdapter(spinnerAdapter);
            numberSpinner.setSelection(0);
            // Sending stays off until onLoadFinished has filled the spinner with numbers.
            sendButton.setEnabled(false);
            sendButton.setOnClickListener(new SendClickListener(this));
        }
    }

    @Override
    public void onResume() {
        super.onResume();

        // Once the list has been shown, this switches back to the progress view until the next
        // load finishes; on the first resume listShown is still false, so setListShown(false)
        // leaves the views as the layout inflated them.
        setListAdapter(null);
        setListShown(false);

        ActionBarActivity parentActivity = (ActionBarActivity) getActivity();

        new Thread(new ContactInfoLoader(this, parentActivity)).start();
    }

    final void sendSms() {
        // Both controls are locked before anything is sent; they are unlocked again here only on
        // the empty-text path below.
        sendButton.setEnabled(false);
        smsText.setEnabled(false);
        String text = smsText.getText().toString();
        SmsManager smsManager = SmsManager.getDefault();
        // divideMessage splits the text into parts that each fit one SMS; more than one part takes
        // the multipart path.
        ArrayList<String> parts = smsManager.divideMessage(text);
        String number = numberSpinner.getSelectedItem().toString();


        if (smsText.getText().length() == 0) {
            Toast.makeText(getActivity(), getActivity().getString(R.string.sms_enter_text), Toast.LENGTH_SHORT).show();
            sendButton.setEnabled(true);
            smsText.setEnabled(true);
        } else {
            // A new receiver is registered for each send started here, filtering the "SENT" action
            // that sentPI broadcasts.
            getActivity().registerReceiver(new SmsSentReceiver(this, number, text), new IntentFilter("SENT"));
            PendingIntent sentPI = PendingIntent.getBroadcast(getActivity(), 0, new Intent("SENT"), 0);
            if (parts.size() > 1) {
                // The single sentPI is repeated once per part so the sent-intent list lines up
                // with parts; three parts give a list of three references to the same
                // PendingIntent.
                ArrayList<PendingIntent> sentPIarr = new ArrayList<PendingIntent>(parts.size());
                for (int i = 0; i < parts.size(); i++) {
                    sentPIarr.add(sentPI);
                }
                smsManager.sendMultipartTextMessage(number, null, parts, sentPIarr, null);
            } else {
                smsManager.sendTextMessage(number, null, text, sentPI, null);
            }
        }

    }

    public String getDisplayName() {
        return displayName;
    }

    @Override
    public Loader<Cursor> onCreateLoader(int id, Bundle args) {
        // The selection is built for numbers.length placeholders and numbers is passed as the
        // matching selection arguments; "date ASC" returns messages oldest first.
        return new CursorLoader(getActivity(), PrivacyContentProvider.getSMSUri(conversationId), null, String.format("address in ( %s )", MyUtil.buildInPlaceholders(numbers.length)), numbers, "date ASC ");
    }

    @Override
    public void onLoadFinished(Loader<Cursor> loader, Cursor data) {
        spinnerAdapter.clear();
        // Change notifications are paused while adding, so the spinner hears about the new entries
        // once, through the explicit notifyDataSetChanged call, instead of after every add.
        spinnerAdapter.setNotifyOnChange(false);
        for (String str : numbers) {
            spinnerAdapter.add(str);
        }
        spinnerAdapter.setNotifyOnChange(true);
        spinnerAdapter.notifyDataSetChanged();
        sendButton.setEnabled(true);
        // The loaded cursor is wrapped in IdColumnCursor before the adapter receives it.
        adapter.swapCursor(new IdColumnCursor(this, data));
        setListAdapter(adapter);
        setListShown(true);
    }

    @Override
    public void onLoaderReset(Loader<Cursor> loader) {
        // Drops the adapter's reference to the cursor once the loader's data is no longer
        // available.
        adapter.swapCursor(null);
    }

    public void setListShown(boolean shown, boolean animate) {
        // Work happens only on a change of state, so repeated calls with the same value start no
        // animations.
        if (listShown != shown) {
            listShown = shown;
            if (shown) {
                if (animate) {
                    // Showing fades the progress view out and the history in; the hidden branch
                    // below plays the reverse.
                    progressContainer.startAnimation(AnimationUtils.loadAnimation(getActivity(), android.R.anim.fade_out));
                    chatHistory.startAnimation(AnimationUtils.loadAnimation(getActivity(), android.R.anim.fade_in));
                }
                progressContainer.setVisibility(View.GONE);
                chatHistory.setVisibility(View.VISIBLE);
            } else {
                if (animate) {
                    progressContainer.startAnimation(AnimationUtils.loadAnimation(getActivity(), android.R.anim.fade_in));
                    chatHistory.startAnimation(AnimationUtils.loadAnimation(getActivity(), android.R.anim.fade_out));
                }
                progressContainer.setVisibility(View.VISIBLE);
                // INVISIBLE rather than GONE keeps the history's space in the layout while the
                // progress view is up.
                chatHistory.setVisibility(View.INVISIBLE);
            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void setListShown(boolean shown) {
        // Routes the ListFragment versions to this fragment's own progress and history views,
        // animated here and unanimated in setListShownNoAnimation.
        setListShown(shown, true);
    }

    @Override
    public void setListShownNoAnimation(boolean shown) {
        setListShown(shown, false);
    }
}
