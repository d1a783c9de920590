/*
 * Shows the car details stored for the device number kept in shared preferences, and lets the user
 * change the color or pick a picture. onCreate fetches the car record into mCarInfoBean, and
 * refreshDetailValue copies its name, color and model into text views. A color choice from the
 * picker replaces carColor in that local bean and redraws it. A chosen picture is resolved through
 * the media store to a file path and uploaded, with the response only logged.
 */
package com.SylaLia;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.util.Log;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.Bean.CarInfoBean;
import com.EvvoNix.http.BaseResponse;
import com.EvvoNix.http.MemberApiDAL;
import com.RalveTra.SharedPreferencesUtils;
import com.bigkoo.pickerview.builder.OptionsPickerBuilder;
import com.bigkoo.pickerview.listener.OnOptionsSelectListener;
import com.bigkoo.pickerview.view.OptionsPickerView;
import com.evverix.ecar.R;
import com.zhihu.matisse.Matisse;
import com.zhihu.matisse.MimeType;
import com.zhihu.matisse.engine.impl.GlideEngine;
import com.zhihu.matisse.internal.entity.CaptureStrategy;

import io.reactivex.functions.Consumer;

import java.io.File;
import java.util.Arrays;
import java.util.List;

public class QiCarInfoActivity extends BaseActivity {

    /**
     * Ties the chooser launched in onClick to its result in onActivityResult; any int not used by
     * another request of this activity works.
     */
    private static final int REQUEST_CODE_CHOOSE = 400;

    /**
     * Read once in onCreate and reused by both the fetch and the save request.
     */
    private String mSaveImei;

