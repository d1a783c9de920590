/*
 * Plain data holder for a combo's id, name, type, amount, period and unit.
 */
package com.Bean;

public class ComboBean {
    public int id;
    public String comboName;
    public String comboType;
    public int amount;
    public int period;
    public String unit;
}
