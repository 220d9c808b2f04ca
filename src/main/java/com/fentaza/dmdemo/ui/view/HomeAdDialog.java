package com.fentaza.dmdemo.ui.view;

import android.app.Activity;
import android.content.DialogInterface;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.fentaza.dmdemo.manager.MjManager;

// the CMS popup: its picture runs the popup's action, "关闭" closes it
public class HomeAdDialog extends CustomDialog2 {
    final ImageView image;

    HomeAdDialog(Activity activity) {
        super(activity);
        image = new ImageView(activity);
        image.setAdjustViewBounds(true);
        addExtra(image);
        setTexts(null, null, null, "关闭");
    }

    public static class Builder {
        private final Activity activity;
        private String pic, href, otherHref;
        private DialogInterface.OnDismissListener dismissListener;

        public Builder(Activity activity) {
            this.activity = activity;
        }

        public Builder setImageConfi(String pic, String href, String otherHref) {
            this.pic = pic;
            this.href = href;
            this.otherHref = otherHref;
            return this;
        }

        public Builder setOnDismissListener(DialogInterface.OnDismissListener listener) {
            dismissListener = listener;
            return this;
        }

        public HomeAdDialog show() {
            final HomeAdDialog dialog = new HomeAdDialog(activity);
            Glide.with(activity).load(pic).into(dialog.image);
            dialog.image.setOnClickListener(v -> {
                dialog.dismiss();
                MjManager.getInstance().handleMjAction(activity, href + "," + otherHref);
            });
            dialog.setOnDismissListener(dismissListener);
            dialog.show();
            return dialog;
        }
    }
}
