/*
 * One open position or pending order as parsed from socket list and update frames; types below 2
 * are open trades.
 */
package com.fentaza.dm.websocket.bean;

// type: 0 buy, 1 sell, 2 buy limit, 3 sell limit, 4 buy stop, 5 sell stop
public class Position {
    private long id;
    private String symbol;
    private int type;
    /**
     * A tp or sl of 0 means none; PositionAdapter shows an empty field for it and sends 0 for a
     * blank one.
     */
    private double volume, open_price, tp, sl, profit, close_price;
    private long open_time;

    public long getId() { return id; }
    public String getSymbol() { return symbol; }
    public int getType() { return type; }
    public double getVolume() { return volume; }
    public double getOpen_price() { return open_price; }
    public double getTp() { return tp; }
    public double getSl() { return sl; }
    /**
     * Only tp/sl, profit and close price have setters; every other field keeps its parsed value.
     */
    public void setTpSl(double tp, double sl) { this.tp = tp; this.sl = sl; }
    public double getProfit() { return profit; }
    public void setProfit(double profit) { this.profit = profit; }
    public double getClose_price() { return close_price; }
    public void setClose_price(double close_price) { this.close_price = close_price; }
    public long getOpen_time() { return open_time; }
}
