/*
 * Shows media thumbnails in a grid of square cells, marking videos with an icon and selected items
 * with a check icon. A long press toggles an item in `selectedMedia` and notifies the callback
 * given to the constructor. A plain click opens a video or picture viewer for result from the
 * hosting `FileManageActivity`. The delete methods remove the file, the adapter entry, and the
 * entry in the app-wide `picList` and `videoList` together.
 */
package com.telrano.adapter;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.telrano.R;
import com.telrano.activity.FileManageActivity;
import com.telrano.activity.FilePicActivity;
import com.telrano.activity.FileVideoActivity;
import com.telrano.base.App;
import com.telrano.base.Constants;
import com.telrano.entity.MediaBean;
import com.library.interfaces.CustomCallback;
import com.library.util.LayoutResizer;
import com.library.util.TheFileUtils;

import java.util.ArrayList;
import java.util.List;

public class MediaAdapter extends BaseRecyclerAdapter<MediaBean> {

    private LayoutInflater layoutInflater;
    private RelativeLayout.LayoutParams params;
    private Context mContext;
    //空白间距dp
    public static int SPACE_ITEM = 10;//dp

    //选择列表
    public List<MediaBean> selectedMedia = new ArrayList<>();

    //删除事件的回调
    private CustomCallback customCallback;


    public MediaAdapter(Context context,CustomCallback callback) {
        mContext = context;
        this.layoutInflater = LayoutInflater.from(context);

        //计算item的宽高
        int width = (Constants.screenWidth - LayoutResizer.dp2px(SPACE_ITEM) * 3) / 4;
        // One `LayoutParams` object is shared by every cell's image view.
        params = new RelativeLayout.LayoutParams(width, width);

        this.customCallback=callback;
    }

    @Override
    public RecyclerView.ViewHolder onCreate(ViewGroup parent, int viewType) {
        return new MyViewHolder(layoutInflater.inflate(R.layout.item_media, parent, false));
    }

    @Override
    public void onBind(RecyclerView.ViewHolder viewHolder, final int realPosition, final MediaBean data) {
        final MyViewHolder myViewHolder = (MyViewHolder) viewHolder;
        myViewHolder.imageView.setLayoutParams(params);
        myViewHolder.imageView.setImageBitmap(data.getThumbnail());

        //是视频icon显示，图片则隐藏
        if (1 == data.type) {
            myViewHolder.icon.setVisibility(View.VISIBLE);
        } else {
            myViewHolder.icon.setVisibility(View.GONE);
        }

        //可选可不选
        if (data.isSelected) {
            myViewHolder.iconSelect.setVisibility(View.VISIBLE);
        } else {
            myViewHolder.iconSelect.setVisibility(View.GONE);
        }

        //长按选择
        myViewHolder.imageView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                if (data.isSelected) {
                    data.isSelected = false;
                    selectedMedia.remove(data);
                   customCallback.toDo();
                } else {
                    data.isSelected = true;
                    selectedMedia.add(data);
                    customCallback.toDo();
                }
                // Redraws the whole list so the check icon of the toggled cell updates.
                notifyDataSetChanged();
                return true;
            }
        });

        //普通点击，查看视频或图片
        myViewHolder.imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent;
                if (data.type == 1) {
                    intent = new Intent(mContext, FileVideoActivity.class);
                } else {
                    intent = new Intent(mContext, FilePicActivity.class);
                }
                // The bean and its adapter position go to the viewer. The cast below needs the
                // adapter's context to be a `FileManageActivity`, which receives the result under
                // request code 1.
                intent.putExtra("object", data);
                // realPosition is the value captured when this item was bound.
                intent.putExtra("position", realPosition);


                ((FileManageActivity) mContext).startActivityForResult(intent, 1);
            }
        });
    }

    /**
     * Deletes each selected item's file and drops it from the adapter data and the app-wide lists,
     * then empties the selection and redraws.
     */
    public void deleteSelectedList() {
        for (MediaBean mediaBean : selectedMedia) {
            //删除文件
            TheFileUtils.delete(mediaBean.filePath);
            //删除列表
            getItemDatas().remove(mediaBean);
            //配置数据
            if (App.getInstance().picList.contains(mediaBean)) {
                App.getInstance().picList.remove(mediaBean);
            }
            if (App.getInstance().videoList.contains(mediaBean)) {
                App.getInstance().videoList.remove(mediaBean);
            }
        }
        selectedMedia.clear();

        notifyDataSetChanged();
    }

    /**
     * Removes one item the same way, and from the selection; the other selected items stay
     * selected.
     */
    public void deleteSelected( MediaBean mediaBean){
        //删除文件
        TheFileUtils.delete(mediaBean.filePath);
        //删除列表
        getItemDatas().remove(mediaBean);
        //配置数据
        if (App.getInstance().picList.contains(mediaBean)) {
            App.getInstance().picList.remove(mediaBean);
        }
        if (App.getInstance().videoList.contains(mediaBean)) {
            App.getInstance().videoList.remove(mediaBean);
        }
        if(selectedMedia.contains(mediaBean)){
            selectedMedia.remove(mediaBean);
        }
        notifyDataSetChanged();
    }

    /**
     * Returns the adapter's own list, not a copy, so any change the caller makes changes the
     * selection.
     */
    public List<MediaBean> getSelectedMedia(){
        return selectedMedia;
    }

    /**
     * For each selected item, clears `isSelected` on every item, then empties the selection. With
     * an empty selection the inner loop never runs, so the flags are left as they are.
     */
    public void disSelectedList() {
        for (MediaBean mediaBean : selectedMedia) {
            for (MediaBean mBean : getItemDatas()) {
                mBean.isSelected = false;
            }
        }
        selectedMedia.clear();
        notifyDataSetChanged();

    }

    class MyViewHolder extends RecyclerView.ViewHolder {
        public ImageView imageView;
        public ImageView icon;
        public ImageView iconSelect;
        public View mRoot;

        public MyViewHolder(View itemView) {
            super(itemView);
            imageView = itemView.findViewById(R.id.item_media);
            icon = itemView.findViewById(R.id.icon);
            iconSelect = itemView.findViewById(R.id.icon_select);
            mRoot = itemView.findViewById(R.id.mItemRoot);
        }
    }
}
