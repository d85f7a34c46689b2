/*
 * Shows a QR code for a download link, titled from the EXTRA_TITLE extra. doBusiness encodes a
 * fixed link through showQRImage. showQRImage asks ToolPicture.makeQRImage for a bitmap of mWidth
 * by mHeight and, when one is produced, sets it on the ImageView and sizes the view to match.
 * doGetLastDownloadURL is a deprecated alternative: it fetches version data in the background,
 * resolves it to an EntUpdate, and passes a non-empty URL to showQRImage, or shows the error text
 * as a toast.
 */
package com.norsaro.adscratch.activity;

import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.text.TextUtils;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.zxing.WriterException;
import com.norsaro.adscratch.R;
import com.norsaro.adscratch.base.BaseActivity;
import com.norsaro.adscratch.common.entity.EntUpdate;
import com.norsaro.adscratch.common.tool.ToolAlert;
import com.norsaro.adscratch.common.tool.ToolPicture;
import com.norsaro.adscratch.common.tool.ToolToast;
import com.norsaro.adscratch.common.view.CommonHeaderBar;
import com.norsaro.adscratch.util.HttpUtil;
import com.norsaro.adscratch.xml.DataExchange;

/**
 * 下载二维码
 */
public class ActDownload extends BaseActivity {

    private ImageView mImageView;
    private TextView mTextView;
    private Bitmap mQRCode;
    /**
     * Used both as the bitmap size and as the view's LayoutParams, which are in pixels, so a 400
     * by 400 bitmap fills a 400 by 400 pixel view.
     */
    public int mWidth = 400;
    public int mHeight = 400;
    public static final String EXTRA_TITLE = "Title";

    @Override
    protected int bindLayout() {
        return R.layout.act_qr_code;
    }

    @Override
    protected void initViews() {
        mHeader.initHeaderStyle(CommonHeaderBar.HeaderStyle.LEFT_MIDTV);
        mHeader.setMidText(getIntent().getStringExtra(EXTRA_TITLE));
        mImageView = (ImageView) findViewById(R.id.iv_qr_code);
        mTextView = (TextView) findViewById(R.id.et_qr_content);
        mTextView.setText("");
    }

    @Override
    protected void initEvents() {
    }

    @Override
    protected void doBusiness() {
        showQRImage("http://www.app.example/download/appdownload");
    }

    @Deprecated
    private void doGetLastDownloadURL() {
        putAsyncTask(new AsyncTask<Void, Void, DataExchange>() {
            @Override
            protected void onPreExecute() {
                super.onPreExecute();
                ToolAlert.loading(getContext(), getString(R.string.loading));
            }

            @Override
            protected DataExchange doInBackground(Void... params) {
                // Network and parsing run in doInBackground, off the main thread; dialogs and the
                // QR view are only touched in onPreExecute and onPostExecute.
                String strXML = HttpUtil.request(mXMLGenerator.GetVersion());
                return mXMLResolver.ResolveGetVersion(strXML);
            }

            @Override
            protected void onPostExecute(DataExchange dataExchange) {
                super.onPostExecute(dataExchange);
                ToolAlert.closeLoading();
                // The back data is cast to EntUpdate only after success is reported, and a null
                // update or empty URL leaves the current image unchanged.
                if (dataExchange.isSuccess()) {
                    EntUpdate update = (EntUpdate) dataExchange.getBackData();
                    if (update != null) {
                        String strUrl = update.getUrl();
                        if (!TextUtils.isEmpty(strUrl)) {
                            showQRImage(strUrl);
                        }
                    }
                } else {
                    ToolToast.showShort(dataExchange.getErrorInfo());
                }
            }
        });
    }

    private void showQRImage(String strCode) {
        try {
            // When encoding throws, mQRCode keeps its earlier value (null on the first call), so
            // the view is only updated when a bitmap exists.
            mQRCode = ToolPicture.makeQRImage(strCode, mWidth, mHeight);
        } catch (WriterException e) {
            e.printStackTrace();
        }
        if (mQRCode != null) {
            mImageView.setImageBitmap(mQRCode);
            ViewGroup.LayoutParams params = mImageView.getLayoutParams();
            params.width = mWidth;
            params.height = mHeight;
            mImageView.setLayoutParams(params);
        }
    }

}
