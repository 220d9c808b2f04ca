/*
 * Fills the signed-in "mine" menu list from server-sent UiComponent entries, picking each row's
 * icon by its exact title and its tip text, badge and click action from its URL. updateDatas swaps
 * in a new list and redraws everything. onBindViewHolder resets each reused row, then attaches a
 * click handler that reports an event for known titles and routes by URL to a native screen, a
 * server lookup, a colour dialog or a web page. The rise/fall colour choice lives in the shared
 * static DMConfig.COLOR_STATUS: rows read it when bound, the dialog writes it after a choice and
 * announces the change on RxBus as "color_changed".
 */
package com.fentaza.dmdemo.ui.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.fentaza.dm.common.DMConfig;
import com.fentaza.dm.common.Logger;
import com.fentaza.dm.http.DMHttpService;
import com.fentaza.dm.http.bean.UiComponent;
import com.fentaza.dm.http.bean.UpdateInfoResp;
import com.fentaza.dm.http.bean.UrlInfo;
import com.fentaza.dm.http.callback.HttpCallBack;
import com.fentaza.dm.manager.DMLoginManager;
import com.fentaza.dm.rxbus.RxBus;
import com.fentaza.dm.utils.SpUtils;
import com.fentaza.dm.utils.ToastUtils;
import com.fentaza.dmdemo.R;
import com.fentaza.dmdemo.manager.DMMessageManager;
import com.fentaza.dmdemo.ui.base.DMBaseActivity;
import com.fentaza.dmdemo.ui.view.ListDialog;
import com.fentaza.dmdemo.utils.LinkUtils;
import com.fentaza.dmdemo.utils.UmengUtils;

import java.util.ArrayList;
import java.util.List;

public class DMMineAdapter extends RecyclerView.Adapter<DMMineAdapter.MineHolder> {

    /**
     * Activity used for inflating, strings and loading dialogs, and as the context for every
     * navigation.
     */
    private DMBaseActivity mActivity;
    private ArrayList<UiComponent> dataList = new ArrayList<>();
    private String approvalStatus="0";

    public DMMineAdapter(DMBaseActivity activity) {
        mActivity = activity;
    }

    /**
     * Keeps the caller's list by reference rather than copying it, so the adapter reads whatever
     * that list holds; a null list gives zero rows through getItemCount.
     */
    public void updateDatas(List<UiComponent> list) {
        dataList = (ArrayList<UiComponent>) list;
        if (dataList != null) {
            Logger.d("我的界面列表个数：" + dataList.size());
        }
        // Rebinds every row, since the new list may differ from the old one in size and order.
        notifyDataSetChanged();
    }

