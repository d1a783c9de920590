package com.SylaLia.MainPage;

import com.Bean.StateBean;

/**
 * Home map screen: HomeMainActivity is the view, HomePresenter polls the device state.
 */
public interface HomeContract {

    interface View {
        void showNoDeviceInfo();

        void showDeviceLocationInfo(StateBean stateBean);
    }

    interface Presenter {
        void startLoadDeviceLocationInfo();

        void endLoadDeviceLocationInfo();
    }
}
