package com.fentaza.dmdemo.ui.view;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.fentaza.dmdemo.R;

// title, content, extra views, two buttons: base of the app's dialogs
public class CustomDialog2 extends Dialog {
    protected TextView tvTitle, tvContent, btnPositive, btnNegative;
    protected LinearLayout llExtra;

    public CustomDialog2(Context context) {
        super(context);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_custom);
        tvTitle = findViewById(R.id.tv_dialog_title);
        tvContent = findViewById(R.id.tv_dialog_content);
        btnPositive = findViewById(R.id.btn_dialog_positive);
        btnNegative = findViewById(R.id.btn_dialog_negative);
        llExtra = findViewById(R.id.ll_dialog_extra);
        btnNegative.setOnClickListener(v -> cancel());
    }

    // a null or empty text hides its view
    protected void setTexts(String title, String content, String positive, String negative) {
        text(tvTitle, title);
        text(tvContent, content);
        text(btnPositive, positive);
        text(btnNegative, negative);
    }

    protected static void text(TextView view, String text) {
        view.setText(text);
        view.setVisibility(TextUtils.isEmpty(text) ? View.GONE : View.VISIBLE);
    }

    protected void addExtra(View view) {
        llExtra.addView(view);
        llExtra.setVisibility(View.VISIBLE);
    }

    public interface OnPositiveListener {
        void onPositve();
    }

    public static class Builder {
        private final Context context;
        private String title, content, positive, negative;
        private OnPositiveListener positiveListener;
        private DialogInterface.OnCancelListener cancelListener;
        private View view;

        public Builder(Context context) {
            this.context = context;
        }

        public Builder setTitles(String title) {
            this.title = title;
            return this;
        }

        public Builder setContent(String content) {
            this.content = content;
            return this;
        }

        public Builder setPositiveButton(String text) {
            positive = text;
            return this;
        }

        public Builder setPositiveButton(OnPositiveListener listener) {
            positiveListener = listener;
            return this;
        }

        public Builder setNegativeButton(String text) {
            negative = text;
            return this;
        }

        public Builder setOnCancelListener(DialogInterface.OnCancelListener listener) {
            cancelListener = listener;
            return this;
        }

        public Builder setView(View view) {
            this.view = view;
            return this;
        }

        public CustomDialog2 show() {
            final CustomDialog2 dialog = new CustomDialog2(context);
            dialog.setTexts(title, content, positive, negative);
            if (view != null) {
                dialog.addExtra(view);
            }
            dialog.setOnCancelListener(cancelListener);
            dialog.btnPositive.setOnClickListener(v -> {
                dialog.dismiss();
                if (positiveListener != null) {
                    positiveListener.onPositve();
                }
            });
            dialog.show();
            return dialog;
        }
    }
}
