/*
 * Binds one image of a post in the detail list. Glide loads the ImageInfo's url with 12 pixel
 * rounded corners and decodes it at the width and height the ImageInfo reports. A tap on the image
 * sends only its url to the ICallBack, as a single argument with no leading action code.
 */
package com.norleno.wogame.fragment.main_community.detail.binner;

import android.annotation.SuppressLint;
import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.request.RequestOptions;
import com.zenlaria.library.inter.ICallBack;
import com.norleno.wogame.R;
import com.norleno.wogame.fragment.main_community.hot.info.ImageInfo;

import me.drakeet.multitype.ItemViewBinder;

/*
帖子图片的Binder
 */
public class IconBinder extends ItemViewBinder<ImageInfo, IconBinder.ViewHolder> {


    private Context context;
    private ICallBack callBack;

    public IconBinder(Context context, ICallBack callBack){
        this.context=context;
        this.callBack=callBack;
    }


    @NonNull
    @Override
    protected IconBinder.ViewHolder onCreateViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
        return new ViewHolder (inflater.inflate(R.layout.item_icondetail_icon,parent,false));

    }

    @SuppressLint("ResourceAsColor")
    @Override
    protected void onBindViewHolder(@NonNull IconBinder.ViewHolder holder, @NonNull ImageInfo data) {

        // RoundedCorners takes its radius in pixels, so the corners look smaller on denser
        // screens.
        RequestOptions requestOptions = RequestOptions.bitmapTransform(new RoundedCorners(12));
        Log.e("eee", "width:"+data.getWidth()+"height:"+data.getHeight());
        // override fixes the decoded bitmap size: an ImageInfo of 600 by 400 loads a 600×400
        // bitmap, whatever size the ImageView is measured at.
        Glide.with(context).load(data.getUrl())
                .apply(requestOptions)
                .override(data.getWidth(), data.getHeight())
                .into(holder.imageView);

        holder.imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The url is the only argument, unlike the numeric action codes that the other
                // binders in this package send.
                callBack.OnBackResult(data.getUrl());
            }
        });

    }

    /**
     * Keeps the single image view found once at creation.
     */
    static class ViewHolder extends RecyclerView.ViewHolder {

        //图片
        ImageView imageView;


        ViewHolder(@NonNull View itemView) {
            super(itemView);

            imageView=itemView.findViewById(R.id.img_detail_icon);


        }
    }
}
