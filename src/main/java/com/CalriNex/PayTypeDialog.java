/*
 * Shows an amount and two payment buttons, reports the chosen one as an integer to a
 * PayTypeDialogOnClick and then closes. The callback is supplied only through the constructors
 * that take one. onCreate wires both buttons and shows mPayMoney as given.
 */
package com.CalriNex;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.evverix.ecar.R;

public class PayTypeDialog extends Dialog implements View.OnClickListener {
    private Context mContext;
    private PayTypeDialogOnClick mDialogOnClick;
    private String mPayMoney;
    private TextView mPayMoneyTv;
    private int mServiceType;

    public PayTypeDialog(Context context) {
        super(context);
        this.mContext = context;
    }

    public PayTypeDialog(Context context, String payMoney, PayTypeDialogOnClick onClick) {
        super(context);
        mServiceType = 1;
        this.mContext = context;
        this.mDialogOnClick = onClick;
        this.mPayMoney = payMoney;
    }

    public PayTypeDialog(Context context, String payMoney,int serviceType, PayTypeDialogOnClick onClick) {
        super(context);
        mServiceType = 2;
        this.mContext = context;
        this.mDialogOnClick = onClick;
        this.mPayMoney = payMoney;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.gps_pay_type);
        // Touching outside closes the dialog without any callback, so the caller gets no notice
        // that no choice was made.
        setCanceledOnTouchOutside(true);

        findViewById(R.id.iv_pay_alipay).setOnClickListener(this);
        findViewById(R.id.iv_pay_weixin).setOnClickListener(this);
        mPayMoneyTv = (TextView)findViewById(R.id.pay_money_value);
        // The amount is displayed exactly as the caller formatted it; no parsing happens.
        mPayMoneyTv.setText(mPayMoney);
    }

    @Override
    public void onClick(View v) {
        // iv_pay_alipay reports 1 and iv_pay_weixin reports 0. The callback runs before dismiss,
        // so the dialog is still showing while it runs.
        switch (v.getId()) {
            case R.id.iv_pay_alipay:
                mDialogOnClick.onPayTypeConfirmClick(1);
                dismiss();
                break;
            case R.id.iv_pay_weixin:
                mDialogOnClick.onPayTypeConfirmClick(0);
                dismiss();
                break;
            default:
        }
    }

    public interface PayTypeDialogOnClick {
        void onPayTypeConfirmClick(int payType);
    }
}
