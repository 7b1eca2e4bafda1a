/*
 * Builds its view from the alert_dialog layout and sends clicks of both buttons to one onClick,
 * which picks the confirm or cancel listener by the clicked view. Texts and listeners can be
 * changed while the dialog shows, so a listener can reuse the same dialog for a follow-up question
 * instead of dismissing it.
 */
package com.pelvaza.songpoem.alertdlg;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.pelvaza.songpoem.R;

/**
 * A dialog with a title, a text and a cancel and a confirm button. A button whose listener is set
 * calls it, and the listener dismisses the dialog when it wants; a button without one dismisses.
 */
public class SweetAlertDialog extends Dialog implements View.OnClickListener {
    public static final int NORMAL_TYPE = 0;

    private TextView mTitleTextView;
    private TextView mContentTextView;
    private Button mConfirmButton;
    private Button mCancelButton;
    private OnSweetClickListener mConfirmClickListener;
    private OnSweetClickListener mCancelClickListener;

    public interface OnSweetClickListener {
        void onClick(SweetAlertDialog sweetAlertDialog);
    }

    public SweetAlertDialog(Context context, int alertType) {
        super(context, R.style.alert_dialog);
        setContentView(R.layout.alert_dialog);
        mTitleTextView = findViewById(R.id.title_text);
        mContentTextView = findViewById(R.id.content_text);
        mConfirmButton = findViewById(R.id.confirm_button);
        mCancelButton = findViewById(R.id.cancel_button);
        mConfirmButton.setOnClickListener(this);
        mCancelButton.setOnClickListener(this);
    }

    public void setTitleText(String text) {
        mTitleTextView.setText(text);
    }

    public void setContentText(String text) {
        mContentTextView.setText(text);
    }

    public void setConfirmText(String text) {
        mConfirmButton.setText(text);
    }

    public void setCancelText(String text) {
        mCancelButton.setText(text);
    }

    public void setConfirmClickListener(OnSweetClickListener listener) {
        mConfirmClickListener = listener;
    }

    public void setCancelClickListener(OnSweetClickListener listener) {
        mCancelClickListener = listener;
    }

    /**
     * GONE also frees the button's space, and nothing in this class makes it visible again, so a
     * reused dialog keeps it hidden.
     */
    public void hideCancelBtn() {
        mCancelButton.setVisibility(View.GONE);
    }

    @Override
    public void onClick(View v) {
        // Only the two buttons are registered with this listener, so any view that is not the
        // confirm button is the cancel button.
        OnSweetClickListener listener = v == mConfirmButton ? mConfirmClickListener : mCancelClickListener;
        if (listener != null) listener.onClick(this);
        else dismiss();
    }
}
