/*
 * Stand-in for the MTA SDK 3.4.7 (com.tencent.stat), only the members the tencentCloudMta module
 * calls: thrown when the statistics service cannot start.
 */
package com.tencent.stat;

public class MtaSDkException extends Exception {
    public MtaSDkException(String message) {
        super(message);
    }
}
