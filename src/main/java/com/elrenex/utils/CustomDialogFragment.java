/*
 * Shows a non-cancelable app dialog in one of three layouts chosen by dialogType: a one-button
 * message, a two-button message, or a change-password form. Callers set labels, message, tag, type
 * and listener through the setters before calling showCustomDialog, which adds the fragment
 * without a container so the framework builds the dialog in onCreateDialog. onCreateDialog picks a
 * builder method from dialogType. Each builder stores the created dialog in every button's view
 * tag, so the click handlers can dismiss it from the clicked view. Clicks are then reported to
 * IYesNoListener along with the custom tag.
 */
package com.elrenex.utils;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.os.Bundle;
import android.text.util.Linkify;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentTransaction;

import com.ftigroups.elrenex.R;

public class CustomDialogFragment extends DialogFragment {

    /**
     * Values for dialogType. Any value other than DOUBLE_BUTTON_DIALOG or CHANGE_PASSWORD_DIALOG
     * falls through to the one-button layout.
     */
    public static final int SINGLE_BUTTON_DIALOG = 1;
    public static final int DOUBLE_BUTTON_DIALOG = 2;
    public static final int CHANGE_PASSWORD_DIALOG = 3;
    public static final String TAG_KEY = "tag";
    public static final String DIALOG_TYPE_KEY = "dialogType";
    /**
     * Bundle key for the message. The message is the only field written to saved state; the other
     * fields survive only through the retained instance.
     */
    private final String MSG_KEY = "message";
    /**
     * Holds the most recently built dialog, which getShowDialog and setShowDialog also read and
     * replace.
     */
    private Dialog dialog;
    private String posButtonLabel;
    private String negButtonLabel;
    /**
     * Set to the app name in onCreateDialog only when the application has a label resource, and
     * shown only by the two-button layout; otherwise it stays null.
     */
    private String title;
    private String message;
    private IYesNoListener yesNoListener;
    /**
     * Passed back unchanged in both listener callbacks, so one listener can tell several dialogs
     * apart.
     */
    private String tag;
    private int dialogType = SINGLE_BUTTON_DIALOG;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Keeps this instance, with its labels, listener and type, across configuration changes.
        setRetainInstance(true);

    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putString(MSG_KEY, message);
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        final Activity activity = getActivity();

        // A labelRes of 0 means the application has no label resource, so the title is left
        // unchanged.
        if (activity.getApplicationInfo().labelRes != 0) {
            title = activity.getString(R.string.app_name);
        }

        // On a first show savedInstanceState is null and the value from setMessage is kept; after
        // recreation the saved message replaces it.
        if (savedInstanceState != null) {
            message = savedInstanceState.getString(MSG_KEY);
        }

        // The builders return null for a null activity, and onCreateDialog then returns that null.
        switch (dialogType) {
            case DOUBLE_BUTTON_DIALOG:
                dialog = createAlerDialog(activity, message, posButtonLabel,
                        new View.OnClickListener() {

                            @Override
                            public void onClick(View v) {
                                ((Dialog) v.getTag()).dismiss();
                                // The dialog is already dismissed whether or not a listener is
                                // set, so the listener is optional.
                                if (yesNoListener != null) {
                                    yesNoListener.onYesCustomDialog(tag, v);
                                }
                            }
                        }, negButtonLabel, new View.OnClickListener() {

                            @Override
                            public void onClick(View v) {
                                ((Dialog) v.getTag()).dismiss();
                                if (yesNoListener != null) {
                                    yesNoListener.onNoCustomDialog(tag, v);
                                }

                            }
                        });
                break;
            case CHANGE_PASSWORD_DIALOG:
                dialog = createChangePasswordAlerDialog(activity,
                        posButtonLabel, new View.OnClickListener() {

                            @Override
                            public void onClick(View v) {
                                ((Dialog) v.getTag()).dismiss();
                                if (yesNoListener != null) {
                                    yesNoListener.onYesCustomDialog(tag, v);
                                }
                            }
                        }, negButtonLabel, new View.OnClickListener() {

                            @Override
                            public void onClick(View v) {
                                ((Dialog) v.getTag()).dismiss();
                                if (yesNoListener != null) {
                                    yesNoListener.onNoCustomDialog(tag, v);
                                }

                            }
                        });
                break;

            default:
                // The only button shows negButtonLabel and reports its click through
                // onNoCustomDialog, so a SINGLE_BUTTON_DIALOG needs the negative label set, not
                // the positive one.
                dialog = createAlertDialog(activity, message, negButtonLabel,
                        new View.OnClickListener() {

                            @Override
                            public void onClick(View v) {
                                ((Dialog) v.getTag()).dismiss();
                                if (yesNoListener != null) {
                                    yesNoListener.onNoCustomDialog(tag, v);
                                }

                            }
                        });
                break;
        }

