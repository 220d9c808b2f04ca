/*
 * Checked exception that JsonUtils throws when JSON can't be mapped or maps to null.
 */
package com.fentaza.dm.http;

public class JsonErrorException extends Exception {
    public JsonErrorException(String msg) {
        super(msg);
    }
}
