/*
 * Builds one of several confirmation or choice dialogs, chosen by an AppDialogType, and routes
 * button clicks and cancellation back to the hosting activity. newInstance stores the type in the
 * arguments as a Serializable. onCreateDialog reads it back, falls back to APPEXIT when it is
 * absent, and picks the title, message, buttons or item list for that type. Clicks reach the
 * activity only if it implements DialogInterface.OnClickListener, and cancellation only if it
 * implements OnCancelListener.
 */
package com.velbetor.only.youshi.fragment;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;

import com.velbetor.only.youshi.R;

/**
 * 包括退出应用
 */
public class AppDialogFragment extends DialogFragment {

    /**
     * Argument key. The type travels in the arguments bundle, so it is restored when the framework
     * re-creates the fragment, which a plain field would not be.
     */
    private static final String DIALOG_TYPE = "com.quanelia.youshitab.fragment.AppDialogFragment.DIALOG_TYPE";
    /**
     * Default used when the arguments carry no type.
     */
    private AppDialogType dialogType = AppDialogType.APPEXIT;

    public static AppDialogFragment newInstance(AppDialogType dialogType) {
        AppDialogFragment appfragment = new AppDialogFragment();
        Bundle b = new Bundle();
        b.putSerializable(DIALOG_TYPE, dialogType);
        appfragment.setArguments(b);
        return appfragment;
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        super.onCancel(dialog);
        // Forwarding lets the activity react to cancellation by back press or outside touch as
        // well as to button clicks.
        if(getActivity() instanceof DialogInterface.OnCancelListener){
            ((DialogInterface.OnCancelListener)getActivity()).onCancel(dialog);
        }

    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        if(getArguments()!=null&&getArguments().containsKey(DIALOG_TYPE)){
            dialogType=(AppDialogType)getArguments().getSerializable(DIALOG_TYPE);
        }

        AlertDialog dialog;
        DialogInterface.OnClickListener listener = null;
        // With a null listener the AlertDialog buttons still dismiss the dialog, but nothing is
        // notified.
        if (getActivity() instanceof DialogInterface.OnClickListener) {
            listener = (DialogInterface.OnClickListener) getActivity();
        }
        switch (dialogType) {
            // These button dialogs report which as BUTTON_POSITIVE or BUTTON_NEGATIVE to the
            // activity's shared listener.
            case INTERACTIVIEEXIT:
                dialog = new AlertDialog.Builder(getActivity()).setTitle(R.string.exitinteractive)
                        .setPositiveButton(R.string.Ok, listener)
                        .setNegativeButton(R.string.cancel, listener)
                        .create();
                break;
            case MEMBERLEAVE:
                dialog=new AlertDialog.Builder(getActivity()).setTitle(R.string.info)
                        .setMessage(R.string.interactive_exit)
                        .setPositiveButton(R.string.Ok,listener)
                        .setNegativeButton(R.string.cancel,listener)
                        .create();
                break;

            case APPEXIT:
                dialog = new AlertDialog.Builder(getActivity()).setTitle(R.string.info)
                        .setMessage(R.string.isFinish)
                        .setPositiveButton(R.string.Ok, listener)
                        .setNegativeButton(R.string.cancel, listener)
                        .create();
                break;
            case WEIKERECORD_ALLOWCHANGEBG:
                dialog =
                        new AlertDialog.Builder(getActivity()).setTitle(R.string.allowChangeBg)
                                .setPositiveButton(R.string.Ok, listener)
                                .setNegativeButton(R.string.cancel, listener)
                                .create();

                break;
            case EXITWEIKERECORD:
                dialog =
                        new AlertDialog.Builder(getActivity()).setTitle(R.string.info)
                                .setMessage(R.string.exitweikerecordinfo)
                                .setPositiveButton(R.string.Ok, listener)
                                .setNegativeButton(R.string.cancel, listener)
                                .create();
                break;
            case STOPWEIKERECORD:
                // Item-list dialogs report the index of the chosen entry in the array resource as
                // which, not a button constant, through the same activity listener.
                dialog =
                        new AlertDialog.Builder(getActivity()).setItems(R.array.weike_chat_array,
                                                                        listener)
                                .create();
                break;
            case STOPANDSAVEWEIKERECORD:
                dialog =
                        new AlertDialog.Builder(getActivity()).setItems(R.array.mine_weike_array,
                                                                        listener)
                                .create();
                break;
            // setCancelable(false) blocks back press and outside taps, so the user has to choose
            // one of the two buttons.
            case INVITENOWIFIINFO:
                dialog =
                new AlertDialog.Builder(getActivity()).setTitle(R.string.info).setMessage(R.string.nowifiinfo).setCancelable(false)
                        .setPositiveButton(R.string.goon, listener)
                        .setNegativeButton(R.string.cancel, listener).create();
                break;
            case CLEAR_ALL_PAINT:
                // Uses the platform's ok and cancel strings instead of the app's own.
                dialog = new AlertDialog.Builder(getActivity())
                        .setTitle(R.string.action_delet_paintlines)
                        .setPositiveButton(android.R.string.ok,listener)
                        .setNegativeButton(android.R.string.cancel,listener).create();
                break;

            // All nine constants have a case, so this empty dialog is reached only by a type added
            // without one. The branch also ensures dialog is assigned on every path.
            default:
                dialog=new AlertDialog.Builder(getActivity()).create();

        }
        return dialog;
    }

    /**
     * Dialog类型
     */
    public enum  AppDialogType {
        /**
         * Enum constants serialize by name, so renaming one breaks arguments restored from saved
         * state, while reordering them does not.
         */
        INVITENOWIFIINFO,
        EXITWEIKERECORD,STOPWEIKERECORD,STOPANDSAVEWEIKERECORD,
        WEIKERECORD_ALLOWCHANGEBG,
        APPEXIT,
        INTERACTIVIEEXIT,
        MEMBERLEAVE,
        CLEAR_ALL_PAINT;
    }
}
