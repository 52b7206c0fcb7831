/*
 * Pairs an int key with a command byte array; the array is stored by reference as given.
 */
package com.ir.GreenSmart.activity;

public class IrCmdData {
    private int key;
    private byte[] cmd;

    public IrCmdData(int key, byte[] cmd) {
        this.key = key;
        this.cmd = cmd;
    }

    public byte[] getCmd() {
        return cmd;
    }

    public int getKey() {
        return key;
    }


    public void setCmd(byte[] cmd) {
        this.cmd = cmd;
    }

    public void setKey(int key) {
        this.key = key;
    }

}
