/*
 * Serializable record of one finished deal, so it can be passed whole as an intent extra.
 */
package com.fentaza.dm.websocket.bean;

import java.io.Serializable;

// type 8 = close
public class DealAdd implements Serializable {
    private long id, position_id;
    private String symbol;
    private int type;
    private double volume, open_price, close_price, profit;
    /**
     * In seconds; DMCloseResultActivity multiplies it by 1000 before formatting.
     */
    private long time;

    public long getId() { return id; }
    public long getPosition_id() { return position_id; }
    public String getSymbol() { return symbol; }
    public int getType() { return type; }
    public double getVolume() { return volume; }
    public double getOpen_price() { return open_price; }
    public double getClose_price() { return close_price; }
    public double getProfit() { return profit; }
    public long getTime() { return time; }
}