        return dialog;
    }

    /**
     * Builds the two-button dialog from custom_dialog_layout, with the stored title, the given
     * message and both labels and listeners.
     */
    private Dialog createAlerDialog(final Activity activity,
                                    String messageText, String posString,
                                    final android.view.View.OnClickListener posClickListener,
                                    String negString,
                                    final OnClickListener negClickListener) {

        if (activity == null) {
            return null;
        }
        final AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        LayoutInflater inflater = activity.getLayoutInflater();
        View layout = inflater.inflate(R.layout.custom_dialog_layout, null);
        builder.setView(layout);
        TextView tvTitle = (TextView) layout
                .findViewById(R.id.dialogTitleId);
        // The title may be null here when the application has no label resource.
        tvTitle.setText(title);
        TextView tvMessage = (TextView) layout
                .findViewById(R.id.dialogMessageId);
        tvMessage.setText(messageText);

        final android.app.AlertDialog dialog = builder.create();
        // Back presses and outside touches do nothing, so the dialog closes only through a button
        // handler.
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);

        /**
         * set click listener for OK button
         */
        Button dialogBtnOk = (Button) layout
                .findViewById(R.id.dialogButtonOK);
        dialogBtnOk.setText(posString);
        dialogBtnOk.setOnClickListener(posClickListener);
        // The click handlers cast the clicked view's tag to Dialog and dismiss it, so each
        // button's tag must hold this dialog.
        dialogBtnOk.setTag(dialog);

        Button dialogBtnCancel = (Button) layout
                .findViewById(R.id.dialogButtonCancel);
        dialogBtnCancel.setText(negString);
        dialogBtnCancel.setOnClickListener(negClickListener);
        dialogBtnCancel.setTag(dialog);

        OnClickListener dismissClickListener = new OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        };
        return dialog;

    }

    /**
     * One-button variant. Its title always comes from app_name, and it ignores the title field.
     */
    private AlertDialog createAlertDialog(final Activity activity,
                                          String messageText, String posString,
                                          final OnClickListener posClickListener) {
        if (activity == null) {
            return null;
        }
        final AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        LayoutInflater inflater = activity.getLayoutInflater();
        View layout = inflater.inflate(R.layout.custom_dialog_layout, null);
        builder.setView(layout);
        TextView tvTitle = (TextView) layout
                .findViewById(R.id.dialogTitleId);
        tvTitle.setText(activity.getString(R.string.app_name));
        TextView tvMessage = (TextView) layout
                .findViewById(R.id.dialogMessageId);
        tvMessage.setText(messageText);
        // Turns web addresses in the message into tappable links.
        Linkify.addLinks(tvMessage, Linkify.WEB_URLS);

        final AlertDialog dialog = builder.create();
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);

        /**
         * set click listener for OK button
         */
        Button dialogBtnOk = (Button) layout
                .findViewById(R.id.dialogButtonOK);
        Button dialogBtnCancel = (Button) layout
                .findViewById(R.id.dialogButtonCancel);
        OnClickListener dismissClickListener = new OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        };
        // A null listener falls back to a handler that only dismisses the dialog.
        dialogBtnOk.setOnClickListener(posClickListener == null ? dismissClickListener
                : posClickListener);
        dialogBtnOk.setText(posString);
        dialogBtnOk.setTag(dialog);
        View vertical = layout
                .findViewById(R.id.dialogVerticalLine);
        // Hiding the divider and the cancel button leaves the OK button as the only visible
        // control. The hidden button still gets the same tag and listener.
        vertical.setVisibility(View.GONE);
        dialogBtnCancel.setVisibility(View.GONE);
        dialogBtnCancel.setTag(dialog);
        dialogBtnCancel.setOnClickListener(posClickListener == null ? dismissClickListener
                : posClickListener);

        return dialog;

    }

    /**
     * Builds the change-password form from its own layout. No message is shown, and the title
     * comes from the change_passeword string.
     */
    private Dialog createChangePasswordAlerDialog(final Activity activity,
                                                  String posString,
                                                  final android.view.View.OnClickListener posClickListener,
                                                  String negString,
                                                  final OnClickListener negClickListener) {

        if (activity == null) {
            return null;
        }
        final AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        LayoutInflater inflater = activity.getLayoutInflater();
        View layout = inflater.inflate(
                R.layout.custom_change_password_dialog_layout, null);
        builder.setView(layout);
        TextView tvTitle = (TextView) layout
                .findViewById(R.id.dialogTitleId);
        // The title comes from the fragment's resources here, not from the activity.
        tvTitle.setText(getResources().getString(R.string.change_passeword));

        final android.app.AlertDialog dialog = builder.create();
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);

        /**
         * set click listener for OK button
         */
        Button dialogBtnOk = (Button) layout
                .findViewById(R.id.dialogButtonOK);
        dialogBtnOk.setText(posString);
        dialogBtnOk.setOnClickListener(posClickListener);
        dialogBtnOk.setTag(dialog);

        Button dialogBtnCancel = (Button) layout
                .findViewById(R.id.dialogButtonCancel);
        dialogBtnCancel.setText(negString);
        dialogBtnCancel.setOnClickListener(negClickListener);
        dialogBtnCancel.setTag(dialog);

        OnClickListener dismissClickListener = new OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        };
        return dialog;

    }

    /**
     * Re-applies the non-cancelable flags each time the fragment resumes, on the dialog the
     * framework currently holds.
     */
    @Override
    public void onResume() {
        super.onResume();

        final Dialog d = getDialog();
        d.setCancelable(false);
        d.setCanceledOnTouchOutside(false);

    }

    /**
     * Returns null until onCreateDialog has run or setShowDialog has been called.
     */
    public Dialog getShowDialog() {
        return dialog;
    }

    public void setShowDialog(Dialog dialog) {
        this.dialog = dialog;
    }

    /**
     * The message can come from setMessage or from saved state restored in onCreateDialog.
     */
    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public IYesNoListener getYesNoListener() {
        return yesNoListener;
    }

    public void setYesNoListener(IYesNoListener yesNoListener) {
        this.yesNoListener = yesNoListener;
    }

    /**
     * @param tag the tag to set
     */
    public void setCustomTag(String tag) {
        this.tag = tag;
    }

    /**
     * @return the tag
     */
    public String getCustomTag() {
        return tag;
    }

    /**
     * Read once each time onCreateDialog runs, so it must be set before the dialog is shown.
     */
    public void setDialogType(int dialogType) {
        this.dialogType = dialogType;
    }

    public int getDialogType() {
        return dialogType;
    }

    public String getPosButtonLabel() {
        return posButtonLabel;
    }

    /**
     * Used as the OK label in the two-button and change-password layouts. The one-button layout
     * ignores it.
     */
    public void setPosButtonLabel(String posButtonLabel) {
        this.posButtonLabel = posButtonLabel;
    }

    /**
     * Labels the cancel button in the two-button layouts and the only button in the one-button
     * layout.
     */
    public void setNegButtonLabel(String negButtonLabel) {
        this.negButtonLabel = negButtonLabel;
    }

    public String getNegButtonLabel() {
        return negButtonLabel;
    }

    /**
     * Adds the fragment under its simple class name as the fragment tag, with no container, so it
     * appears only as a dialog. commitAllowingStateLoss lets this run after the activity has saved
     * its state, but then the add is not kept if that state is restored.
     */
    public void showCustomDialog(FragmentActivity activity) {
        FragmentTransaction ft = activity.getSupportFragmentManager()
                .beginTransaction();
        ft.add(this, CustomDialogFragment.class.getSimpleName());
        ft.commitAllowingStateLoss();
    }

    /**
     * With a retained instance, the dismiss listener is cleared first. Otherwise tearing down the
     * dialog during a configuration change would report a dismissal to the fragment.
     */
    @Override
    public void onDestroyView() {
        if (getDialog() != null && getRetainInstance())
            getDialog().setOnDismissListener(null);
        super.onDestroyView();
    }

    /**
     * Callbacks fire after the dialog has been dismissed. v is the clicked button, and its tag is
     * the dialog.
     */
    public interface IYesNoListener {
        public void onNoCustomDialog(String tag, View v);

        public void onYesCustomDialog(String tag, View v);
    }
}
