/*
 * A scalar Kalman filter: Kalman_Initial sets the state and the model constants, then each
 * Kalman_Filter call folds in one measurement and returns the new estimate.
 */
package com.ZalbeLia;

/**
 * 卡尔曼滤波
 */

public class Kalman_filter {

    private float x;     //状态向量
    private float p;     //估算协方差
    private float q;     //系统噪声协方差
    private float r;     //测量噪声协方差
    private float gain;  //卡尔曼增益
    private float A;     //系统参数,多维情况下为矩阵
    private float H;    //测量系统参数,多维情况下为矩阵

    /**
     * Call this first: until then every field is 0, so the gain computes 0/0 and every output is
     * NaN.
     */
    public void Kalman_Initial(float init_x, float init_p) {
        x = init_x;
        p = init_p;
        A = 1;
        H = 1;
        q = 1;
        r = 10;
    }

    public float Kalman_Filter(float z_measure) {
        //时间更新
        float x_minus;
        float p_minus;
        x_minus = A * x;
        p_minus = A * A * p + q;

        //测量更新
        gain = p_minus * H / (p_minus * H * H + r);
        x = x_minus + gain * (z_measure - H * x_minus);
        p = (1 - gain * H) * p_minus;
        return x;
    }
}
