/*
 * Shows a QR code for the signed-in account: showQRImage encodes the account with a fixed prefix
 * into a bitmap and sizes the image view to match.
 */
package com.norsaro.adscratch.activity;

import android.graphics.Bitmap;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.zxing.WriterException;
import com.norsaro.adscratch.R;
import com.norsaro.adscratch.base.BaseActivity;
import com.norsaro.adscratch.common.tool.ToolPicture;
import com.norsaro.adscratch.common.view.CommonHeaderBar;
import com.norsaro.adscratch.entity.EntAccount;
import com.norsaro.adscratch.global.AppManager;

public class ActUserQRCode extends BaseActivity {

    private Bitmap mQRCode;
    private TextView mTextView;
    private ImageView mImageView;

    /**
     * Size in pixels, used both to render the bitmap and to set the image view's layout size.
     */
    public int mWidth=400;
    public int mHeight=400;

    @Override
    protected int bindLayout() {
        return R.layout.act_qr_code;
    }

    @Override
    protected void initViews() {
        mHeader.initHeaderStyle(CommonHeaderBar.HeaderStyle.LEFT_MIDTV);
        mHeader.setMidText(getIntent().getStringExtra(EXTRA_TITLE));
        mImageView=(ImageView)findViewById(R.id.iv_qr_code);
        mTextView=(TextView) findViewById(R.id.et_qr_content);
        // The content text view starts empty, and nothing here fills it.
        mTextView.setText("");
    }

    @Override
    protected void initEvents() {
    }

    @Override
    protected void doBusiness() {
        showQRImage();
    }

    /**
     * 生成二维码
     */
    private void showQRImage()
    {
        EntAccount account= AppManager.getAccount();
        // With no account nothing is drawn, and the image view keeps whatever the layout gave it.
        if(account!=null){
            try {
                // For an account "abc" the encoded text is "scratch.user:abc".
                String id = "scratch.user:" + account.getAccount();
                mQRCode = ToolPicture.makeQRImage(id, mWidth, mHeight);
            } catch (WriterException e) {
                e.printStackTrace();
            }
            // If encoding threw, mQRCode stays null and the image view is left unchanged.
            if(mQRCode!=null) {
                mImageView.setImageBitmap(mQRCode);
                ViewGroup.LayoutParams params = mImageView.getLayoutParams();
                params.width = mWidth;
                params.height = mHeight;
                mImageView.setLayoutParams(params);
            }
        }
    }
}