    @NonNull
    @Override
    public MineHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int viewType) {
        return new MineHolder(LayoutInflater.from(mActivity).inflate(R.layout.item_mine, viewGroup, false));
    }

    @Override
    public void onBindViewHolder(@NonNull MineHolder holder, int position) {
        // Titles are compared with exact equals here but with equalsIgnoreCase in the click
        // handler; a title matching none of the nine gets no icon.
        UiComponent item = dataList.get(position);
        if (item.getTitle().equals("最新公告")){
            holder.ivImageIcon.setImageResource(R.mipmap.news);
        }else if (item.getTitle().equals("优惠活动")){
            holder.ivImageIcon.setImageResource(R.mipmap.gift);
        }else if (item.getTitle().equals("在线客服")){
            holder.ivImageIcon.setImageResource(R.mipmap.custom);
        }else if (item.getTitle().equals("关于我们")){
            holder.ivImageIcon.setImageResource(R.mipmap.about);
        }else if (item.getTitle().equals("设置")){
            holder.ivImageIcon.setImageResource(R.mipmap.setting);
        }else if (item.getTitle().equals("行情推送")){
            holder.ivImageIcon.setImageResource(R.mipmap.me_push);
        }else if (item.getTitle().equals("个人信息")){
            holder.ivImageIcon.setImageResource(R.mipmap.message);
        }else if (item.getTitle().equals("消息中心")){
            holder.ivImageIcon.setImageResource(R.mipmap.alert);
        }else if (item.getTitle().equals("资金记录")){
            holder.ivImageIcon.setImageResource(R.mipmap.money);
        }else {
            // Clearing the drawable matters because holders are recycled: without it a row with an
            // unknown title would keep the icon of whatever row last used this holder.
            holder.ivImageIcon.setImageDrawable(null);
        }
        // The count badge is hidden on every bind and shown again only for the message row with
        // unread messages, so a recycled holder never carries a stale count.
        holder.tvTitleTips2.setVisibility(View.GONE);
        holder.tvTitleView.setText(item.getTitle());
        // The tip shows the current colour scheme: COLOR_STATUS 2 shows red-rise-green-fall, and
        // any other value shows green-rise-red-fall.
        if(item.getUrl().contains("/SettingTradeColor")){
            String colorStatus = mActivity.getString(DMConfig.COLOR_STATUS == 2 ? R.string.red_rise_green_fall : R.string.green_rise_red_fall);
            holder.tvTitleTips.setText(colorStatus);
        }else if(item.getUrl().contains("/msg")){
            holder.tvTitleTips.setText("");
            // The unread total is read at bind time and refreshes only when this row is bound
            // again; for example, a total of 3 shows the badge "3", while 0 keeps it hidden.
            int total = DMMessageManager.getInstance().getUnReadMessageTotal();
            if (total > 0) {
                holder.tvTitleTips2.setVisibility(View.VISIBLE);
                holder.tvTitleTips2.setText(String.valueOf(total));
            }
        }else {
            holder.tvTitleTips.setText("");
        }
        // item is captured by the listener, so a click acts on the entry bound to this holder at
        // that moment.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (item.getTitle().equalsIgnoreCase("最新公告")){
                    UmengUtils.event(mActivity,"Mine","news");
                }else if (item.getTitle().equalsIgnoreCase("优惠活动")){
                    UmengUtils.event(mActivity,"Mine","Promote");
                }else if (item.getTitle().equalsIgnoreCase("在线客服")){
                    UmengUtils.event(mActivity,"Mine","CS");
                }else if (item.getTitle().equalsIgnoreCase("关于我们")){
                    UmengUtils.event(mActivity,"Mine","AboutUs");
                }else if (item.getTitle().equalsIgnoreCase("消息中心")){
                    UmengUtils.event(mActivity,"Mine","MsgCenter");
                }else if (item.getTitle().equalsIgnoreCase("个人信息")){
                    UmengUtils.event(mActivity,"Mine","PersonalInfo2");
                }else if (item.getTitle().equalsIgnoreCase("资金记录")){
                    UmengUtils.event(mActivity,"Mine","FoundRecord");
                }else if (item.getTitle().equalsIgnoreCase("设置")){
                    UmengUtils.event(mActivity,"Mine","Setting");
                }
                // URL checks run in order and the first match wins; most use contains, so for
                // example "/x/mine/setting/y" still opens settings, and "mine/fundingDetails"
                // matches with or without a leading slash.
                String url = item.getUrl();
                if (url.contains("/mine/resetpwd")) {
                    LinkUtils.linkToUpdatePassword(mActivity);
                } else if (url.contains("/mine/setting")) {
                    LinkUtils.linkToSettingsActivity(mActivity);
                } else if (url.contains("mine/fundingDetails")) {
                    LinkUtils.linkToAssetsDetailList(mActivity);
                } else if (url.contains("/pay/user/userSelfInfo")) {//个人信息
                    // A loading dialog covers the request for the personal-info page address; both
                    // callbacks dismiss it before navigating or toasting the error message.
                    mActivity.showLoadingDialog();
                    DMHttpService.getAccountSelfInfo(new HttpCallBack<UrlInfo>() {
                        @Override
                        public void onSuccess(UrlInfo data) {
                            mActivity.dismissLoadingDialog();
                            String url = data.getUrl();
                            LinkUtils.linkToWebPageActivity(mActivity, url, mActivity.getString(R.string.personal_info));
                        }

                        @Override
                        public void onFailure(String errorCode, String errorMsg) {
                            mActivity.dismissLoadingDialog();
                            ToastUtils.showShort(errorMsg);
                        }
                    });
                } else if (url.contains("/SettingTradeColor")) {  //红涨绿跌
                    UmengUtils.event(mActivity,"Mine","Setting_UpDownColourSelected");
                    ArrayList<String> strs = new ArrayList<>();
                    // 红涨绿跌
                    strs.add(mActivity.getString(R.string.red_rise_green_fall));
                    // 绿涨红跌
                    strs.add(mActivity.getString(R.string.green_rise_red_fall));
                    // Index 0 is red-rise and index 1 is green-rise, so COLOR_STATUS 2 preselects
                    // the first entry and any other value preselects the second.
                    new ListDialog(mActivity, strs, strs.get(DMConfig.COLOR_STATUS == 2 ? 0 : 1), new ListDialog.OnListSelectListener() {
                        @Override
                        public void onSelect(int position) {
                            if(position==0){
                                UmengUtils.event(mActivity,"Mine","Setting_UpDownColourSelected_RedRise");
                            }else {
                                UmengUtils.event(mActivity,"Mine","Setting_UpDownColourSelected_RedFAll");
                            }
                            // 1:绿涨红跌 2:红涨绿跌
                            int type = (position == 0) ? 2 : 1;
                            // Position 0 becomes type 2 and position 1 becomes type 1, matching
                            // the values the tip and preselection read; guests apply the change at
                            // once, signed-in users only after the server replies.
                            boolean guest = DMLoginManager.getInstance().hasGuest();
                            if (guest) {
                                // 游客修改本地
                                SpUtils.getInstance().setColorType(type);
                                // Setting the static config before posting lets subscribers that
                                // read COLOR_STATUS on "color_changed" see the new value.
                                DMConfig.COLOR_STATUS = type;
                                RxBus.getInstance().post("color_changed", "color changed");
                            } else {
                                // 登录状态调接口修改
                                mActivity.showLoadingDialog();
                                DMHttpService.updateConfigInfo(type, new HttpCallBack<UpdateInfoResp>() {
                                    @Override
                                    public void onSuccess(UpdateInfoResp data) {
                                        mActivity.dismissLoadingDialog();
                                        // Applies the type the server returns rather than the
                                        // requested one; this path writes nothing to SpUtils.
                                        DMConfig.COLOR_STATUS = data.getType();
                                        RxBus.getInstance().post("color_changed", "color changed");
                                    }

                                    @Override
                                    public void onFailure(final String errorCode, final String errorMsg) {
                                        // On failure COLOR_STATUS keeps its old value and no
                                        // change event is posted.
                                        mActivity.dismissLoadingDialog();
                                        ToastUtils.showShort(errorMsg);
                                    }
                                });
                            }
                        }

                        @Override
                        public void onCancel() {
                            UmengUtils.event(mActivity,"Mine","Setting_UpDownColourSelected_Cancel");
                        }
                    });
                } else if (url.equals("/msg")) {
                    LinkUtils.linkToMsgCenterActivity(mActivity);
                } else if (url.startsWith("http")) {
                    // 不拼接
                    LinkUtils.linkToWebPageActivity(mActivity, url, item.getTitle());
                } else {
                    // 其它加网页前地址
                    LinkUtils.linkToWebPageActivity(mActivity, DMConfig.WEB_URL + "/" + DMConfig.HTTP_APPKEY + url, item.getTitle());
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
     * Views of one item_mine row, looked up once per holder so that binding does not search the
     * layout again.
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
