package com.telrano.activity;

import android.graphics.BitmapFactory;
import android.widget.ImageView;

import com.telrano.R;
import com.telrano.base.BaseActivity;
import com.telrano.base.Constants;
import com.telrano.entity.MediaBean;

import java.io.File;

/**
 * Shows one of the device's pictures (the "object" extra).
 */
public class FilePicActivity extends BaseActivity {

    @Override
    protected void setContentView() {
        setContentView(R.layout.activity_file_pic);
    }

    @Override
    protected void initView() {
        super.initView();
        MediaBean media = (MediaBean) getIntent().getSerializableExtra("object");
        mTopBar.setTvTittle(new File(media.filePath).getName());
        mTopBar.setHasLeftButton(true);
        mTopBar.setBtnLeftResId(R.mipmap.icon_arrow_left);
        // Decoded at about the screen's width, so large photos fit in memory.
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(media.filePath, options);
        options.inSampleSize = Math.max(1, options.outWidth / Math.max(1, Constants.screenWidth));
        options.inJustDecodeBounds = false;
        ((ImageView) findViewById(R.id.picture)).setImageBitmap(BitmapFactory.decodeFile(media.filePath, options));
    }
}