    /**
     * Starts as an empty bean so the color picker and refreshDetailValue have a target before the
     * fetch answers; a successful fetch replaces it.
     */
    private CarInfoBean mCarInfoBean = new CarInfoBean();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_qi_car_info);
        initBaseView();



        // Each row sends its click to this activity, where onClick dispatches on the view id.
        findViewById(R.id.rl_carinfo_headimage).setOnClickListener(this);
        findViewById(R.id.rl_carinfo_name).setOnClickListener(this);
        findViewById(R.id.rl_carinfo_color).setOnClickListener(this);
        findViewById(R.id.rl_carinfo_model).setOnClickListener(this);

        mSaveImei = SharedPreferencesUtils.getDeviceNumber();
        // Only errcode 0 replaces the bean and redraws; any other errcode leaves the empty bean
        // and the views as they were, while a failed call shows the network-error toast.
        MemberApiDAL.getCarInfo(mSaveImei).subscribe(new Consumer<BaseResponse<CarInfoBean>>() {
            @Override
            public void accept(BaseResponse<CarInfoBean> baseResponse) throws Exception {
                if (baseResponse.getErrcode() == 0){
                    mCarInfoBean = baseResponse.getData();
                    refreshDetailValue();
                }
            }
        }, new Consumer<Throwable>() {
            @Override
            public void accept(Throwable throwable) throws Exception {
                Toast.makeText(QiCarInfoActivity.this, R.string.app_NetworkError, Toast.LENGTH_SHORT).show();
            }
        });
    }

    @Override
    protected String getActivityTitle() {
        return "车辆信息";
    }

    @Override
    protected void onClickForRightIv() {

    }

    @Override
    public void onClick(View view) {
        // The base class sees the click first; then only the row ids below are matched, and other
        // ids fall through the switch.
        super.onClick(view);
        switch (view.getId()){
            case R.id.rl_carinfo_color:
                 // The picker's first-level index maps straight into this array, so position 0
                 // gives the first entry; it is final because the listener captures it.
                 final String[] options1Items = {"白色","红色","黄色","绿色","蓝色","灰色","黑色","其它"};

                // Only options1 is read because setPicker fills a single column; the choice
                // changes the local bean only, and this listener sends nothing to the server.
                OptionsPickerView pvOptions = new OptionsPickerBuilder(this, new OnOptionsSelectListener() {
                    @Override
                    public void onOptionsSelect(int options1, int option2, int options3, View v) {
                        //返回的分别是三个级别的选中位置
                        mCarInfoBean.carColor = options1Items[options1];
                        refreshDetailValue();
                    }
                }).build();
                pvOptions.setTitleText("车辆颜色选择");
                pvOptions.setPicker(Arrays.asList(options1Items));
                pvOptions.show();
                break;
            case R.id.rl_carinfo_headimage:
                // Configures an image-only chooser that allows one pick plus camera capture
                // through the given file provider; the result returns to onActivityResult under
                // REQUEST_CODE_CHOOSE.
                Matisse.from(this)
                        .choose(MimeType.ofImage(), false)
                        .countable(true)
                        .capture(true).captureStrategy(new CaptureStrategy(true, "com.evverix.qicheng.fileprovider", "qicheng"))
                        .maxSelectable(1)
                        .gridExpectedSize(getResources().getDimensionPixelSize(R.dimen.grid_expected_size))
                        .restrictOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT)
                        .thumbnailScale(0.85f)
                        .imageEngine(new GlideEngine())
                        .showSingleMediaType(true)
                        .originalEnable(true)
                        .maxOriginalSize(10)
                        .autoHideToolbarOnSingleTap(true)
                        .forResult(REQUEST_CODE_CHOOSE);
                break;
            case R.id.rl_carinfo_name:
                // Sends a save for the stored device number; the success callback does nothing, so
                // only a failure is visible, as the network-error toast.
                MemberApiDAL.saveCarInfo(mSaveImei,"AAA","BBB","熊猫电动车","白色","熊猫","http://wwww.baidu.com/123.png")
                        .subscribe(new Consumer<BaseResponse>() {
                            @Override
                            public void accept(BaseResponse baseResponse) throws Exception {

                            }
                        }, new Consumer<Throwable>() {
                            @Override
                            public void accept(Throwable throwable) throws Exception {
                                Toast.makeText(QiCarInfoActivity.this, R.string.app_NetworkError, Toast.LENGTH_SHORT).show();
                            }
                        });
                    break;
        }

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Other request codes and a cancelled chooser both fall through and do nothing.
        if (requestCode == REQUEST_CODE_CHOOSE && resultCode == RESULT_OK) {
            //返回多图的选择，同样可以拿到多张图片的uri
            List<Uri>   selected = Matisse.obtainResult(data);
            // An empty result is ignored; only the first Uri is used, which matches
            // maxSelectable(1).
            if (selected.size()>0){

                // The projection asks only for the DATA column, which holds the file path.
                String[] proj = { MediaStore.Images.Media.DATA };
                // A null cursor skips the upload entirely.
                Cursor cursor = getContentResolver().query(selected.get(0), proj, null, null, null);
                if(cursor!=null){
                    File f;
                    try {
                        int columnIndex = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
                        // The return value is not checked: on an empty cursor getString throws
                        // CursorIndexOutOfBoundsException, and a null path makes new File throw
                        // NullPointerException; both are RuntimeExceptions caught below.
                        cursor.moveToFirst();
                        String path = cursor.getString(columnIndex);
                        f = new File(path);
                    } catch (RuntimeException e) {
                        // A picture whose row or path can't be read is not uploaded.
                        Log.e("qob", "uploadPic " + e);
                        return;
                    } finally {
                        // Runs on both the normal path and the early return, so the cursor is
                        // closed before any upload starts.
                        cursor.close();
                    }

                    // f is definitely assigned here because the catch block returns; success and
                    // failure are only logged.
                    MemberApiDAL.uploadPic(f)
                            .subscribe(new Consumer<BaseResponse>() {
                                @Override
                                public void accept(BaseResponse baseResponse) throws Exception {
                                    Log.e("qob","uploadPic " + baseResponse);
                                }
                            }, new Consumer<Throwable>() {
                                @Override
                                public void accept(Throwable throwable) throws Exception {
                                    Log.e("qob","uploadPic " + throwable);
                                }
                            });
                }

            }

        }

    }

    /**
     * Redraws from whatever mCarInfoBean holds now; it is called after the fetch and after a color
     * pick.
     */
    private void refreshDetailValue() {
        ((TextView) findViewById(R.id.tv_carinfo_name)).setText(mCarInfoBean.carName);
        ((TextView) findViewById(R.id.tv_carinfo_color)).setText(mCarInfoBean.carColor);
        ((TextView) findViewById(R.id.tv_carinfo_model)).setText(mCarInfoBean.carModel);
    }
}
