package com.fentaza.dm.websocket.bean;

/**
 * Pairs a position with its symbol's definition, so a row can show the name, digits and current
 * bid or ask next to the order.
 */
public class SymbolPosition {
    private Position position;
    private GroupSymbol groupSymbol;

    public Position getPosition() { return position; }
    public void setPosition(Position position) { this.position = position; }
    public GroupSymbol getGroupSymbol() { return groupSymbol; }
    public void setGroupSymbol(GroupSymbol groupSymbol) { this.groupSymbol = groupSymbol; }
}
