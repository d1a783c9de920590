/*
 * Asks the server for a device's trace between two times and passes the points to the view as an
 * ArrayList. An error code, a missing data list or a failed request each end in showError instead.
 */
package com.SylaLia.History;

import com.Bean.TraceBean;
import com.EvvoNix.http.BaseResponse;
import com.EvvoNix.http.MemberApiDAL;
import com.RalveTra.Constant;

import io.reactivex.functions.Consumer;

import java.util.ArrayList;
import java.util.List;

/**
 * Loads a device's trace from the server and hands it to the view; an error answer or a failed
 * request goes to showError.
 */
public class HistoryPresenter implements HistoryContract.Presenter {

    private HistoryContract.View mView;

    public HistoryPresenter(HistoryContract.View view) {
        this.mView = view;
    }

    @Override
    public void loadHistoryData(int beginTime, int endTime, String imei) {
        MemberApiDAL.getTrace(imei, beginTime, endTime).subscribe(new Consumer<BaseResponse<List<TraceBean>>>() {
            @Override
            public void accept(BaseResponse<List<TraceBean>> response) throws Exception {
                // Success needs both the zero state code and a non-null list; an empty list still
                // counts as success.
                if (response.getErrcode() == Constant.State_0.intValue() && response.getData() != null) {
                    // Copied into a new ArrayList because the view's method takes that type.
                    mView.showHistoryLine(new ArrayList<TraceBean>(response.getData()));
                } else {
                    mView.showError();
                }
            }
        }, new Consumer<Throwable>() {
            @Override
            public void accept(Throwable throwable) throws Exception {
                mView.showError();
            }
        });
    }
}
