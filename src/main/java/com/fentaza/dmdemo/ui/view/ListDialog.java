package com.fentaza.dmdemo.ui.view;

import android.content.Context;
import android.widget.TextView;

import com.fentaza.dmdemo.R;
import com.fentaza.dmdemo.utils.DisplayUtils;

import java.util.List;

public class ListDialog extends CustomDialog2 {

    public ListDialog(Context context, List<String> items, String selected, final OnListSelectListener listener) {
        super(context);
        setTexts(null, null, null, "取消");
        int pad = DisplayUtils.dp2px(context, 12);
        for (int i = 0; i < items.size(); i++) {
            final int position = i;
            TextView row = new TextView(context);
            row.setPadding(pad, pad, pad, pad);
            row.setText(items.get(i).equals(selected) ? items.get(i) + "  ✓" : items.get(i));
            row.setTextColor(context.getResources().getColor(items.get(i).equals(selected) ? R.color.app_blue : R.color.app_text));
            row.setOnClickListener(v -> {
                dismiss();
                listener.onSelect(position);
            });
            addExtra(row);
        }
        setOnCancelListener(dialog -> listener.onCancel());
        show();
    }

    public interface OnListSelectListener {
        void onSelect(int position);

        void onCancel();
    }
}
