/*
 * Fills the "mine" menu list shown before sign-in, choosing each row's icon and click action by
 * matching its exact title against six fixed strings. Rows carry no tip or badge. Most clicks open
 * the item's URL in a web page titled with the row title, while feedback takes its address from
 * stored privacy data and system settings opens a native screen.
 */
package com.fentaza.dmdemo.ui.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.fentaza.dm.common.Logger;
import com.fentaza.dm.http.bean.UiComponent;
import com.fentaza.dmdemo.R;
import com.fentaza.dmdemo.ui.base.DMBaseActivity;
import com.fentaza.dmdemo.utils.CustomSpUtils;
import com.fentaza.dmdemo.utils.LinkUtils;

import java.util.ArrayList;
import java.util.List;

public class DMMineBeforeAdapter extends RecyclerView.Adapter<DMMineBeforeAdapter.MineHolder> {

    private DMBaseActivity mActivity;
    private ArrayList<UiComponent> dataList = new ArrayList<>();
    private String approvalStatus="0";

    public DMMineBeforeAdapter(DMBaseActivity activity) {
        mActivity = activity;
    }

    /**
     * Holds the caller's list by reference; a null list shows zero rows through getItemCount.
     */
    public void updateDatas(List<UiComponent> list) {
        dataList = (ArrayList<UiComponent>) list;
        if (dataList != null) {
            Logger.d("我的界面列表个数：" + dataList.size());
        }
        notifyDataSetChanged();
    }

    @NonNull
    @Override
    public MineHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int viewType) {
        return new MineHolder(LayoutInflater.from(mActivity).inflate(R.layout.item_mine, viewGroup, false));
    }

    @Override
    public void onBindViewHolder(@NonNull MineHolder holder, int position) {
        // Titles must match exactly; text with extra spaces or other wording matches no branch.
        UiComponent item = dataList.get(position);
        if (item.getTitle().equals("用户协议及隐私政策")){
            holder.ivImageIcon.setImageResource(R.mipmap.privacy);
        }else if (item.getTitle().equals("客户须知")){
            holder.ivImageIcon.setImageResource(R.mipmap.agreement);
        }else if (item.getTitle().equals("联系客服")){
            holder.ivImageIcon.setImageResource(R.mipmap.custom);
        }else if (item.getTitle().equals("关于我们")){
            holder.ivImageIcon.setImageResource(R.mipmap.about);
        }else if (item.getTitle().equals("系统设置")){
            holder.ivImageIcon.setImageResource(R.mipmap.setting);
        }else if (item.getTitle().equals("意见反馈")){
            holder.ivImageIcon.setImageResource(R.mipmap.opinion);
        }
        // Both tip views are reset on each bind so a recycled holder shows no leftover text or
        // badge.
        holder.tvTitleTips2.setVisibility(View.GONE);
        holder.tvTitleTips.setText("");
        holder.tvTitleView.setText(item.getTitle());
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The item URL is passed as it is, with no address prefix; a title matching none
                // of the six branches gives the row no action.
                if (item.getTitle().equals("关于我们")){
                    LinkUtils.linkToWebPageActivity(mActivity, item.getUrl(),"关于我们");
                }else if (item.getTitle().equals("联系客服")){
                    LinkUtils.linkToWebPageActivity(mActivity, item.getUrl(),"联系客服");
                }else if (item.getTitle().equals("客户须知")){
                    LinkUtils.linkToWebPageActivity(mActivity, item.getUrl(),"客户须知");
                }else if (item.getTitle().equals("意见反馈")){
                    // Feedback ignores the item's URL and reads the address from CustomSpUtils
                    // privacy data at click time.
                    LinkUtils.linkToWebPageActivity(mActivity, CustomSpUtils.getInstance().getPrivacy().getFeedback(),"意见反馈");
                }else if (item.getTitle().equals("用户协议及隐私政策")){
                    LinkUtils.linkToWebPageActivity(mActivity, item.getUrl(),"用户协议及隐私政策");
                }else if (item.getTitle().equals("系统设置")){
                    LinkUtils.linkToSettingsBeforeActivity(mActivity);
                }

            }
        });

    }

    @Override
    public int getItemCount() {
        // The null check covers updateDatas(null).
        return dataList == null ? 0 : dataList.size();
    }

    public void setApprovalStatus(String approvalStatus){
        this.approvalStatus = approvalStatus;
    }

    /**
     * Uses the same item_mine layout as the signed-in list; only the icon, title and both tip
     * views are bound.
     */
    class MineHolder extends RecyclerView.ViewHolder {
        TextView tvTitleView;
        TextView tvTitleTips;
        TextView tvTitleTips2;
        ImageView ivImageIcon;

        public MineHolder(@NonNull View itemView) {
            super(itemView);
            ivImageIcon=itemView.findViewById(R.id.icon_view);
            tvTitleView = itemView.findViewById(R.id.item_title);
            tvTitleTips = itemView.findViewById(R.id.item_tips);
            tvTitleTips2 = itemView.findViewById(R.id.item_tips_2);
        }
    }
}
