/*
 * Shows one insurance record, passed in as a Serializable intent extra, in read-only text views.
 * onCreate binds the views, then copies each bean field into its view; dates and the order-status
 * label are shown only under conditions, and the price and period are joined into one combo text.
 * When the extra is absent, every view keeps its layout default.
 */
package com.SylaLia;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.Bean.InsuranceInfoBean;
import com.RalveTra.StringUtil;
import com.evverix.ecar.R;

public class QiInsuranceInfoActivity extends BaseActivity {

    private TextView carnameEt,  carnumberEt,caridcardEt,carphoneEt,caraddressEt;
    private TextView carframeNumEt,carBrandEt,carModelEt,carbuyMoneyEt,carinsuranceComboEt,carextraInfoEt;
    private TextView carmotorNumEt,carStartDateEt,carEndDateEt,carRunRegionEt;
    private TextView imeiEt;
    private TextView carPayStatusEt;


    @Override
    protected String getActivityTitle() {
        return "服务信息";
    }

    @Override
    protected void onClickForRightIv() {

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_qi_insurance_info);


        initBaseView();

        carPayStatusEt = findViewById(R.id.tv_orderStatus);
        imeiEt = findViewById(R.id.et_imei);
        carnameEt = findViewById(R.id.et_carname);
        carnumberEt = findViewById(R.id.et_car_number);
        carphoneEt = findViewById(R.id.et_car_phone);
        caridcardEt = findViewById(R.id.et_car_idcard);
        caraddressEt = findViewById(R.id.et_car_address);
        carframeNumEt = findViewById(R.id.et_car_frameNum);
        carBrandEt = findViewById(R.id.et_car_carBrand);
        carModelEt = findViewById(R.id.et_car_carModel);
        carbuyMoneyEt = findViewById(R.id.et_car_buyMoney);
        carinsuranceComboEt = findViewById(R.id.et_car_insuranceCombo);
        carextraInfoEt = findViewById(R.id.et_car_extraInfo);
        carmotorNumEt = findViewById(R.id.et_car_motorNum);
        carStartDateEt = findViewById(R.id.et_car_startDate);
        carEndDateEt = findViewById(R.id.et_car_endDate);
        carRunRegionEt = findViewById(R.id.et_car_runRegion);


        // The cast yields null when the extra is missing, and the null check below then skips all
        // filling.
        InsuranceInfoBean infoBean = (InsuranceInfoBean) getIntent().getSerializableExtra("keyInsuranceInfo");
        if (infoBean != null){
            imeiEt.setText(infoBean.imei);
            carnameEt.setText(infoBean.name);
            carphoneEt.setText(infoBean.phone);

            caridcardEt.setText(infoBean.idcard);
            caraddressEt.setText(infoBean.address);
            carframeNumEt.setText(infoBean.frameNo);
            carBrandEt.setText(infoBean.brands);
            carnumberEt.setText(infoBean.plateNo);
            carModelEt.setText(infoBean.carType);
            carmotorNumEt.setText(infoBean.motorNo);
            carbuyMoneyEt.setText(infoBean.purchaseAmount);

            // Only status 1 shows the order-status label; any other value hides it and frees its
            // layout space.
            if (infoBean.status == 1){
                carPayStatusEt.setVisibility(View.VISIBLE);
            }else {
                carPayStatusEt.setVisibility(View.GONE);
            }

            // A zero or negative time counts as unset, so the view keeps its layout text; for
            // example, effectiveTime 0 skips formatting.
            if (infoBean.effectiveTime > 0){
                carStartDateEt.setText(StringUtil.timeFormatPayWithLongValue(infoBean.effectiveTime));
            }

            // The end date follows the same rule independently, so a record can show a start date
            // with no end date.
            if (infoBean.expireTime > 0){
                carEndDateEt.setText(StringUtil.timeFormatPayWithLongValue(infoBean.expireTime));
            }

            // The combo text shows the price per period. For example, price 199 and period 1 give
            // "199元/1年" (price is a float: a whole price drops its ".0").
            carinsuranceComboEt.setText((infoBean.price + "").replaceAll("\\.0$", "") + "元/" + infoBean.period + "年");
            carRunRegionEt.setText(infoBean.driveArea);

        }


    }
}
