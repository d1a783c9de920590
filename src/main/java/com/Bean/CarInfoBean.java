/*
 * Holds a car's name, colour, model, plate, VIN and image URL.
 */
package com.Bean;

public class CarInfoBean {
    public String carName;
    public String carColor;
    public String carModel;
    public String plateNo;          //车牌号
    public String vinNo;            //车架号
    public String carUrl;
}
