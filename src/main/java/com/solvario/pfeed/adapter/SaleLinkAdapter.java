/*
 * Lists sale links as cards with an optional image, brief text, an optional date divider, an
 * optional coupon button and a buy button. If the item has a tb_token, the buy button copies the
 * token to the clipboard, reports the click and offers in a dialog to open
 * ActivityNavigator.openTaobaoWelcome with it. Otherwise, if the item has a click_url, it reports
 * the click and opens that URL through ActivityNavigator.openInJdApp. The coupon button opens
 * coupon_url the same way. Clicks are reported through NetHelper with a ClickSaleLink request.
 */
package com.solvario.pfeed.adapter;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.solvario.pfeed.R;
import com.solvario.pfeed.model.SaleLinkBean;
import com.solvario.pfeed.net.DataFrom;
import com.solvario.pfeed.net.NetHelper;
import com.solvario.pfeed.net.NetResponse;
import com.solvario.pfeed.net.ResponseCallback;
import com.solvario.pfeed.net.ResultCode;
import com.solvario.pfeed.net.request.ClickSaleLink;
import com.solvario.pfeed.utils.ActivityNavigator;
import com.solvario.pfeed.utils.RoundedCornersTransform;
import com.solvario.pfeed.utils.ToastUtils;
import com.peltatec.base.PeltaTecListAdapter;

public class SaleLinkAdapter extends PeltaTecListAdapter<SaleLinkBean> {

    /**
     * Shared by every image load in this adapter, so all images get the same
     * RoundedCornersTransform built with 2.
     */
    private RequestOptions requestOptions = new RequestOptions()
            .transform(new RoundedCornersTransform(2));

    public SaleLinkAdapter(Context context){
        super(context);
    }


    /**
     * Caches the row's child views, which are looked up once when the row is inflated.
     */
    class SaleLinkViewHolder{
        ImageView image;
        TextView brief;
        TextView date;
        TextView couponButton;
        TextView clickButton;

        public SaleLinkViewHolder(View convertView){
            image = (ImageView)convertView.findViewById(R.id.image);
            brief = (TextView)convertView.findViewById(R.id.brief);
            date = (TextView) convertView.findViewById(R.id.date);
            couponButton = (TextView)convertView.findViewById(R.id.coupon_btn);
            clickButton = (TextView)convertView.findViewById(R.id.click_btn);
        }
    }

    /**
     * Reports a click on the sale link by its id. The UI never waits on this call or changes
     * because of its result.
     */
    private void reportClick(int sale_link_id){
        NetHelper.loadFromNet(new ResponseCallback() {
            @Override
            public void onResult(int resultCode, NetResponse response, DataFrom source) {
                if(resultCode == ResultCode.codeSuccess){
                }else{
                }
            }
        }, new ClickSaleLink(sale_link_id));
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        SaleLinkViewHolder viewHolder;
        // Inflates and tags a new row only when nothing is recycled. Otherwise the cached holder
        // is reused.
        if(convertView == null){
            convertView = LayoutInflater.from(context).inflate(R.layout.sale_link_list_item, parent, false);
            viewHolder = new SaleLinkViewHolder(convertView);
            convertView.setTag(viewHolder);
        }else{
            viewHolder = (SaleLinkViewHolder) convertView.getTag();
        }

        final SaleLinkBean item = getItem(position);

        viewHolder.brief.setText(item.brief);

        // An empty or null image_url hides the image. Visibility is set in both branches because
        // rows are recycled.
        if(TextUtils.isEmpty(item.image_url)){
            viewHolder.image.setVisibility(View.GONE);

        }else {
            viewHolder.image.setVisibility(View.VISIBLE);

            Glide.with(context).load(item.image_url).apply(requestOptions).into(viewHolder.image);
        }

        Glide.with(context).load(item.image_url).apply(requestOptions).into(viewHolder.image);

        // The coupon button appears only when coupon_url is non-empty. Its click handler checks
        // again before opening.
        if(TextUtils.isEmpty(item.coupon_url)){
            viewHolder.couponButton.setVisibility(View.GONE);
        }else{
            viewHolder.couponButton.setVisibility(View.VISIBLE);
        }

        // A non-empty token switches the button label to the token label; otherwise the buy label
        // is shown.
        if(!TextUtils.isEmpty(item.tb_token)){
            viewHolder.clickButton.setText("淘口令");
        }else{
            viewHolder.clickButton.setText("购买");
        }

        // show_date wraps the date in dashes, so a date X shows as "- X -". Otherwise the date
        // view is hidden.
        if(item.show_date){
            viewHolder.date.setText("- " + item.date + " -");
            viewHolder.date.setVisibility(View.VISIBLE);
        }else{
            viewHolder.date.setVisibility(View.GONE);
        }

        // Set on every bind so the listener captures this row's current item.
        viewHolder.clickButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // The token path takes precedence over click_url. When both are empty, the tap
                // does nothing.
                if(!TextUtils.isEmpty(item.tb_token)){

                    ClipboardManager clipboardManager = (ClipboardManager)context.getSystemService(Context.CLIPBOARD_SERVICE);
                    // The clip has a null label, and only the token text is copied.
                    clipboardManager.setPrimaryClip(ClipData.newPlainText(null, item.tb_token));

                    reportClick(item.id);

                    // The first button only closes the dialog. The second closes it and passes the
                    // token to ActivityNavigator.openTaobaoWelcome.
                    ToastUtils.showConfirmDialog(context,"淘宝令已复制，请打开淘宝APP",
                            "再看看", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialogInterface, int i) {
                                    dialogInterface.dismiss();
                                }
                            },
                            "打开淘宝", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialogInterface, int i) {
                                    dialogInterface.dismiss();
                                    ActivityNavigator.openTaobaoWelcome(context, item.tb_token);
                                }
                            });

                }else if(!TextUtils.isEmpty(item.click_url)){
                    reportClick(item.id);

                    ActivityNavigator.openInJdApp(context, item.click_url);
                }


            }
        });

        // Opens the coupon link through the same navigator used for click_url, and only when
        // coupon_url is non-empty.
        viewHolder.couponButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(!TextUtils.isEmpty(item.coupon_url)){
                    ActivityNavigator.openInJdApp(context, item.coupon_url);
                }
            }
        });

        return convertView;
    }






}
