package de.melteza.mobilesecurity.fragments;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v7.app.AlertDialog;
import android.view.View;

/**
 * Alert dialog fragment of the app. newInstance fills it; the static setters change the instance
 * made last by newInstance, so they are called between newInstance and show. A button appears
 * when it has both a text and a listener; the dialog closes after its listener ran.
 */
public class GDDialogFragment extends DialogFragment {

    private static GDDialogFragment lastInstance;

    String mTitle;
    String mMessage;
    int mIconId;
    View mView;
    String mPositiveText;
    String mNegativeText;
    String mNeutralText;
    DialogInterface.OnClickListener mPositiveListener;
    DialogInterface.OnClickListener mNegativeListener;
    DialogInterface.OnClickListener mNeutralListener;
    DialogInterface.OnCancelListener mOnCancelListener;
    boolean mBuilt;
    DialogInterface.OnKeyListener mOnKeyListener;
    boolean mCanceledOnTouchOutside = true;

    /** An empty dialog, to be filled through the static setters. */
    public static GDDialogFragment newInstance(Activity activity) {
        GDDialogFragment fragment = new GDDialogFragment();
        fragment.mBuilt = true;
        lastInstance = fragment;
        return fragment;
    }

    /** Title without message (a view is usually added with setView) and one button. */
    public static GDDialogFragment newInstance(Activity activity, String title, String positiveText,
                                               DialogInterface.OnClickListener positiveListener) {
        GDDialogFragment fragment = newInstance(activity);
        fragment.mTitle = title;
        fragment.mPositiveText = positiveText;
        fragment.mPositiveListener = positiveListener;
        return fragment;
    }

    public static GDDialogFragment newInstance(Activity activity, String title, String message, String positiveText,
                                               DialogInterface.OnClickListener positiveListener) {
        GDDialogFragment fragment = newInstance(activity, title, positiveText, positiveListener);
        fragment.mMessage = message;
        return fragment;
    }

    public static GDDialogFragment newInstance(Activity activity, String title, String message, String positiveText,
                                               DialogInterface.OnClickListener positiveListener,
                                               DialogInterface.OnCancelListener cancelListener) {
        GDDialogFragment fragment = newInstance(activity, title, message, positiveText, positiveListener);
        fragment.mOnCancelListener = cancelListener;
        return fragment;
    }

    public static GDDialogFragment newInstance(Activity activity, String title, String message, String positiveText,
                                               String negativeText, DialogInterface.OnClickListener positiveListener,
                                               DialogInterface.OnClickListener negativeListener) {
        GDDialogFragment fragment = newInstance(activity, title, message, positiveText, positiveListener);
        fragment.mNegativeText = negativeText;
        fragment.mNegativeListener = negativeListener;
        return fragment;
    }

    public static GDDialogFragment newInstance(Activity activity, String title, String message, String positiveText,
                                               String negativeText, DialogInterface.OnClickListener positiveListener,
                                               DialogInterface.OnClickListener negativeListener, int iconId) {
        GDDialogFragment fragment = newInstance(activity, title, message, positiveText, negativeText,
                positiveListener, negativeListener);
        fragment.mIconId = iconId;
        return fragment;
    }

    /**
     * Title, a content view and two buttons; a null negative listener leaves that button out.
     * Back or an outside touch calls the cancel listener.
     */
    public static GDDialogFragment newInstance(Activity activity, String title, String positiveText, String negativeText,
                                               DialogInterface.OnClickListener positiveListener,
                                               DialogInterface.OnClickListener negativeListener,
                                               DialogInterface.OnCancelListener cancelListener, View view) {
        GDDialogFragment fragment = newInstance(activity, title, null, positiveText, negativeText,
                positiveListener, negativeListener);
        fragment.mOnCancelListener = cancelListener;
        fragment.mView = view;
        return fragment;
    }

    /** Three buttons: texts in the order positive, neutral, negative; listeners positive, negative, neutral. */
    public static GDDialogFragment newInstance(Activity activity, String title, String message, String positiveText,
                                               String neutralText, String negativeText,
                                               DialogInterface.OnClickListener positiveListener,
                                               DialogInterface.OnClickListener negativeListener,
                                               DialogInterface.OnClickListener neutralListener) {
        GDDialogFragment fragment = newInstance(activity, title, message, positiveText, negativeText,
                positiveListener, negativeListener);
        fragment.mNeutralText = neutralText;
        fragment.mNeutralListener = neutralListener;
        return fragment;
    }

    public static void setTitle(String title) {
        lastInstance.mTitle = title;
    }

    public static void setView(View view) {
        lastInstance.mView = view;
    }

    public static void setPositiveButton(String text, DialogInterface.OnClickListener listener) {
        lastInstance.mPositiveText = text;
        lastInstance.mPositiveListener = listener;
    }

    public static void setNegativeButton(String text, DialogInterface.OnClickListener listener) {
        lastInstance.mNegativeText = text;
        lastInstance.mNegativeListener = listener;
    }

    public static void setNeutralButton(String text, DialogInterface.OnClickListener listener) {
        lastInstance.mNeutralText = text;
        lastInstance.mNeutralListener = listener;
    }

    public static void setCanceledOnTouchOutside(boolean cancel) {
        lastInstance.mCanceledOnTouchOutside = cancel;
    }

    public static void setOnKeyListener(DialogInterface.OnKeyListener listener) {
        lastInstance.mOnKeyListener = listener;
    }

    public static void setmOnCancelListener(DialogInterface.OnCancelListener listener) {
        lastInstance.mOnCancelListener = listener;
    }

    /**
     * Android recreates a shown dialog after a configuration change without its content and
     * listeners, which only newInstance gives: such a copy closes at once.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (!mBuilt) {
            setShowsDialog(false);
            dismiss();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (lastInstance == this) {
            lastInstance = null;
        }
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        if (mTitle != null) {
            builder.setTitle(mTitle);
        }
        if (mMessage != null) {
            builder.setMessage(mMessage);
        }
        if (mIconId != 0) {
            builder.setIcon(mIconId);
        }
        if (mView != null) {
            builder.setView(mView);
        }
        if (mPositiveText != null && mPositiveListener != null) {
            builder.setPositiveButton(mPositiveText, mPositiveListener);
        }
        if (mNegativeText != null && mNegativeListener != null) {
            builder.setNegativeButton(mNegativeText, mNegativeListener);
        }
        if (mNeutralText != null && mNeutralListener != null) {
            builder.setNeutralButton(mNeutralText, mNeutralListener);
        }
        if (mOnKeyListener != null) {
            builder.setOnKeyListener(mOnKeyListener);
        }
        AlertDialog dialog = builder.create();
        dialog.setCanceledOnTouchOutside(mCanceledOnTouchOutside);
        return dialog;
    }

    /** DialogFragment keeps the dialog's own cancel listener, so the cancel is handed on here. */
    @Override
    public void onCancel(DialogInterface dialog) {
        super.onCancel(dialog);
        if (mOnCancelListener != null) {
            mOnCancelListener.onCancel(dialog);
        }
    }
}
