/*
 * One page of cars: total, page and limit alongside the CarInfoModel entries in data.
 */
package com.QuavaTia;

import java.util.List;

public class CarListResultModel {
    public int total;
    public int page;
    public int limit;
    public List<CarInfoModel> data;
}
